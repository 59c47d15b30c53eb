/*
 * Shows a modal, resizable window that lists only active marcom events and returns the one the
 * user picks. open builds the widgets through createContents, centres the shell, then runs the SWT
 * event loop until the shell is disposed, and returns result. The table's selection listener keeps
 * selection current. Double-click and Add Selection copy it into result and close the window,
 * while Cancel closes without touching it. The context menu is rebuilt each time it is shown, from
 * two actions that createActions attaches to the same table viewer.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.table.TableViewerBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktdrtf.action.CreateNewMarcomEventAction;
import com.belrorex.plugin.tools.mktdrtf.action.EditMarcomEventAction;
import com.belrorex.plugin.tools.mktdrtf.table.MarcomEventColumnDescriptor;
import com.belrorex.plugin.tools.mktdrtf.table.MarcomEventTableInput;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements IMenuListener so that the dialog itself fills the table's context menu.
 */
public class MarcomEventDialog extends Dialog implements IMenuListener {

	/**
	 * The canonical class name; the close handler passes it to clearClientTag.
	 */
	public static final String ID = MarcomEventDialog.class.getCanonicalName();
	/**
	 * A tag made for each instance from its runtime class; createContents builds the table input
	 * with it.
	 */
	public ClientTag tag = ClientPoolTagger.getInstance().createClientTag(
			this.getClass());
	protected Shell shell;

	/**
	 * The last first element reported by the selection listener; null before any pick or after the
	 * selection is emptied.
	 */
	MarketMarcomEventClient selection;

	private TableViewerBelrorex<MarketMarcomEventClient> tableViewer;
	private EditMarcomEventAction editMarcomEventAction;
	private CreateNewMarcomEventAction createNewMarcomEventAction;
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
		this(parent, SWT.NONE);
	}

	/**
	 * The value open returns; it is left untouched when the user cancels or closes the window
	 * directly.
	 */
	MarketMarcomEventClient result;

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public MarketMarcomEventClient open() {
		// The shell must exist before centring and opening, because centerDialog and open both use
		// it.
		createContents();
		GuiUtils.centerDialog(this.getParent(), shell);
		shell.open();
		shell.layout();

		// Runs on every close path: a chosen event is tagged with the generic tag, then the tag
		// under ID is cleared.
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				if (result != null)
					ClientPoolTagger.getInstance().addClientTag(result,
							ClientPoolTagger.getInstance().getGenericTag());
				ClientPoolTagger.getInstance().clearClientTag(ID);
			}
		});

		final Display display = getParent().getDisplay();
		// Blocks the caller and dispatches events until a close path disposes the shell; only then
		// is result returned.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return result;
	}

	/**
	 * Both actions bind to the viewer's inner TableViewer, so this needs tableViewer built first.
	 */
	private void createActions() {
		createNewMarcomEventAction = new CreateNewMarcomEventAction();
		createNewMarcomEventAction.addToViewer(tableViewer.getTableViewer());
		editMarcomEventAction = new EditMarcomEventAction();
		editMarcomEventAction.addToViewer(tableViewer.getTableViewer());
	}

	private void createContextMenu() {
		final MenuManager menuMgr = new MenuManager();
		// With remove-all on show, JFace empties the menu before each display and calls
		// menuAboutToShow to refill it, so entries never pile up.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {
		manager.add(createNewMarcomEventAction);
		manager.add(new Separator());
		manager.add(editMarcomEventAction);

	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		// Starts at 858 by 649 pixels; FormLayout lets the table stretch when the user resizes the
		// window.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE
				| SWT.APPLICATION_MODAL);
		shell.setLayout(new FormLayout());
		shell.setSize(858, 649);
		shell.setText("Active Marcom Events List ...");

		tableViewer = new TableViewerBelrorex<MarketMarcomEventClient>(shell,
				SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_tableViewer = new FormData();
		fd_tableViewer.right = new FormAttachment(100, 0);
		// The table is pinned to the top, left and right edges; its bottom is attached later, once
		// the Cancel button exists to anchor it.
		fd_tableViewer.top = new FormAttachment(0, 0);
		fd_tableViewer.left = new FormAttachment(0, 0);
		tableViewer.setLayoutData(fd_tableViewer);
		tableViewer.setContentProvider(BelrorexContentProviderSGA
				.getInstance());
		tableViewer.setColumnDescriptor(MarcomEventColumnDescriptor.NEW);
		tableViewer.setLinesVisible(true);
		tableViewer.setHeaderVisible(true);
		tableViewer.setInput(new MarcomEventTableInput(tag));

		// Only active events are listed
		tableViewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// The cast requires every element from the content provider to be a
				// MarketMarcomEventClient, otherwise it throws ClassCastException.
				MarketMarcomEventClient mEvent = (MarketMarcomEventClient) element;
				if (mEvent.isActiveEvent())
					return true;
				return false;
			}
		});

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// getFirstElement returns null on an empty selection, so clearing the table resets
				// selection to null.
				selection = (MarketMarcomEventClient) ((IStructuredSelection) event
						.getSelection()).getFirstElement();
			}

		});

		tableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Takes whatever the selection listener last stored, which may be null.
				result = selection;
				shell.close();
			}

		});

		Button btnAddSelection = new Button(shell, SWT.NONE);
		btnAddSelection.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/TRUE_SMALL.png"));
		FormData fd_btnAddSelection = new FormData();
		btnAddSelection.setLayoutData(fd_btnAddSelection);
		btnAddSelection.setText("Add Selection");

		btnAddSelection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// With nothing selected the window still closes and open returns null.
				result = selection;
				shell.close();

			}
		});

		Button btnCancel = new Button(shell, SWT.NONE);
		btnCancel.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/CANCEL_SMALL.png"));
		// The table ends 5 pixels above Cancel, and Add Selection sits 5 pixels left of Cancel
		// with its top aligned; Cancel is inset 5 pixels from the bottom-right corner.
		fd_tableViewer.bottom = new FormAttachment(btnCancel, -5, SWT.DEFAULT);
		fd_btnAddSelection.right = new FormAttachment(btnCancel, -5, SWT.LEFT);
		fd_btnAddSelection.top = new FormAttachment(btnCancel, 0, SWT.TOP);
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(100, -5);
		fd_btnCancel.right = new FormAttachment(100, -5);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");

		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes without setting result, so open returns null on a first open.
				shell.close();
			}
		});
		// Runs last, so the viewer exists and both actions are set before menuAboutToShow can ever
		// run.
		createActions();
		createContextMenu();
	}

}
