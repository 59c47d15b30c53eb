/*
 * Builds an SWT panel that lists invoices as a tree, with order rows beneath them, under a text
 * box used to filter that tree. createContents must run first, because it fills every field that
 * the later calls use: the viewer, the tree model, the actions and the context menu. A viewer
 * filter keeps invoice rows whose customer or contact name contains the typed text. A
 * DynamicViewerFilter is also bound to the same text box and viewer. The context menu is rebuilt
 * each time it opens, from actions found through the viewer-action extension point. repaint
 * refreshes the viewer, and softRefresh rebuilds the tree model.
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
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.tree.InvoiceReadyHighlightVatTreeColorProvider;
import com.belrorex.plugin.invoice.tree.InvoiceReadyImageTreeColorProvider;
import com.belrorex.plugin.invoice.tree.InvoiceReadyTreeColorProvider;
import com.belrorex.plugin.invoice.tree.InvoicesReadyTreeImpl;
import com.belrorex.plugin.invoice.view.WorkspaceInvoice;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.gui.DynamicViewerFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class InvoicesReadyGui implements IGuiBelrorex {
	final static Logger logger = Logger.getLogger(InvoicesReadyGui.class);

	public static final String ID = InvoicesReadyGui.class.getCanonicalName();

	/**
	 * Set by createContents; repaint lays it out and getControl returns it, so both need
	 * createContents to have run.
	 */
	private Composite parent;
	private Text filtre;
	private TreeViewerControler viewerInvoiceReady;
	private InvoicesReadyTreeImpl rootSourcingTree;

	/**
	 * Created on the first getClientTag call and reused after that.
	 */
	private ClientTag clientTag = null;

	private ViewerActionAbstract printInvoices;
	private ViewerActionAbstract emailInvoices;
	private ViewerActionAbstract viewInvoicesPdf;
	private ViewerActionAbstract openOrder;
	private ViewerActionAbstract viewOrderDocs;
	private ViewerActionAbstract viewOrderDeliveries;
	private ViewerActionAbstract validateInvoice;

	private MenuManager contextMenuMgr;

	private DynamicViewerFilter dynFilter;

	public DynamicViewerFilter getDynamicFilter() {
		return dynFilter;
	}

	@Override
	public ClientTag getClientTag() {
		// Lazy creation: every call after the first returns the same tag, made once from this
		// class.
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());

		return clientTag;
	}

	@Override
	public IClient getInput() {return null;}

	@Override
	public void setInput(IClient _input) {}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		// FormLayout lets the tree be attached to the bottom edge of the filter box below.
		parent.setLayout(new FormLayout());

		filtre = new Text(parent, SWT.BORDER);
		FormData fd_filtre = new FormData();
		// The box spans the full width and the first 24 pixels of height.
		fd_filtre.right = new FormAttachment(100, 0);
		fd_filtre.bottom = new FormAttachment(0, 24);
		fd_filtre.top = new FormAttachment(0, 0);
		fd_filtre.left = new FormAttachment(0, 0);
		filtre.setLayoutData(fd_filtre);

		// Root model that the viewer takes as input; softRefresh rebuilds it in place.
		rootSourcingTree = new InvoicesReadyTreeImpl();

		viewerInvoiceReady = new TreeViewerControler(parent, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION,
				InvoicesReadyGui.ID);
		viewerInvoiceReady.setContentProvider(BelrorexContentProviderSGA
				.getInstance());
		viewerInvoiceReady.setInput(rootSourcingTree);

		// define columns
		InvoiceReadyImageTreeColorProvider imageColor = new InvoiceReadyImageTreeColorProvider();
		InvoiceReadyTreeColorProvider basicColor = new InvoiceReadyTreeColorProvider();
		InvoiceReadyHighlightVatTreeColorProvider colorHighlightVat = new InvoiceReadyHighlightVatTreeColorProvider();

		// Each column reads an invoice property, and addSubElement says what the same column shows
		// on order rows; here NOVALUE leaves the order cell empty.
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceReady, OmInvoiceClient.class, SWT.LEFT,
				StringUtil.upFirstChar("invoiceId"), "Invoice", -1, imageColor, null).addSubElement(OmOrderClient.class,
				TreeListObjectColumnBuilder.NOVALUE, "");

		// On order rows this column shows the order's DocRef instead of a customer name.
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceReady, OmInvoiceClient.class, SWT.LEFT,
				StringUtil.upFirstChar("companyName"), "Customer", -1, basicColor, null).addSubElement(
				OmOrderClient.class, SWT.LEFT, "DocRef");

		// Amounts go through the shared decimal formatter, and this column alone uses the VAT
		// highlight color provider.
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceReady, OmInvoiceClient.class, SWT.LEFT,
				StringUtil.upFirstChar("amountDue"), "Total TTC", -1, colorHighlightVat,
				Convertion.decimalFormatter).addSubElement(OmOrderClient.class, SWT.LEFT,
				StringUtil.upFirstChar("amountDue"));

		// Invoices show their due date and orders their book date, both formatted as dd_MM_yyyy.
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceReady, OmInvoiceClient.class, SWT.LEFT,
				StringUtil.upFirstChar("dueDate"), "Echeance", -1, basicColor,
				Convertion.dateFormatter_dd_MM_yyyy).addSubElement(OmOrderClient.class, SWT.LEFT,
				StringUtil.upFirstChar("bookDate"));

		// Two field names are stacked into one path, and no sub-element is declared, so nothing is
		// set up for order rows here.
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceReady, OmInvoiceClient.class, SWT.LEFT,
				StringUtil.stackUFields(new String[] { "custAccountBusiness", "paperInvoice" }), "Paper", -1, basicColor,
				null);

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceReady, OmInvoiceClient.class, SWT.LEFT,
				StringUtil.upFirstChar("mailingEmail"), "MailingEmail", -1, basicColor, null).addSubElement(
						OmOrderClient.class, SWT.LEFT, StringUtil.upFirstChar("phoneNumber"));

		TreeListObjectColumnBuilder.addColumn(viewerInvoiceReady, OmInvoiceClient.class, SWT.LEFT,
				StringUtil.upFirstChar("contactName"), "Name", -1, basicColor, null);

		viewerInvoiceReady.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// Only invoice nodes are tested; order nodes and any other nodes always pass.
				if (((ITreeObject) element).getNodeObject() instanceof OmInvoiceClient) {
					OmInvoiceClient invoice = (OmInvoiceClient) ((ITreeObject) element).getNodeObject();
				    // The filter text is quoted literally and both sides are uppercased, so typing
				    // "dup" keeps an invoice for "Dupont SA". An empty box gives the pattern
				    // ".*\Q\E.*", which matches every name. A row is dropped only when neither the
				    // company name nor the contact name contains the text.
				    if (
				    		!(invoice).getCompanyName().toUpperCase().matches(".*"+Pattern.quote(filtre.getText().toUpperCase())+".*") &&
				    		!(invoice).getContactName().toUpperCase().matches(".*"+Pattern.quote(filtre.getText().toUpperCase())+".*")
				    		) {
						return false;
					} else {
						return true;
					}
				} else {
					return true;
				}
			}
		});

		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		// The tree's top edge sits on the filter box's bottom edge and fills the rest of the
		// parent.
		fd_arbre.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
		viewerInvoiceReady.getTree().setLayoutData(fd_arbre);
		viewerInvoiceReady.getTree().setLayoutData(fd_arbre);
		viewerInvoiceReady.getTree().setHeaderVisible(true);
		viewerInvoiceReady.getTree().setLinesVisible(true);

		// Each action is looked up by its extension id and class name string, so renaming or
		// moving that class breaks the lookup. The lookup requires the contribution to extend
		// ViewerActionAbstract.
		printInvoices = ExtensionPointManager
			.getViewerOpener(
					"com.belrorex.common.viewerAction",
					"com.belrorex.plugin.invoice.action.ext.PrintInvoiceAction",
					viewerInvoiceReady);

		emailInvoices = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.invoice.action.ext.EmailInvoiceAction",
						viewerInvoiceReady);

		viewInvoicesPdf = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.invoice.action.ext.ViewInvoicePdfAction",
						viewerInvoiceReady);

		openOrder = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.order.quotation.action.ext.OpenOrder",
						viewerInvoiceReady);

		viewOrderDocs = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.crm.ged.action.ext.ViewOrderDocumentsAction",
						viewerInvoiceReady);

		viewOrderDeliveries = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries",
						viewerInvoiceReady);

		validateInvoice = ExtensionPointManager
		.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.invoice.action.ext.ValidateInvoiceAction",
				viewerInvoiceReady);


		// Ties the filter box to the viewer; the value 1000 is passed to DynamicViewerFilter as
		// given.
		dynFilter = new DynamicViewerFilter(filtre, viewerInvoiceReady, 1000);

		// Create menu
		createContextMenu();
		// The first refresh runs only after columns, filters and actions all exist, so the tree
		// opens expanded with sized columns.
		viewerSourcingRefresh();
	}

    /**
     * Refreshes rows from the model, expands every level, then packs each column so widths are
     * measured with the order rows showing.
     */
    private void viewerSourcingRefresh() {
        viewerInvoiceReady.refresh();
        viewerInvoiceReady.expandAll();
        final int n=viewerInvoiceReady.getTree().getColumnCount();
        for (int i = 0; i < n; ++i) {
            viewerInvoiceReady.getTree().getColumn(i).pack();
        }
    }
    
	@Override
	public boolean validateInput() {return true;}

	@Override
	public String getGuiId() {
		return ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiPartsToControl()
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();

		// Exposes the invoice viewer as the single controlled part, keyed by the GUI id plus
		// ".viewerInvoiceReady".
		parts.add(new GuiPartToControl(ID, viewerInvoiceReady, ID
				+ ".viewerInvoiceReady", false));

		return parts;

	}

	@Override
	public List<Action> getActions() {
		// A fresh empty list each time; the panel offers its actions only through the context
		// menu.
		return new ArrayList<Action>();
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();

		// The menu is emptied before each showing, so the listener below must add the actions
		// again every time, or the menu would open empty.
		contextMenuMgr.setRemoveAllWhenShown(true);

		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				// Seven actions are added in this fixed order; they are the fields filled by
				// createContents, so the menu relies on it having run.
				mgr.add(emailInvoices);
				mgr.add(printInvoices);
				mgr.add(viewOrderDeliveries);
				mgr.add(viewInvoicesPdf);
				mgr.add(openOrder);
				mgr.add(viewOrderDocs);
				mgr.add(validateInvoice);
			}
		});

	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();

		// Pairs the menu manager with the viewer; the menu is not attached to a control in this
		// class.
		menus.add(new ContexteMenu(contextMenuMgr, viewerInvoiceReady));

		return menus;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerInvoiceReady;
	}

	@Override
	public void repaint() {
		viewerSourcingRefresh();
		// Relayout after the refresh, because packing may change the column widths.
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {return false;}

	@Override
	public boolean isSameInput(IClient daoClient) {return false;}

	@Override
	public boolean inputNeedLocking() {return false;}

	@Override
	public boolean hasInput() {return false;}

	@Override
	public Control getControl() {return parent;}

	@Override
	public String getTitle() {return "InvoicesReady";}

	/**
	 * Set only after the view opens without error, so a failed or skipped attempt is retried on
	 * the next focus request.
	 */
	boolean done = false;

	@Override
	public void requestFocus() {
		// Nothing happens while the workbench has no active page; the call then tries again on the
		// next request.
		if (!done &&
				PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
			try {
				PlatformUI
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.showView(WorkspaceInvoice.ID, null,
								IWorkbenchPage.VIEW_CREATE);

				done = true;
			} catch (PartInitException e) {
				// The error is only logged; done stays false.
				logger.error("", e);
			}
		}
	}

	@Override
	public boolean isWritable() {return true;}

	@Override
	public void setAccessToUncontrolledParts() {}

	@Override
	public void softRefresh() {
		// Only the model is rebuilt here; the viewer shows the new rows after a refresh such as
		// repaint.
		rootSourcingTree.rebuildTree();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {}
}
