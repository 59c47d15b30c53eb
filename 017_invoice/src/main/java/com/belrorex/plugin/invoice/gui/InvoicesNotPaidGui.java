/*
 * Shows unpaid customer invoices one page at a time in a tree, with a text box on top, a paging
 * bar below, and actions supplied by other plugins. createContents builds the text box, the tree
 * viewer over an InvoicesNotPaidTreeImpl root, the columns, the row filter and the NavRecord
 * paging bar, then creates the actions and the context menu. When NavRecord reports a change,
 * navRecordChanged clears this view's client tag, empties the tree, loads one page of invoices
 * from OmFactory and repaints. The IClient input is not used, so the input-related methods return
 * fixed values.
 */
package com.belrorex.plugin.invoice.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.tree.InvoicesNotPaidTreeImpl;
import com.belrorex.plugin.invoice.tree.OrderInvoiceTreeColorProvider;
import com.belrorex.plugin.invoice.tree.OrderInvoiceTreeImageProvider;
import com.belrorex.plugin.invoice.view.WorkspaceInvoice;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class InvoicesNotPaidGui implements IGuiBelrorex, INavRecordChangedListener {

	private static final Logger logger = Logger.getLogger(InvoicesNotPaidGui.class);
	/**
	 * The canonical class name serves as the GUI id and is also passed to the TreeViewerControler
	 * as its identifier.
	 */
	public static final String ID = InvoicesNotPaidGui.class.getCanonicalName();
	
	private Composite parent;
	Text filtre;
	private TreeViewerControler viewerInvoiceNotPaid;
	private InvoicesNotPaidTreeImpl rootSourcingTree;
	/**
	 * Created on first use by getClientTag and kept afterwards, so clearing the tag and searching
	 * in navRecordChanged both use the same tag name.
	 */
	private ClientTag clientTag = null;
	private NavRecord navRecord;
	private MenuManager contextMenuMgr;
	private DynamicViewerFilter dynFilter;
	private ViewerActionAbstract viewOrderDeliveries;
	private ViewerActionAbstract hardRefresh;
	private ViewerActionAbstract payInvoiceAction;
	private ViewerActionAbstract viewOrderDocs;
	private ViewerActionAbstract viewReceivableDetailsAction;
	private ViewerActionAbstract openOrder;

	public DynamicViewerFilter getDynamicFilter() {
		return dynFilter;
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public void setInput(IClient input) {
		// do nothing, input esn't used

	}
	
	@Override
	public void createContents(Composite container) {
		this.parent = container;
		parent.setLayout(new FormLayout());
		
		// The filter box spans the full width at the top with a fixed height of 24 pixels, and the
		// tree is attached below it.
		filtre = new Text(parent, SWT.BORDER);
		FormData fd_filtre = new FormData();
		fd_filtre.right = new FormAttachment(100,0);
		fd_filtre.bottom = new FormAttachment(0,24);
		fd_filtre.top = new FormAttachment(0,0);
		fd_filtre.left = new FormAttachment(0,0);
		filtre.setLayoutData(fd_filtre);

		rootSourcingTree = new InvoicesNotPaidTreeImpl();
		// SWT.MULTI lets the user select several rows at once for the actions bound to this
		// viewer.
		viewerInvoiceNotPaid = new TreeViewerControler(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI, ID);
		viewerInvoiceNotPaid.setContentProvider(BelrorexContentProviderSGA.getInstance() );
		viewerInvoiceNotPaid.setInput(rootSourcingTree);
		
		OrderInvoiceTreeColorProvider color = new OrderInvoiceTreeColorProvider();
		OrderInvoiceTreeImageProvider colorImage = new OrderInvoiceTreeImageProvider();
		
    	// Each column reads an OmInvoiceClient property by name. addSubElement makes the same
    	// column show an OmOrderClient property on child rows, so the Customer column shows DocRef
    	// for an order row.
    	TreeListObjectColumnBuilder.addColumn(viewerInvoiceNotPaid, OmInvoiceClient.class, SWT.LEFT, "InvoiceId", "Invoice", -1, color, null);
    	TreeListObjectColumnBuilder.addColumn(viewerInvoiceNotPaid, OmInvoiceClient.class, SWT.LEFT, "CompanyName", "Customer", -1, colorImage, null)
				.addSubElement(OmOrderClient.class, SWT.LEFT, "DocRef");
    	TreeListObjectColumnBuilder.addColumn(viewerInvoiceNotPaid, OmInvoiceClient.class, SWT.RIGHT, "AmountDue", "Total TTC", -1, color,Convertion.decimalFormatter)
    			.addSubElement(OmOrderClient.class, SWT.LEFT, "AmountDue");
    	TreeListObjectColumnBuilder.addColumn(viewerInvoiceNotPaid, OmInvoiceClient.class, SWT.LEFT, "OverDueDays", "OverDue", -1, color, null,true,-1);
    	TreeListObjectColumnBuilder.addColumn(viewerInvoiceNotPaid, OmInvoiceClient.class, SWT.LEFT, "Echeance", "Echeance", -1, color, Convertion.dateFormatter_dd_MM_yyyy);
    	TreeListObjectColumnBuilder.addColumn(viewerInvoiceNotPaid, OmInvoiceClient.class, SWT.LEFT, "ContactName", "Name", -1, color, null);
    	TreeListObjectColumnBuilder.addColumn(viewerInvoiceNotPaid, OmInvoiceClient.class, SWT.LEFT, "MailingEmail", "MailingEmail", -1, color, null);
    	TreeListObjectColumnBuilder.addColumn(viewerInvoiceNotPaid, OmInvoiceClient.class, SWT.LEFT, "InvoiceDate", "Date", -1, color, Convertion.dateFormatter_dd_MM_yyyy)
				.addSubElement(OmOrderClient.class, SWT.LEFT, "BookDate");
	   
        // A row passes when the box is empty, or when it is an invoice whose company name, contact
        // name or invoice id contains the typed text. Names are upper-cased and so is the text, so
        // typing "dup" becomes ".*\QDUP\E.*" and matches "Dupont SA".
        ViewerFilter filtre1 =   new ViewerFilter() {
        	public boolean select(Viewer viewer, Object parentElement, Object element) {
        		if (filtre.getText()==null || filtre.getText().length()==0) {
        			return true;
        		}
        		
        		// typed text is matched literally, not as a regular expression
        		String filter = ".*"+Pattern.quote(filtre.getText().toUpperCase())+".*";
        
        		if( ((ITreeObject) element).getNodeObject() instanceof OmInvoiceClient) {
        			OmInvoiceClient invoice = (OmInvoiceClient) ((ITreeObject) element).getNodeObject();
        			if ( invoice.getCompanyName().toUpperCase().matches(filter) 
        					|| invoice.getContactName().toUpperCase().matches(filter)
        					|| String.valueOf(invoice.getInvoiceId()).matches(filter)) {
        				// could be more complicated... filter invoice with child orders with invoice filtered  
        				return true;
        			}
        			return false;
        		}
        		// Nodes that are not invoices, such as child orders, are never hidden here. JFace
        		// filters level by level, though, so an order under a hidden invoice is not shown
        		// either.
        		return true;
        	}
        };
        viewerInvoiceNotPaid.addFilter(filtre1);

        
 		FormData fd_arbre = new FormData();
 		fd_arbre.left = new FormAttachment(0,0);
 		fd_arbre.bottom = new FormAttachment(100,0);
 		fd_arbre.right = new FormAttachment(100,0);
 		// The tree's top is attached to the bottom edge of the filter box.
 		fd_arbre.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
 		viewerInvoiceNotPaid.getTree().setLayoutData(fd_arbre);
 		
 		viewerInvoiceNotPaid.getTree().setHeaderVisible(true);
 		viewerInvoiceNotPaid.getTree().setLinesVisible(true);
 		
 		dynFilter = new DynamicViewerFilter(filtre,viewerInvoiceNotPaid,1000);
		
 		navRecord = new NavRecord(parent, SWT.NONE);
		// This replaces the bottom attachment set above, so the tree stops at the top of the
		// paging bar instead of the bottom of the parent. The bar itself sits in the bottom-right
		// corner.
		fd_arbre.bottom = new FormAttachment(navRecord, 0, SWT.TOP);
		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100,0);
		fd_navRecord.right = new FormAttachment(100,0);
 		navRecord.setLayoutData(fd_navRecord);
		// navRecordChanged ignores events while the first record is negative, so registering
		// before the total is set does not trigger a load of an invalid page.
		navRecord.addNavRecordChangedListener(this);
 		// Gives the paging bar the count of unpaid invoices, so it can split them into pages.
 		resetNavTotalRecords();
		rootSourcingTree.setNavRecord(navRecord);

 		// The actions are created after the viewer exists because each one is bound to it.
 		createActions();
		createContextMenu();
 		viewerSourcingRefresh();
	}

	/**
	 * Each action is looked up by class name under the "com.belrorex.common.viewerAction"
	 * extension point and bound to the invoice viewer. This lets actions that live in the
	 * purchasing, order, CRM and invoice plugins act on the selected rows.
	 */
	private void createActions() {

		hardRefresh = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction",  
				"com.belrorex.common.sql.HardRefreshAction",
				viewerInvoiceNotPaid);

		viewOrderDeliveries = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction",  
				"com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries",
				viewerInvoiceNotPaid);

		openOrder = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction",  
				"com.belrorex.plugin.order.quotation.action.ext.OpenOrder",
				viewerInvoiceNotPaid);
		
		viewOrderDocs = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction",  
				"com.belrorex.plugin.crm.ged.action.ext.ViewOrderDocumentsAction",
				viewerInvoiceNotPaid);
		
		payInvoiceAction = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction",  
				"com.belrorex.plugin.invoice.action.ext.PayInvoiceAction",
				viewerInvoiceNotPaid);

		viewReceivableDetailsAction = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction",  
				"com.belrorex.plugin.invoice.action.ext.ViewReceivableDetailsAction",
				viewerInvoiceNotPaid);

	}

	/**
	 * Refreshes the viewer, expands every node so child order rows are visible, and then packs
	 * each column to fit its contents.
	 */
	private void viewerSourcingRefresh() {
		viewerInvoiceNotPaid.refresh();
		viewerInvoiceNotPaid.expandAll();
		Tree tree = viewerInvoiceNotPaid.getTree();
		final int n = tree.getColumnCount();
		for (int i=0; i<n; i++) {
			tree.getColumn(i).pack();
		}
	}

	@Override
	public boolean validateInput() {
		// everything is valid as input is not editable
		return true;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public List<Action> getActions() {
		// The actions are returned in this order. hardRefresh is exposed here but is not added to
		// the context menu.
		List<Action> actions = new ArrayList<Action>();
		actions.add(hardRefresh);
		actions.add(viewOrderDeliveries);
		actions.add(payInvoiceAction);
		actions.add(viewReceivableDetailsAction);
		actions.add(openOrder);
		actions.add(viewOrderDocs);
		return actions;
	}
	
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// Because the menu is emptied before each display, the listener adds the five actions
		// again every time and entries never pile up.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
					mgr.add(viewOrderDeliveries);
					mgr.add(payInvoiceAction);
					mgr.add(viewReceivableDetailsAction);
					mgr.add(openOrder);
					mgr.add(viewOrderDocs);
			}
		});
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// Pairs the menu manager with the viewer so the caller can attach the menu to the tree.
		menus.add(new ContexteMenu(contextMenuMgr, viewerInvoiceNotPaid));
		return menus;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerInvoiceNotPaid;
	}

	@Override
	public void repaint() {
		viewerSourcingRefresh();
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// do nothing as there is no input for this view
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// do nothing as there is no input for this view
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		// do nothing as there is no input for this view
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "NotPaid";
	}

	/**
	 * Set only after showView succeeds. If there is no active page or the view fails to open, the
	 * next requestFocus call tries again.
	 */
	boolean done=false;
	@Override
	public void requestFocus() {
		// VIEW_CREATE creates the WorkspaceInvoice view without bringing it to the front.
		if (!done && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null ) {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(WorkspaceInvoice.ID,null, IWorkbenchPage.VIEW_CREATE);
				done=true;
			} catch (PartInitException e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Reloads the visible page from scratch: it clears the pooled clients of this view's tag,
	 * empties the tree, searches for unpaid invoices and rebuilds the rows. For example, a first
	 * record of 40 with 20 records per page asks OmFactory for up to 20 invoices starting at
	 * record 40.
	 */
	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {
		
		// A negative first record means there is no valid page yet, so nothing is loaded.
		if (navRecord.getFirstRecord()< 0 ) {
			return;
		}
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		rootSourcingTree.rebuildTree();
		List<OmInvoiceClient> invoices = OmFactory.getInstance().searchOmInvoiceNotPaid(navRecord.getFirstRecord(),navRecord.getNumRecordsPerPage(),getClientTag()); 
		rootSourcingTree.addNodeList2Tree(invoices);
		
		repaint();
	}

	/**
	 * Queries the count of unpaid invoices again and stores it as the paging bar's total. It is
	 * called from createContents and can be called again when the number of unpaid invoices
	 * changes.
	 */
	public void resetNavTotalRecords() {
		int records = OmFactory.getInstance().countOmInvoiceNotPaid();
		navRecord.setTotalRecord(records);		
	}

	@Override
	public boolean isWritable() {
		// still editable
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
		
	}

	/**
	 * Calls rebuildTree only. Unlike navRecordChanged, it neither fetches a page nor refreshes the
	 * viewer.
	 */
	@Override
	public void softRefresh() {
		rootSourcingTree.rebuildTree();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}

}
