/*
 * Shows invoices in a filterable tree and lets the user send LCR emails for them, from either the
 * context menu or a checkbox in the Sent column. createContents must run first: it builds the
 * filter box, the viewer on an InvoicesLcrPendingTreeImpl model, the columns, the cell editing,
 * the filter, the email action and the context menu, and most other methods use what it creates.
 * softRefresh rebuilds the tree model, while repaint refreshes the viewer, expands it and re-packs
 * its columns. The view takes no client input, so its input methods return fixed values.
 */
package com.belrorex.plugin.invoice.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.tree.InvoiceReadyTreeColorProvider;
import com.belrorex.plugin.invoice.tree.InvoicesLcrPendingTreeImpl;
import com.belrorex.plugin.invoice.view.WorkspaceInvoice;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.DynamicViewerFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class InvoicesLcrPendingGui implements IGuiBelrorex {

	private static final Logger logger = Logger.getLogger(InvoicesLcrPendingGui.class);

	public final static String ID = InvoicesLcrPendingGui.class.getCanonicalName();

	private Composite parent;

	/**
	 * Text box whose content, upper-cased, is matched against each invoice's company and contact
	 * names by the viewer filter.
	 */
	Text filtre;
	TreeViewerControler viewerInvoiceLcrPending;
	/**
	 * Model root that the viewer displays; softRefresh rebuilds it in place.
	 */
	private InvoicesLcrPendingTreeImpl rootSourcingTree;

	/******************************************
	 * 
	 * Actions
	 * 
	 *****************************************/
	private ViewerActionAbstract emailLcr;

	/******************************************
	 * 
	 * Management
	 * 
	 *****************************************/
	private ClientTag clientTag = null;

	/******************************************
	 * 
	 * Filters
	 * 
	 *****************************************/
	private DynamicViewerFilter dynFilter;

	public DynamicViewerFilter getDynamicFilter() {
		return dynFilter;
	}

	public InvoicesLcrPendingGui() {
		super();
	}

	public ClientTag getClientTag() {
		// Created on first use and then reused, so every caller gets the same tag.
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public void setInput(IClient _input) {

	}

	@Override
	public void createContents(Composite _parent) {

		parent = _parent;
		// The filter box takes a 24-pixel strip across the top, and the tree fills the rest below
		// it.
		_parent.setLayout(new FormLayout());

		filtre = new Text(_parent, SWT.BORDER);
		FormData fd_filtre = new FormData();
		fd_filtre.right = new FormAttachment(100, 0);
		fd_filtre.bottom = new FormAttachment(0, 24);
		fd_filtre.top = new FormAttachment(0, 0);
		fd_filtre.left = new FormAttachment(0, 0);
		filtre.setLayoutData(fd_filtre);

		rootSourcingTree = new InvoicesLcrPendingTreeImpl();

		viewerInvoiceLcrPending = new TreeViewerControler(_parent, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID);

		viewerInvoiceLcrPending
				.setContentProvider(BelrorexContentProviderSGA.getInstance());
		// The content provider walks this root, so the viewer shows whatever rebuildTree leaves in
		// it.
		viewerInvoiceLcrPending.setInput(rootSourcingTree);

		InvoiceReadyTreeColorProvider color = new InvoiceReadyTreeColorProvider();

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceLcrPending,
				OmInvoiceClient.class, SWT.LEFT, "InvoiceId", "Invoice", -1, color,
				null);

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceLcrPending,
				OmInvoiceClient.class, SWT.LEFT, "CompanyName", "Customer", -1,
				color, null);

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceLcrPending,
				OmInvoiceClient.class, SWT.LEFT, "ContactName", "Name", -1, color,
				null);

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceLcrPending,
				OmInvoiceClient.class, SWT.LEFT, "MailingEmail", "MailingEmail", -1,
				color, null);

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceLcrPending,
				OmInvoiceClient.class, SWT.LEFT, "InvoiceDate", "Date", -1, color,
				Convertion.dateFormatter_dd_MM_yyyy);

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceLcrPending,
				OmInvoiceClient.class, SWT.LEFT, "AmountDue", "Total TTC", -1, color,
				Convertion.decimalFormatter);

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceLcrPending,
				OmInvoiceClient.class, SWT.LEFT, "LcrSent", "Sent", -1, color,
				null);

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceLcrPending,
				OmInvoiceClient.class, SWT.LEFT, "DueDate", "Due", -1, color,
				Convertion.dateFormatter_dd_MM_yyyy);

		// Edition
		// Create the cell editors
		CellEditor[] editors = new CellEditor[8];
		// The array has one slot per column (eight). Only slot 6, the "sent" column, gets an
		// editor, so the other columns cannot be edited.
		editors[6] = new CheckboxCellEditor(viewerInvoiceLcrPending.getTree(), SWT.NONE);
		viewerInvoiceLcrPending.setCellEditors(editors);

		// Property names follow the column order, which lets each property be mapped to a column
		// index; index 6 is "sent".
		viewerInvoiceLcrPending.setColumnProperties(new String[] { "ID", "Customer",
				"Name", "email", "date", "ttc", "sent", "due" });

		// Set the cell modifier for the viewer

		viewerInvoiceLcrPending.setCellModifier(new ICellModifier() {

			@Override
			public void modify(Object element, String property, Object value) {
				// JFace passes the TreeItem here, not the model node, so the node is read through
				// getData. Ticking the box runs the email action instead of setting a value.
				// emailLcr exists by then because createActions runs before any user edit, and the
				// refresh then shows the new LcrSent state.
				if (GuiUtils.getViewerPropertyIndex(viewerInvoiceLcrPending, property) == 6
						&& ((ITreeObject) ((TreeItem) element).getData()).getNodeObject() instanceof OmInvoiceClient) {
					emailLcr.run();
					viewerInvoiceLcrPending.refresh();
				}
			}

			public boolean canModify(Object element, String property) {
				if (GuiUtils.getViewerPropertyIndex(viewerInvoiceLcrPending, property) == 6)
					return true;
				else
					return false;
			}

			public Object getValue(Object element, String property) {
				if (GuiUtils.getViewerPropertyIndex(viewerInvoiceLcrPending, property) == 6) {
					// Unlike modify, this receives the model node itself. Rows that do not hold an
					// OmInvoiceClient return null.
					if (((ITreeObject) element).getNodeObject() instanceof OmInvoiceClient) {
						return ((OmInvoiceClient) ((ITreeObject) element)
								.getNodeObject()).isLcrSent();
					}
				}
				return null;
			}
		});

		// Keeps LCR invoices whose customer or contact name contains the filter text
		viewerInvoiceLcrPending.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {

				OmInvoiceClient invoice = ((OmInvoiceClient) ((ITreeObject) element)
						.getNodeObject());

				try {
					// The filter text is quoted, so characters such as "." or "*" are matched
					// literally, and both sides are upper-cased, so "dupont" matches "SARL
					// DUPONT". An empty box matches every name. The invoice must also use one of
					// the two payment modes that LuFactory returns from getPaymentModeLcrNa and
					// getPaymentModeLcr.
					if ((invoice.getCompanyName().toUpperCase()
							.matches(".*" + Pattern.quote(filtre.getText().toUpperCase()) + ".*") || invoice
							.getContactName().toUpperCase()
							.matches(".*" + Pattern.quote(filtre.getText().toUpperCase()) + ".*"))
							&& (invoice
									.getLuPaymentMode()
									.getPaymentModeId()
									.equals(LuFactory.getInstance()
											.getPaymentModeLcrNa().getPaymentModeId()) || invoice
									.getLuPaymentMode()
									.getPaymentModeId()
									.equals(LuFactory.getInstance().getPaymentModeLcr()
											.getPaymentModeId()))) {
						return true;
					}
					return false;
				} catch (FetchException e) {
					return false;
				}
			}

		});

		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		// Attaching the tree's top edge to the filter's bottom edge keeps the tree directly below
		// the filter strip.
		fd_arbre.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
		viewerInvoiceLcrPending.getTree().setLayoutData(fd_arbre);

		viewerInvoiceLcrPending.getTree().setLayoutData(fd_arbre);
		viewerInvoiceLcrPending.getTree().setHeaderVisible(true);
		viewerInvoiceLcrPending.getTree().setLinesVisible(true);

		// Links the filter box to the viewer, passing 1000 as the final argument.
		dynFilter = new DynamicViewerFilter(filtre, viewerInvoiceLcrPending, 1000);

		createActions();
		createContextMenu();

		viewerSourcingRefresh();
	}

	private void createActions() {
		// Loads the email action through the extension point by its class name. It acts on the
		// selection of this viewer.
		emailLcr = ExtensionPointManager
				.getViewerOpener("com.belrorex.common.viewerAction",
						"com.belrorex.plugin.invoice.action.ext.EmailLcrInvoiceAction",
						viewerInvoiceLcrPending);
	}

	/**
	 * Create contexte menu.
	 */
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied each time it opens, and the listener adds the email action again, so
		// the action is never listed twice.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(emailLcr);
			}
		});
	}

	private MenuManager contextMenuMgr;

	private void viewerSourcingRefresh() {
		viewerInvoiceLcrPending.refresh();
		// Columns are packed after expandAll, so their widths also fit the rows of expanded
		// children.
		viewerInvoiceLcrPending.expandAll();

		final int n = viewerInvoiceLcrPending.getTree().getColumnCount();
		for (int i = 0; i < n; i++) {
			viewerInvoiceLcrPending.getTree().getColumn(i).pack();
		}
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Returns null rather than an empty list, so no parts are handed over for access control.
		return null;
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// Pairs the context menu with the viewer so the host can attach it. Before createActions
		// runs, both values are null.
		menus.add(new ContexteMenu(contextMenuMgr, viewerInvoiceLcrPending));
		return menus;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// The viewer is the selection source, so the email action and other listeners see the rows
		// the user has selected.
		return viewerInvoiceLcrPending;
	}

	@Override
	public void repaint() {
		viewerSourcingRefresh();
		// Lays out the parent again after the columns have been resized.
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// The view never accepts a client as input, which matches getInput returning null.
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		// Returns the composite passed to createContents, so it is null until that method has run.
		return parent;
	}

	@Override
	public String getTitle() {
		return "InvoicesLcrPending";
	}

	boolean done = false;

	@Override
	public void requestFocus() {
		// The workspace view is opened at most once. If there is no active page or the view fails
		// to open, done stays false and the next call tries again. VIEW_CREATE creates the view
		// without activating it.
		if (!done
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
			try {
				PlatformUI
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.showView(WorkspaceInvoice.ID, null,
								IWorkbenchPage.VIEW_CREATE);
				done = true;
			} catch (PartInitException e) {
				logger.error("", e);
			}
	}

	@Override
	public boolean isWritable() {
		return true;

	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
		// Only the model is rebuilt here; the viewer shows the changes after a repaint.
		rootSourcingTree.rebuildTree();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}
}
