/*
 * Keeps a tree view of customer accounts, projects, project containers, orders and manufacturer
 * quotes, and builds it up piece by piece as the user works. Nodes arrive from two sources:
 * activating an Order2Editor in the workbench (partActivated to addOrder), and DaoOperation events
 * passed to updateUi, which reload the changed order or quote and attach it to the tree. Every
 * insertion goes through addInTreeIfNotChild, which reuses a node the parent already reports for
 * that client or creates a new one tagged with this view's ClientTag. createContents must run
 * first, because it creates the viewer, the actions and the menu manager that the other methods
 * use. The context menu's entries depend on the type of the first selected node.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditorInput;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.action.ext.RemoveNode;
import com.belrorex.plugin.order.quotation.editor.Order2Editor;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationListLabelProvider;
import com.belrorex.plugin.order.quotation.tree.QuotationTreeImpl;
import com.belrorex.utils.Convertion;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

public class ListQuotationsGuiSGS implements IGuiBelrorex, IPartListener2 , ICometPart{

	
	
	/**
	 * Tag of this view in the client pool; addInTreeIfNotChild tags each newly inserted client
	 * with it, and all loads and reloads here pass it.
	 */
	private final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	public static final String ID = ListQuotationsGuiSGS.class.getCanonicalName();

	/**
	 * Invisible root given to the viewer as input; account nodes hang directly under it, and
	 * getTreeNode searches from it.
	 */
	private QuotationTreeImpl rootTree = new QuotationTreeImpl(); 
	
	private TreeViewerControler viewer;
	private MenuManager contextMenuMgr;
	private static final Logger logger = Logger.getLogger(ListQuotationsGuiSGS.class);
	
	private ViewerActionAbstract GiveBackProject;
	private ViewerActionAbstract newAccountQuotation;
	private ViewerActionAbstract GiveBackOrder;
	private ViewerActionAbstract newQuotation;
	private ViewerActionAbstract newManufQuot;
	private ViewerActionAbstract cancelOrder;
	private ViewerActionAbstract removeNodeAction;
	private ViewerActionAbstract gotoAccountDetail;
	private ViewerActionAbstract pasteOrderAction;
	private ViewerActionAbstract copyOrderAction;
	private ViewerActionAbstract newProject;
	private ViewerActionAbstract viewOrderDeliveries;
	private ViewerActionAbstract openOrder;
	private ViewerActionAbstract openManufQuote;
	private ViewerActionAbstract deleteManufQuote;
	private ViewerActionAbstract openProject;
	private ViewerActionAbstract copyToClipboard;
	
	private ListQuotationsGuiSGS() 
	{
		
	}
	/**
	 * The constructor is private, so callers get the instance from SingletonProviderGeneric, keyed
	 * by this class and its class loader.
	 */
	public static synchronized ListQuotationsGuiSGS getInstance()
	{
		return (ListQuotationsGuiSGS) SingletonProviderGeneric.getUiSessionInstance4Class(ListQuotationsGuiSGS.class, ListQuotationsGuiSGS.class.getClassLoader());
	}

	
	@Override
	public void createContents(Composite parent) {
		  
		
		// The viewer must exist before anything else here, because the actions and the context
		// menu are bound to it.
		viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.FULL_SELECTION, ID);
		GuiUtils.standardPositionField(parent, null, viewer.getControl(), null, -1, -1);
		ColumnViewerToolTipSupport.enableFor(viewer);

		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewer.setLabelProvider(new QuotationListLabelProvider());
		viewer.setComparator(ViewerComparatorProvider.forListQuotation);
		
		viewer.addDoubleClickListener(new IDoubleClickListener(){

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Only order and manufacturer-quote nodes react to a double-click, each by running
				// its open action, and only while that action is enabled; other node types do
				// nothing.
				ITreeObject node = (ITreeObject) ((StructuredSelection)viewer.getSelection()).getFirstElement();
				if(node.getNodeObject() instanceof OmOrderClient)
				{
					if(openOrder.isEnabled()) openOrder.run();
				}
				else
				{
					if(node.getNodeObject() instanceof OmQuoteClient)
					{
						if(openManufQuote.isEnabled()) openManufQuote.run();
					}
				}
				
				
			}
			
		});
		viewer.setInput(rootTree);
	
		// The double-click listener above refers to openOrder and openManufQuote before they are
		// assigned here; this works only because the listener runs after createContents has
		// finished.
		createActions();
		createContextMenu();
				
		
		// The listener is registered on the window that is active when the contents are created.
		// Parts in other windows are never reported. It is removed when the contents are disposed.
		final IPartService service = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
		service.addPartListener(this);
		parent.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				service.removePartListener(ListQuotationsGuiSGS.this);
			}
		});
	}
		
	private void createActions() 
	{
		// RemoveNode is created directly and attached to the viewer. Every other action is looked
		// up by id under the com.belrorex.common.viewerAction extension point and bound to the
		// same viewer.
		this.removeNodeAction = new RemoveNode();
		this.removeNodeAction.addToViewer(viewer);
		
		copyToClipboard			= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.CopyProductsToSystemClipBoard",viewer);
		copyOrderAction			= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.CopyOrderAction",viewer);
		pasteOrderAction		= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.PasteOrderAction",viewer);
		newProject				= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.NewProjectAction",viewer);
		newQuotation			= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.NewQuotation",viewer);
		newManufQuot			= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.NewManufQuoteAction",viewer);
		gotoAccountDetail		= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenAccount",viewer);
		viewOrderDeliveries		= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries",viewer);
		newAccountQuotation 	= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.NewAccountQuotationAction",viewer);    
		GiveBackOrder			= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.GiveBackOrderAction",viewer);   
		GiveBackProject			= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.GiveBackProjectAction",viewer);   
		cancelOrder				= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.CancelQuoteAction",viewer);   
		openOrder				= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.OpenOrder",viewer); 
		openManufQuote			= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.OpenManufQuote",viewer); 
		deleteManufQuote		= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.DeleteManufQuoteAction",viewer); 
		openProject				= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenProject",viewer); 
	}
	
	private void createContextMenu()
	{
		contextMenuMgr = new MenuManager();
		// Because the menu is emptied each time it opens, buildMenu rebuilds it from the current
		// selection instead of showing stale entries.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
					buildMenu(mgr);
			}
		});
		
	}
	
	/**
	 * With no selection the menu stays empty. Account, project, container, order and quote nodes
	 * each get their own fixed list of actions, and other node types get none. Order nodes also
	 * get a separator before the clipboard copy entry.
	 */
	void buildMenu(final IMenuManager mgr)
	{
		ITreeObject  selectedObject = (ITreeObject) ((StructuredSelection) viewer.getSelection()).getFirstElement();
		if(selectedObject == null) return;
		Object obj = selectedObject.getNodeObject();
		if(obj instanceof CustAccountClient) {
			mgr.add(gotoAccountDetail);
			mgr.add(this.newQuotation);
			mgr.add(this.newProject);
			mgr.add(this.pasteOrderAction);
			mgr.add(this.newAccountQuotation);
		}
		else if(obj instanceof CustProjectClient) {
			mgr.add(this.newQuotation);
			mgr.add(this.newManufQuot);
			mgr.add(this.pasteOrderAction);
			mgr.add(this.openProject);
			mgr.add(GiveBackProject);
		}
		else if(obj instanceof OmProjectContainerClient) {
			mgr.add(this.newQuotation);
			mgr.add(this.pasteOrderAction);
		}
		else if(obj instanceof OmOrderClient) {
			mgr.add(this.openOrder);
			mgr.add(this.copyOrderAction);
			mgr.add(this.newQuotation);
			mgr.add(GiveBackOrder);
			mgr.add(this.newManufQuot);
			mgr.add(cancelOrder);
			mgr.add(this.viewOrderDeliveries);
			mgr.add(new Separator());
			mgr.add(this.copyToClipboard);
		}
		else if(obj instanceof OmQuoteClient) {
			mgr.add(this.openManufQuote);
			mgr.add(this.deleteManufQuote);
		}
		
	}

	@Override
	public List<Action> getActions() {
		
		// Collapse-all and expand-all are looked up on each call rather than kept in fields;
		// removeNodeAction is null until createActions has run.
		List<Action> list = new LinkedList<Action>();
		list.add(this.removeNodeAction);
		list.add(ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.common.action.ext.CollapseAllAction",viewer));
		list.add(ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.common.action.ext.ExpandAllAction",viewer));
		return list;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new LinkedList<ContexteMenu>();
		// The single context menu pairs contextMenuMgr with the viewer, so this list only becomes
		// usable after createContents.
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	/**
	 * No single client is edited in this view, so the control, part, input, selection-provider and
	 * title accessors return null, and the input checks below return false.
	 */
	@Override
	public Control getControl() {
		return null;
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
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public boolean hasInput() {
		// rootTree is set at construction and never reassigned, so this returns true.
		if(this.rootTree != null)  return true;
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		
		return false;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void repaint() 
	{
		// Delegates the refresh of the whole viewer to GuiUtils.asyncRefresh.
		GuiUtils.asyncRefresh(this.viewer);
	}

	@Override
	public void requestFocus() {
		
	}

	@Override
	public void setInput(IClient input) {
		
	}

	@Override
	public boolean validateInput() {
		return true;
		
	}
	
	
	/**
	 * Builds the path account → project → container → order. Descent stops at the first volatile
	 * project, container or order. A non-volatile order ends with the path expanded, the viewer
	 * refreshed and the order node selected and revealed. The method is synchronized on this view,
	 * so it does not interleave with addQuote or addAccountQuote. Any exception is logged with the
	 * order id and swallowed, leaving whatever nodes were already inserted.
	 */
	private synchronized  void addOrder(OmOrderClient order)
	{
		//CONTROL IN THE ROOT TREE
		try
		{
		// The account is reloaded by id under this view's tag rather than taken from the order,
		// and that reloaded object is the one placed in the tree.
		CustAccountClient cli = CustFactory.getInstance().loadCustAccount(order.getCustAccountBusiness().getAccountId(),this.getClientTag());
		ITreeObject  cliTree = addInTreeIfNotChild(cli,this.rootTree);
		// Only the node's own expanded flag is set here; the viewer expands the account node
		// later, in the branches below.
		if(!cliTree.wasExpended()) cliTree.setExpended(true);
		
		CustProjectClient prj = order.getOmProjectContainer().getCustProject();
		if(!prj.isVolatile())
		{
			ITreeObject  prjTree = addInTreeIfNotChild(prj,cliTree);
			// A project node not expanded before is opened with expandNode; the account node is
			// expanded in the viewer first so that the project row exists.
			if(!prjTree.wasExpended()) {
				viewer.setExpandedState(cliTree, true);
				viewer.expandNode(prjTree);
			}
			OmProjectContainerClient con = order.getOmProjectContainer();
			if(!con.isVolatile())
			{
				ITreeObject  conTree = addInTreeIfNotChild(con,prjTree);
				if(!conTree.wasExpended())
				{
					viewer.setExpandedState(prjTree, true);
					viewer.expandNode(conTree);
				}
				
				
				// This block expands all three ancestors even if they were expanded already, so
				// the selected order is always visible after the refresh.
				if(!order.isVolatile())
				{
					ITreeObject ordTree = addInTreeIfNotChild(order,conTree);
					viewer.setExpandedState(cliTree, true);
					viewer.setExpandedState(prjTree, true);
					viewer.setExpandedState(conTree, true);
					viewer.refresh();
					viewer.setSelection(new StructuredSelection(ordTree), true);
				}
			}
		}
		
		// This loop runs even when the project or container was volatile and skipped, because its
		// quote nodes attach to the account node, not to the project.
		if(!order.isVolatile())
		{
			for(OmOrderDetailClient odetail:order.getOmOrderDetails())
			{
				// quote detail id 1 marks details not linked to a manufacturer quote
				if(!odetail.getOmQuoteDetail().getQuoteDetailId().equals(Long.valueOf(1)))
				{
					// The quote goes under the account. Example: for details whose quote detail
					// ids are 1, 1 and 42, only the quote of the detail with id 42 is inserted.
					// Two details of the same quote share one node through addInTreeIfNotChild.
					ITreeObject qTree = addInTreeIfNotChild(odetail.getOmQuoteDetail().getOmQuote(),cliTree);
					viewer.setExpandedState(qTree, true);
				}
					
			}
		}
		}
		catch (Exception e) {
			logger.error(Convertion.debugMsg("orderId:",order.getOrderId()),e);
		}
	}
	
	/**
	 * Places the quote's account under the root and its non-volatile project under the account.
	 * The quote itself is inserted only if the project node was already expanded; otherwise the
	 * project is expanded through expandNode instead. A volatile project leaves only the account
	 * node. Exceptions are logged and swallowed.
	 */
	private synchronized  void addQuote(OmQuoteClient quote)
	{
		try
		{
		//CONTROL IN THE ROOT TREE
		

		CustAccountClient cli = quote.getCustProject().getCustAccount();
		
		ITreeObject  cliTree = addInTreeIfNotChild(cli,this.rootTree);
		if(!cliTree.wasExpended()) cliTree.setExpended(true);
		
		CustProjectClient prj = quote.getCustProject();
		if(!prj.isVolatile())
		{
			ITreeObject  prjTree = addInTreeIfNotChild(prj,cliTree);
			if(!prjTree.wasExpended()) 
			{
				viewer.setExpandedState(cliTree, true);
				viewer.expandNode(prjTree);
			}
			else
			{
				addInTreeIfNotChild(quote,prjTree);
			}
			
		}
		
		
		}
		catch (Exception e) {
			logger.error("",e);
		}
	}
	
	
	/**
	 * Like addQuote, but the quote hangs directly under its account node.
	 */
	private synchronized  void addAccountQuote(OmQuoteClient quote)
	{
		try
		{
		//CONTROL IN THE ROOT TREE
		

		CustAccountClient cli = quote.getCustAccount();
		
		ITreeObject  cliTree = addInTreeIfNotChild(cli,this.rootTree);
		

		// The model loads no children for an account node, so the quote is added whether or not
		// the node was expanded before; a node not yet expanded is expanded in the viewer.
		if(!cliTree.wasExpended()) 
		{
				cliTree.setExpended(true);
				viewer.setExpandedState(cliTree, true);
		}
		addInTreeIfNotChild(quote,cliTree);
			
		
		
		
		}
		catch (Exception e) {
			logger.error("",e);
		}
	}

	/**
	 * Returns the first node that tree.getTreeObject reports for the client. Only when that list
	 * is empty does it tag the client and append a new TreeObject to this parent, so repeated
	 * calls for the same client return the same node.
	 */
	private ITreeObject addInTreeIfNotChild(IClient node,ITreeObject tree)
	{
		List<ITreeObject> childTrees = tree.getTreeObject(node);
		ITreeObject childTree = null;
		if(childTrees.size()==0)
		{
			ClientPoolTagger.getInstance().addClientTag(node, this.getClientTag());
			childTree = new TreeObject(node);
			tree.addChild(childTree);
		}
		
		else { childTree = childTrees.get(0);}
		return childTree;
	}
	
	/**
	 * Returns null when rootTree reports no node for the client; updateUi uses this to decide
	 * whether an event concerns something already shown.
	 */
	private ITreeObject getTreeNode(IClient node)
	{
		List<ITreeObject> childTrees = rootTree.getTreeObject(node);
		ITreeObject childTree = null;
		if(childTrees.size() != 0)
		{
			childTree = childTrees.get(0);		
		}
		return childTree;
	}
	
	@Override
	public void partActivated(IWorkbenchPartReference partRef) 
	{
		// Each listener callback logs the part reference and its part. getPart(false) returns only
		// a part that already exists and does not create or restore one.
		logger.info("partActivated===========" +" Id:" + partRef.getId() +" Name:" + partRef.getPartName() +" Title:" + partRef.getTitle() +"Class:" + partRef.getClass().getSimpleName() 
				+ " Title:" + partRef.getPart(false).getTitle() +"Class:" + partRef.getPart(false).getClass().getSimpleName());
		// The exact class is compared, so subclasses of Order2Editor are ignored. The editor input
		// is expected to be a BelrorexEditorInput holding an OmOrderClient.
		if(partRef.getPart(false).getClass().equals(Order2Editor.class))
		{
			logger.info("===ORDER ACTIVATED===");
			OmOrderClient order = (OmOrderClient) ((BelrorexEditorInput)((Order2Editor)partRef.getPart(false)).getEditorInput()).getInput();
			addOrder(order);
		}
		
	}
	/**
	 * Apart from partActivated, the part listener callbacks only log and never change the tree.
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		logger.info("partBroughtToTop===========" +" Id:" + partRef.getId() +" Name:" + partRef.getPartName() +" Title:" + partRef.getTitle() +"Class:" + partRef.getClass().getSimpleName() 
				+ " Title:" + partRef.getPart(false).getTitle() +"Class:" + partRef.getPart(false).getClass().getSimpleName());
		
	}
	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		logger.info("partClosed===========" +" Id:" + partRef.getId() +" Name:" + partRef.getPartName() +" Title:" + partRef.getTitle() +"Class:" + partRef.getClass().getSimpleName() 
				+ " Title:" + partRef.getPart(false).getTitle() +"Class:" + partRef.getPart(false).getClass().getSimpleName());
		
	}
	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		logger.info("partDeactivated===========" +" Id:" + partRef.getId() +" Name:" + partRef.getPartName() +" Title:" + partRef.getTitle() +"Class:" + partRef.getClass().getSimpleName() 
				+ " Title:" + partRef.getPart(false).getTitle() +"Class:" + partRef.getPart(false).getClass().getSimpleName());
		
	}
	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		logger.info("partOpened===========" +" Id:" + partRef.getId() +" Name:" + partRef.getPartName() +" Title:" + partRef.getTitle() +"Class:" + partRef.getClass().getSimpleName() 
				+ " Title:" + partRef.getPart(false).getTitle() +"Class:" + partRef.getPart(false).getClass().getSimpleName());
		
	}
	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		logger.info("partHidden===========" +" Id:" + partRef.getId() +" Name:" + partRef.getPartName() +" Title:" + partRef.getTitle() +"Class:" + partRef.getClass().getSimpleName() 
				+ " Title:" + partRef.getPart(false).getTitle() +"Class:" + partRef.getPart(false).getClass().getSimpleName());
		
	}
	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		logger.info("partVisible===========" +" Id:" + partRef.getId() +" Name:" + partRef.getPartName() +" Title:" + partRef.getTitle() +"Class:" + partRef.getClass().getSimpleName() 
				+ " Title:" + partRef.getPart(false).getTitle() +"Class:" + partRef.getPart(false).getClass().getSimpleName());
		
	}
	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) 
	{
		logger.info("partInputChanged===========" +" Id:" + partRef.getId() +" Name:" + partRef.getPartName() +" Title:" + partRef.getTitle() +"Class:" + partRef.getClass().getSimpleName() 
				+ " Title:" + partRef.getPart(false).getTitle() +"Class:" + partRef.getPart(false).getClass().getSimpleName());
		
		
	}
	@Override
	public void setAccessToUncontrolledParts() {
		
	}
	@Override
	public void softRefresh() {
		
	}
	/**
	 * Every path returns true, including failures, which are logged with the event text. A delete
	 * is forwarded to the viewer only when it concerns a quote. Events that are not DaoOperations
	 * are ignored.
	 */
	@Override
	public boolean updateUi(Object event) {
		
		if(event instanceof DaoOperation && ((DaoOperation)event).getGuiOperation().equals(DaoOperationType.DAODELETE) )
		{
			if(((DaoOperation)event).getDaoClass().equals(OmQuoteClient.class.getCanonicalName()))
			{
				viewer.updateUi(event);
				
				
			}
			return true;
		
		}
		else
		{
			if(!(event instanceof DaoOperation)) return true;
		}

		try
		{
			DaoOperation dop = (DaoOperation) event;
			// Order events reload the order under this view's tag before looking at it.
			if(dop.getDaoClass().equals(OmOrderClient.class.getCanonicalName()))
			{
				
				OmOrderClient order = (OmOrderClient) dop.reloadDao(this.getClientTag());
				
				// An order whose salesman is the context's system user is added only while it has
				// the default order status; any other status only refreshes the viewer.
				if(order.getSalesMan().getUserId().equals(UserContextSGS.getInstance().getSystemUserId()))
				{
					if(order.getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getDefaultOrderStatut().getOrderStatutId()))
					{
						addOrder(order);
						return true;
					}
					else
					{
						viewer.refresh();
						return true;
					}
				}
				else
				{
					// An order of another salesman is added only if the order it replaces, loaded
					// by getReplacedOrderId, already has a node in the tree. Otherwise the event
					// is ignored.
					OmOrderClient replacedOrder = OmFactory.getInstance().loadOmOrder(order.getReplacedOrderId(), this.getClientTag());
					
					if(getTreeNode(replacedOrder) != null)
					{
						addOrder(order);
						viewer.refresh();
					}
					return true;
				}
			}
			
			// A reloaded quote attaches under its project node if that node is shown, else
			// directly under its account node if that one is shown. A quote with neither, or a
			// null reload, is ignored.
			if(dop.getDaoClass().equals(OmQuoteClient.class.getCanonicalName()))
			{
				OmQuoteClient quote = (OmQuoteClient) dop.reloadDao(this.getClientTag());
				
				if(quote != null) 
				{
					
					if(getTreeNode(quote.getCustProject()) != null)
					{
						addQuote(quote);
						viewer.refresh();
						return true;
					}
					else
					{
						
						if(getTreeNode(quote.getCustAccount()) != null)
						{
							addAccountQuote(quote);
							viewer.refresh();
						}
						return true;
					}
					
				}
				
				return true;
			}
			
			
			
			return true;
		}
		catch(Exception e)
		{
			logger.error(event.toString(),e);
			return true;
		}
		
	}
	/**
	 * The view never becomes dirty or takes locks: there is no dirty controller, save and lock
	 * requests return false, and cancel, close-lock and access changes do nothing.
	 */
	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}
	@Override
	public boolean saveAction() {
		
		return false;
	}
	@Override
	public void cancelUpdateAction() {
		
		
	}
	@Override
	public boolean openLockEdit() {
		
		return false;
	}
	@Override
	public void closeLockEdit() {
		
		
	}
	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
		
	}
	@Override
	public boolean isLocking() {
		
		return false;
	}
	
	
}
