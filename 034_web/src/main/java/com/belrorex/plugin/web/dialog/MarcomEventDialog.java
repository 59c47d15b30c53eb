/*
 * Shows an application-modal dialog for choosing which marcom event a site page uses, and saves
 * that choice onto the page. open stores the page and its current event, builds the widgets, fills
 * both trees and then runs its own event loop until the shell is disposed. The left tree lists
 * events and can be filtered by name or phone; picking one reloads the right tree with the pages
 * that use it. OK saves the picked event and Reset saves the factory's default event, both through
 * doSave, which flags the result for open to return; Cancel just closes the dialog.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.plugin.web.tplproduit.gui.PageGui;
import com.belrorex.plugin.web.tplproduit.tree.MarcomDialogContentProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.DynamicViewerFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Registered on the event tree as its selection listener, so each new pick runs selectionChanged.
 */
public class MarcomEventDialog extends Dialog implements ISelectionChangedListener {

	Text marcomName;
	/**
	 * The event currently shown: the page's own event at first, then each pick in the tree, and
	 * after a save the event read back from the saved page.
	 */
	protected MarketMarcomEventClient selection;
	protected Shell shell;
	/**
	 * Set only by doSave after a save returns a page; open returns null while it is false, so
	 * Cancel or closing the window yields null.
	 */
	private boolean toBeSave = false;
	private TreeViewer viewerMarcom;
	private TreeViewer viewerPage;
	private static final Logger logger = Logger.getLogger(MarcomEventDialog.class);
	SitePageClient page;
	Text marcomFilter;
	private ClientTag clientTag;

