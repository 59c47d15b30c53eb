/*
 * Lets the user browse and search site pages in a one-column table and returns the page picked.
 * open builds the window and fills the table from SiteFactory.loadAllPages using this dialog's
 * tag. It then wires the listeners and runs the event loop until the window is disposed, clearing
 * the tag keyed by ID afterwards. Selecting a row stores it in result. Double-click, Add and
 * Cancel all close the window, and the cancel flag decides whether result or null comes back.
 * Typing and the Search button both go through searchButtonPressed, which replaces the table's
 * input.
 */
package com.belrorex.plugin.web.menu.dialog;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.plugin.web.menu.table.FileLabelProvider;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class DlgSitePage extends Dialog {

	/**
	 * Canonical class name, passed to clearClientTag once open finishes.
	 */
	public static final String ID = DlgSitePage.class.getCanonicalName();
	/* ***************** */
	/* * ATTRIBUTES * */
	/* ***************** */
	public final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());

	/**
	 * textSearch feeds searchButtonPressed; textSelec is read-only and only mirrors the page id of
	 * the last selected row.
	 */
	Text textSearch, textSelec;
	Button addButton;
	private Table table;
	/**
	 * Replaced, never modified, on each search, then handed to the viewer as its new input.
	 */
	private List<SitePageClient> fileTableInput = new ArrayList<SitePageClient>();
	final static Logger logger = Logger.getLogger(DlgSitePage.class);
	/**
	 * Last page selected in the table. An empty selection clears textSelec but leaves this set,
	 * and it stays null if no row is ever selected.
	 */
	SitePageClient result;
	/**
	 * Set by double-click and by the Add/Cancel listener just before closing; open returns null
	 * only when it is true. A close from the title bar sets nothing, so on a fresh dialog it stays
	 * false and result is returned.
	 */
	boolean cancel;
	private TableViewer tableViewer;

	/* ***************** */
	/* * CONSTRUCTOR * */
	/* ***************** */
	public DlgSitePage(Shell parent) {
		super(parent);
	}

	/**
	 * Open a site page search dialog
	 * 
	 * @return the selected site page, or null if the dialog was cancelled
	 */
	public SitePageClient open() {
		Shell parent = getParent();
		// Created with SWT.DIALOG_TRIM alone, without a modal style; open still blocks its caller
		// through the event loop below.
		final Shell dialog = new Shell(parent, SWT.DIALOG_TRIM);
		dialog.setLayout(new FormLayout());
		dialog.setSize(264, 420);

		GuiUtils.centerDialog(parent, dialog);
		dialog.setImage(ImagesResourcesManager.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
		dialog.setText("SitePage Search");

		Label label_1 = new Label(dialog, SWT.NONE);
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(0, 8);
		label_1.setLayoutData(fd_label_1);
		label_1.setImage(ImagesResourcesManager.getImage("icons/SMALL/DOCUMENT_SMALL.png"));

		textSearch = new Text(dialog, SWT.BORDER);
		FormData fd_textSearch = new FormData();
		fd_textSearch.left = new FormAttachment(label_1, 5, SWT.DEFAULT);
		fd_textSearch.top = new FormAttachment(0, 7);
		textSearch.setLayoutData(fd_textSearch);

		Button searchButton = new Button(dialog, SWT.NONE);
		// The search field's right edge hangs off searchButton, 5 pixels to its left, so it is
		// attached only once the button exists.
		fd_textSearch.right = new FormAttachment(searchButton, -5, SWT.LEFT);
		FormData fd_searchButton = new FormData();
		fd_searchButton.top = new FormAttachment(0, 5);
		searchButton.setLayoutData(fd_searchButton);
		searchButton.setText("Search");

		tableViewer = new TableViewer(dialog, SWT.BORDER);
		table = tableViewer.getTable();
		// The button and the icon label take horizontal edges from the table, so these are set
		// after the table is created.
		fd_searchButton.right = new FormAttachment(table, 0, SWT.RIGHT);
		fd_label_1.left = new FormAttachment(table, 0, SWT.LEFT);
		FormData fd_table = new FormData();
		fd_table.right = new FormAttachment(100, -5);
		// The table spans fixed offsets 33 to 327 from the top; the "Site Page" row below uses 334
		// to 353 so it sits just under it.
		fd_table.bottom = new FormAttachment(0, 327);
		fd_table.top = new FormAttachment(0, 33);
		fd_table.left = new FormAttachment(0, 5);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// Every page is loaded with this dialog's tag, so the table starts full before any search.
		fileTableInput = SiteFactory.getInstance().loadAllPages(tag);
		tableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		tableViewer.setLabelProvider(new FileLabelProvider());
		tableViewer.setInput(fileTableInput);

		TableColumn c0 = new TableColumn(table, SWT.LEFT);
		c0.setText("Page id");
		c0.setWidth(226);

		tableViewer.refresh();

		Label sitepageLabel = new Label(dialog, SWT.NONE);
		FormData fd_sitepage_label = new FormData();
		fd_sitepage_label.left = new FormAttachment(table, 0, SWT.LEFT);
		fd_sitepage_label.top = new FormAttachment(0, 337);
		fd_sitepage_label.right = new FormAttachment(0, 54);
		sitepageLabel.setLayoutData(fd_sitepage_label);
		sitepageLabel.setText("Site Page:");

		textSelec = new Text(dialog, SWT.BORDER);
		FormData fd_textSelec = new FormData();
		fd_textSelec.left = new FormAttachment(sitepageLabel, 5, SWT.DEFAULT);
		fd_textSelec.right = new FormAttachment(table, 0, SWT.RIGHT);
		fd_textSelec.bottom = new FormAttachment(0, 353);
		fd_textSelec.top = new FormAttachment(0, 334);
		textSelec.setLayoutData(fd_textSelec);
		textSelec.setEditable(false);

		Button cancelButton = new Button(dialog, SWT.NONE);
		cancelButton.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.width = 80;
		fd_cancelButton.right = new FormAttachment(table, 0, SWT.RIGHT);
		fd_cancelButton.bottom = new FormAttachment(100, -5);
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("Cancel");

		addButton = new Button(dialog, SWT.NONE);
		addButton.setImage(ImagesResourcesManager.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));
		FormData fd_addButton = new FormData();
		fd_addButton.width = 80;
		fd_addButton.right = new FormAttachment(cancelButton, -5, SWT.LEFT);
		fd_addButton.top = new FormAttachment(cancelButton, 0, SWT.TOP);
		addButton.setLayoutData(fd_addButton);
		addButton.setText("Add");

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						// Only the first element of the selection is used.
						IStructuredSelection selection = (IStructuredSelection) event.getSelection();
						SitePageClient s = (SitePageClient) selection.getFirstElement();

						if (s != null) {
							result = s;
							textSelec.setText(result.getPageId());
						} else {
							textSelec.setText("");
						}
					}
				});

		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
					public void doubleClick(DoubleClickEvent event) {
						// Double-click accepts whatever the selection listener last stored in
						// result.
						cancel = false;
						dialog.close();
					}
				});

		Listener listener = new Listener() {
					public void handleEvent(Event event) {
						// Shared by Add and Cancel: each sets cancel for its own button, then
						// closes the dialog.
						if (event.widget.equals(addButton))
							cancel = false;
						if (event.widget.equals(cancelButton))
							cancel = true;
						dialog.close();
					}
				};

		// Enter activates Add, which closes with cancel false.
		dialog.setDefaultButton(addButton);
		addButton.addListener(SWT.Selection, listener);
		cancelButton.addListener(SWT.Selection, listener);
		
		// The text is not updated yet when the key is pressed, so the future text is rebuilt here
		textSearch.addKeyListener(new KeyListener(){

			@Override
			public void keyPressed(final KeyEvent keyEvent) {
				// Worked example: with "ab" in the field, typing 'c' searches "abc", and backspace
				// searches "a". With "a", backspace searches "", which reloads all pages. The
				// character is appended at the end whatever the caret position. Arrows and Delete
				// yield control characters, so they run no search.
				logger.debug("keyEvent : "+keyEvent.keyCode);
				// Backspace is treated as dropping the last character, and on empty text no search
				// runs. Other keys append keyEvent.character when it is printable, and non-printing
				// keys run no search.
				if (keyEvent.keyCode != SWT.BS && !Character.isISOControl(keyEvent.character))
					searchButtonPressed(textSearch.getText() + keyEvent.character);
				else if (keyEvent.keyCode == SWT.BS && textSearch.getText().length() > 0)
					searchButtonPressed(textSearch.getText().substring(0, textSearch.getText().length() - 1));
			}

			@Override
			public void keyReleased(final KeyEvent keyEvent) {
			}
			
			
		});

		searchButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						searchButtonPressed(textSearch.getText());
					}
				});

		dialog.open();
		Display display = parent.getDisplay();
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		// Reached on every closing path, before the cancel check, so the tag is cleared whether a
		// page is returned or not.
		ClientPoolTagger.getInstance().clearClientTag(ID);

		if (cancel)
			return null;
		else
			return result;
	}

	/**
	 * Receives the text the field is about to hold, which may differ from its current contents
	 * (see the key listener).
	 */
	protected void searchButtonPressed(String text) {
		if (!text.equals("")) {
			try {
				fileTableInput = SiteFactory.getInstance().searchSitePage(text, tag);
			} catch (RecordNotFoundException_Exception e) {
				fileTableInput = new ArrayList<SitePageClient>();
			}
			tableViewer.setInput(fileTableInput);
			tableViewer.refresh();
		} else {
			// Empty search text brings back the full list, the same one the dialog opened with.
			fileTableInput = SiteFactory.getInstance().loadAllPages(tag);

			tableViewer.setInput(fileTableInput);
			tableViewer.refresh();
		}
	}
}