	/**
	 * Created on first use and shared by both loads below; open releases it once the dialog
	 * closes.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		return clientTag;
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	public MarcomEventDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public MarcomEventDialog(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public MarketMarcomEventClient open(SitePageClient _page) {
		try {
			this.page = _page;
			// The page must be set before createContents, which uses its id as the window title.
			// If the fetch fails, selection stays null and the dialog opens with nothing picked.
			this.selection = page.getMarketMarcomEvent();
		} catch (FetchException e) {
			logger.error("FetchException", e);
		}
		createContents();
		GuiUtils.centerDialog(getParent(), shell);
		// Runs after createContents because it needs the viewers, and before pack so the columns
		// are sized to their content before the shell is measured.
		fillFields();
		shell.pack();
		shell.layout();
		shell.open();
		Display display = getParent().getDisplay();
		// Blocks here until OK, Cancel, Reset or the window close disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Checks the field, not getClientTag(), so a tag is never created just to be removed.
		// The tag is released whether or not the choice was saved.
		if (this.clientTag != null)
			ClientPoolTagger.getInstance().removeTag(getClientTag());
		if (!this.toBeSave)
			return null;
		return selection;
	}
	
	/**
	 * Saves the page with the current selection and returns the event read back from the saved
	 * page, or null after showing an error.
	 */
	MarketMarcomEventClient doSave() {
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			public void run() {
				// An event with id 1 keeps its own name; for any other event the edited text from
				// the name field is copied in before saving.
				if (!selection.getMarcomEventId().equals(1L))
					selection.setName(marcomName.getText());
				page.setMarketMarcomEvent(selection);
				// The saved page replaces the field, so the check below sees the save result.
				page = SiteFactory.getInstance().saveSitePage(page, UserContextSGS.getInstance().getSystemUserId(),
						1, PageGui.clientTag);
			}
		});
		if (this.page != null) {
			try {
				this.toBeSave = true;
				// Returns the event from the saved page, not the object that was sent to the save.
				return this.page.getMarketMarcomEvent();
			} catch (FetchException e) {
				logger.error("FetchException",e);
			}
		} 
		MessageDialog.openError(Display.getCurrent().getActiveShell(),"Error saving Page","Something goes wrong during save. plz contact IT.");
		return null;
	}

	private void fillFields() {
		// The page's current event is added if the loaded list lacks it, so it can still be shown
		// and selected. contains compares with equals.
		List <MarketMarcomEventClient> marcoms = MarketFactory.getInstance().loadWebAndFreeActiveMarcomEvent(getClientTag());
		if (this.selection != null && !marcoms.contains(this.selection))
			marcoms.add(this.selection);
		this.viewerMarcom.setInput(marcoms);
		Tree tree = this.viewerMarcom.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		int n = tree.getColumnCount();
		for (int i=0;i<n;i++)
			tree.getColumn(i).pack();
		if (selection != null)
			this.viewerMarcom.setSelection(new StructuredSelection(selection));
		// Called explicitly so the name field and page list match the starting selection.
		this.setPagesInput();
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		this.shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		this.shell.setLayout(new FormLayout());
		// Requires page to be set, which open does first.
		this.shell.setText(page.getPageId());
		
		this.viewerMarcom = new TreeViewer(this.shell, SWT.BORDER | SWT.FULL_SELECTION);
		Tree listMarcom = this.viewerMarcom.getTree();
		FormData fd_listMarcom = new FormData();
		fd_listMarcom.width = 400;
		// The event tree fills the left side, 400 wide, from below the filter text down to 250
		// pixels from the top; its right edge is tied to the page tree further down.
		fd_listMarcom.bottom = new FormAttachment(0, 250);
		fd_listMarcom.left = new FormAttachment(0, 5);

		listMarcom.setLayoutData(fd_listMarcom);

		this.viewerPage = new TreeViewer(this.shell, SWT.READ_ONLY | SWT.FULL_SELECTION);
		Tree listPage = this.viewerPage.getTree();
		fd_listMarcom.right = new FormAttachment(listPage, -5, SWT.LEFT);
		FormData fd_listPage = new FormData();
		fd_listPage.width = 250;
		fd_listPage.bottom = new FormAttachment(listMarcom, 0, SWT.BOTTOM);
		fd_listPage.right = new FormAttachment(100, -5);

		listPage.setLayoutData(fd_listPage);

		marcomFilter = new Text(this.shell, SWT.BORDER);
		fd_listMarcom.top = new FormAttachment(marcomFilter, 5, SWT.BOTTOM);
		FormData fd_marcomFilter = new FormData();
		fd_marcomFilter.right = new FormAttachment(listMarcom, 0, SWT.RIGHT);
		fd_marcomFilter.top = new FormAttachment(0, 5);
		fd_marcomFilter.left = new FormAttachment(listMarcom, 0, SWT.LEFT);
		marcomFilter.setLayoutData(fd_marcomFilter);
		// Keeps an event if its name contains the filter text ignoring case, or if its published
		// phone number contains the text as typed. An empty filter keeps every row.
		viewerMarcom.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				MarketMarcomEventClient obj = (MarketMarcomEventClient) element;
				if (obj.getName().toUpperCase().contains(marcomFilter.getText().toUpperCase())
						|| obj.getPublishedPhoneNumber().contains(marcomFilter.getText()))
					return true;
				return false;
			}
		});
		

		Label referencedPagesLabel = new Label(this.shell, SWT.NONE);
		fd_listPage.top = new FormAttachment(referencedPagesLabel, 5, SWT.BOTTOM);
		FormData fd_referencedPagesLabel = new FormData();
		fd_referencedPagesLabel.left = new FormAttachment(listPage, 0, SWT.LEFT);
		fd_referencedPagesLabel.right = new FormAttachment(100, -5);
		fd_referencedPagesLabel.top = new FormAttachment(marcomFilter, 0, SWT.TOP);
		referencedPagesLabel.setLayoutData(fd_referencedPagesLabel);
		referencedPagesLabel.setText("Referenced Pages");

		Button okButton = new Button(this.shell, SWT.NONE);
		FormData fd_okButton = new FormData();
		fd_okButton.top = new FormAttachment(listPage, 5, SWT.BOTTOM);
		fd_okButton.bottom = new FormAttachment(100, -5);
		fd_okButton.left = new FormAttachment(100, -53);
		fd_okButton.right = new FormAttachment(100, -5);
		okButton.setLayoutData(fd_okButton);
		okButton.setText("OK");
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
					// The returned value becomes the result of open; it is null when the save
					// failed.
					selection = doSave();
					shell.dispose();
			}
		});
		this.shell.setDefaultButton(okButton);
		
		Button cancelButton = new Button(this.shell, SWT.NONE);
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.top = new FormAttachment(okButton, 0, SWT.TOP);
		fd_cancelButton.bottom = new FormAttachment(okButton, 0, SWT.BOTTOM);
		fd_cancelButton.right = new FormAttachment(okButton, -5, SWT.LEFT);
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("Cancel");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
					shell.dispose();
			}
		});
		
		Button resetButton = new Button(this.shell, SWT.NONE);
		FormData fd_resetButton = new FormData();
		fd_resetButton.top = new FormAttachment(cancelButton, 0, SWT.TOP);
		fd_resetButton.bottom = new FormAttachment(cancelButton, 0, SWT.BOTTOM);
		fd_resetButton.right = new FormAttachment(cancelButton, -5, SWT.LEFT);
		resetButton.setLayoutData(fd_resetButton);
		resetButton.setText("Reset");
		resetButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
					// Swaps in the factory's default event and saves it at once, without a press
					// of OK.
					selection = MarketFactory.getInstance().getDefaultMarcomEvent();
					selection = doSave();
					shell.dispose();
			}
		});

		marcomName = new Text(this.shell, SWT.BORDER);
		FormData fd_text = new FormData();
		// The name field sits under the event tree and stretches to the left edge of Reset.
		fd_text.right = new FormAttachment(resetButton, -5, SWT.LEFT);
		fd_text.top = new FormAttachment(listMarcom, 5, SWT.BOTTOM);
		fd_text.left = new FormAttachment(listMarcom, 0, SWT.LEFT);
		
		marcomName.setLayoutData(fd_text);
		// One content provider instance serves both trees.
		MarcomDialogContentProvider contentProvider = new MarcomDialogContentProvider();
		this.viewerMarcom.setContentProvider(contentProvider);
		TreeListObjectColumnBuilder.addColumn(this.viewerMarcom, MarketMarcomEventClient.class, SWT.NONE, "Name", "Name",
				-1, null, null);
		TreeListObjectColumnBuilder.addColumn(this.viewerMarcom, MarketMarcomEventClient.class, SWT.NONE, "PublishedPhoneNumber", "Phone"
				, -1, null, null);
		TreeListObjectColumnBuilder.addColumn(this.viewerMarcom, MarketMarcomEventClient.class, SWT.NONE, "Action", "Action", -1,
				null, null);
		this.viewerPage.setContentProvider(contentProvider);
		TreeListObjectColumnBuilder.addColumn(this.viewerPage, MarketMarcomEventClient.class, SWT.NONE, "PageId", "PageId",
				-1, null, null);
		this.viewerMarcom.addSelectionChangedListener(this);
		// Wires the filter text to the event tree, passing the value 1000L.
		new DynamicViewerFilter(marcomFilter, viewerMarcom, 1000L);
	}

	/**
	 * Fills the page list and the name field from the current selection. An event with id 1
	 * disables the name field and shows no pages; any other event enables it and loads the pages
	 * that use it. With no selection the list is empty and the name field is left as it was.
	 */
	private void setPagesInput() {
		if (selection != null) {
			if (selection.getMarcomEventId().equals(1L)){
				marcomName.setEnabled(false);
				this.viewerPage.setInput(new ArrayList<MarketMarcomEventClient>());
			}
			else {
				marcomName.setEnabled(true);
				List<SitePageClient> pages = SiteFactory.getInstance().loadPagesWithMarcom(selection.getMarcomEventId(),
						getClientTag());
				this.viewerPage.setInput(pages);
			}
			marcomName.setText(selection.getName());
		} else
			this.viewerPage.setInput(new ArrayList<MarketMarcomEventClient>());
		Tree tree = this.viewerPage.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		// Fixes the single page column at 245, just inside the tree's width of 250.
		tree.getColumn(0).setWidth(245);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		if (!event.getSelection().isEmpty()) {
			MarketMarcomEventClient sel = (MarketMarcomEventClient) ((IStructuredSelection) event
					.getSelection()).getFirstElement();
			// Compared by reference, so selecting the current object again does not reload the
			// pages. An empty selection changes nothing.
			if (sel != selection) {
				selection = sel;
				setPagesInput();
			}
		}

	}
}
