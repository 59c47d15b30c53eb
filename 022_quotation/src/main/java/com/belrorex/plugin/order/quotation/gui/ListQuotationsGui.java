/*
 * Shows a single tree of customer accounts, projects, project containers, orders and quotes,
 * filled as orders are opened or saved in QuotationPool. getInstance creates the one instance
 * together with the static root tree, and the instance registers itself as a pool observer from
 * the start. createContents then builds the viewer and the actions that the menu, the double-click
 * handler and update use. On a pool event, update adds any missing account, project, container and
 * order nodes for the current order, then selects the order and refreshes. The context menu is
 * rebuilt on every opening from the type of the first selected node.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.action.CollapseAllAction;
import com.belrorex.main.action.ExpandAllAction;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.order.quotation.action.CopyProductsToSystemClipBoard;
import com.belrorex.plugin.order.quotation.action.ext.RemoveNode;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationListLabelProvider;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPoolEventsWrapper;
import com.belrorex.plugin.order.quotation.tree.QuotationTreeImpl;
import com.belrorex.utils.gui.GuiUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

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
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ListQuotationsGui implements IGuiBelrorex, IMenuListener, Observer {

	public final static String ID = ListQuotationsGui.class.getCanonicalName();

	static final Logger logger = Logger.getLogger(ListQuotationsGui.class);

	/**
	 * Shared by every instance. Each node that addInTreeIfNotChild creates is tagged with it, and
	 * it is also passed when accounts are loaded.
	 */
	final static ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);

	private static ListQuotationsGui instance = null;

	private MenuManager contextMenuMgr;

	/**
	 * A private lock object, so pool notifications change the tree one at a time.
	 */
	private Object syncObject = new Boolean(false);

	TreeViewerControler viewer;

	/**
	 * Created together with the instance in getInstance, so hasInput is true once getInstance has
	 * run.
	 */
	private static QuotationTreeImpl rootTree;

	/**
	 * Each of these actions stays null until createActions obtains it from the extension point.
	 */
	private ViewerActionAbstract newQuotation;
	private ViewerActionAbstract newManufQuot;

	private RemoveNode removeNodeAction;
	private ViewerActionAbstract gotoAccountDetail;
	private ViewerActionAbstract pasteOrderAction;
	private ViewerActionAbstract copyOrderAction;
	private ViewerActionAbstract newProject;
	private ViewerActionAbstract viewOrderDeliveries;
	private ViewerActionAbstract openOrder;
	private ViewerActionAbstract openManufQuote;
	private ViewerActionAbstract genManufQuote;
	private CopyProductsToSystemClipBoard copyToClipboard;

	/**
	 * Observing begins here, so pool events reach the instance from the first getInstance call,
	 * even before createContents runs.
	 */
	private ListQuotationsGui() {
		QuotationPool.getInstance().addObserver(this);
	}

	public static ListQuotationsGui getInstance() {
		if (instance == null) {
			instance = new ListQuotationsGui();
			rootTree = new QuotationTreeImpl();
		}
		return instance;
	}

	/**
	 * Create contents of the view part.
	 * 
	 * @param parent
	 * @wbp.parser.entryPoint
	 */
	public void createContents(Composite parent) {

		
		viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.FULL_SELECTION);
		ColumnViewerToolTipSupport.enableFor(viewer);
		viewer.setContentProvider(BelrorexContentProvider.getInstance());
		viewer.setLabelProvider(new QuotationListLabelProvider());
		// Sibling nodes are ordered by the comparator shared for quotation lists.
		viewer.setComparator(ViewerComparatorProvider.forListQuotation);
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Only the first selected node counts. An order opens through openOrder, a quote
				// through openManufQuote, and any other node type does nothing.
				StructuredSelection selection = (StructuredSelection) viewer.getSelection();
				ITreeObject node = (ITreeObject) selection.getFirstElement();
				if (node.getNodeObject() instanceof OmOrderClient) {
					if (openOrder.isEnabled()) {
						openOrder.run();
					}
				}
				else if (node.getNodeObject() instanceof OmQuoteClient) {
					if (openManufQuote.isEnabled()) {
						openManufQuote.run();
					}
				}
			}
		});
		viewer.setInput(rootTree);
		// Actions and menu are created after the viewer because each action is bound to it.
		createActions();
		createContextMenu();
	}

	/*
	 * Build actions to perform on this list
	 */
	private void createActions() {
		
		removeNodeAction = new RemoveNode();
		// RemoveNode attaches itself to the viewer, while the clipboard action receives the viewer
		// in its constructor.
		removeNodeAction.addToViewer(viewer);
		copyToClipboard = new CopyProductsToSystemClipBoard(viewer);
		// Each remaining action is looked up under the same viewer-action extension point by a
		// fully qualified class name and bound to this viewer.
		copyOrderAction = ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.CopyOrderAction", viewer);
		pasteOrderAction = ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.PasteOrderAction", viewer);
		newProject = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewProjectAction", viewer);
		gotoAccountDetail = ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenAccount",
				viewer);
		viewOrderDeliveries = ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction", "com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries",
				viewer);
		openOrder = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.OpenOrder", viewer);
		openManufQuote = ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.OpenManufQuote",
				viewer);
		newQuotation = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.NewQuotation", viewer);
		newManufQuot = ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.NewManufQuoteAction",
				viewer);
		genManufQuote = ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.GenerateManufQuote",
				viewer);
	}

	private void createContextMenu() {

		contextMenuMgr = new MenuManager();
		// The menu is cleared before each showing, and buildMenu fills it again for the current
		// selection.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				buildMenu(mgr);
			}
		});

	}

	/**
	 * Only the first selected node decides the entries, and an empty selection leaves the menu
	 * empty. For example, a project node gives new quotation, new manufacturing quote and paste.
	 * An order node gives open, copy, new quotation and deliveries, then a separator, then
	 * generate and copy to clipboard.
	 */
	void buildMenu(IMenuManager mgr) {
		StructuredSelection selection = (StructuredSelection) viewer.getSelection();
		ITreeObject selectedObject = (ITreeObject) selection.getFirstElement();

		if (selectedObject == null)
			return;

		Object obj = selectedObject.getNodeObject();

		if (obj instanceof CustAccountClient) {
			mgr.add(gotoAccountDetail);
			mgr.add(newQuotation);
			mgr.add(newProject);
			mgr.add(pasteOrderAction);
		}
		else if (obj instanceof CustProjectClient) {
			mgr.add(newQuotation);
			mgr.add(newManufQuot);
			mgr.add(pasteOrderAction);
		}
		else if (obj instanceof OmProjectContainerClient) {
			mgr.add(newQuotation);
			mgr.add(pasteOrderAction);
		}
		else if (obj instanceof OmOrderClient) {
			mgr.add(openOrder);
			mgr.add(copyOrderAction);
			mgr.add(newQuotation);
			mgr.add(viewOrderDeliveries);
			mgr.add(new Separator());
			mgr.add(genManufQuote);
			mgr.add(copyToClipboard);
		}
		else if (obj instanceof OmQuoteClient) {
			mgr.add(openManufQuote);
		}
	}

	private void manageSelectionChanged(SelectionChangedEvent event) {
		// Si un vide est pass alors on sort
		if (!event.getSelection().isEmpty()) {
			StructuredSelection selection = (StructuredSelection) (event.getSelection());

			ITreeObject selectedObject = (ITreeObject) (selection.getFirstElement());

			Object nodeObject = selectedObject.getNodeObject();

			if (nodeObject instanceof OmOrderClient) {
				QuotationPool.getInstance().selectEditor((OmOrderClient) nodeObject);
			}
			else if (nodeObject instanceof CustAccountClient) {
				newProject.setInput((CustAccountClient) nodeObject);
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<Action> getActions() {
		List<Action> list = new LinkedList<Action>();
		((List) list).add(removeNodeAction);
		list.add(new CollapseAllAction(viewer));
		list.add(new ExpandAllAction(viewer));
		return list;
	}

	@Override
	public ClientTag getClientTag() {

		return TAG;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new LinkedList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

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
		// A priori pas d'entr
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
		// True once getInstance has created the root tree, whatever setInput receives.
		if (rootTree != null) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean inputNeedLocking() {
		// A priori rien verouiller
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Une liste n'est pas une entr
		return false;
	}

	@Override
	public void repaint() {

		// Uses the same refresh as update does after each pool event.
		GuiUtil.asyncRefresh(viewer);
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

	@Override
	public void menuAboutToShow(IMenuManager manager) {
	}

	public void update(Observable o, Object arg) {

		// Pool events are handled one at a time, so two notifications cannot add nodes at the same
		// moment.
		synchronized (syncObject) {
			if (arg instanceof QuotationPoolEventsWrapper) {
				// EDITOR_OPENED or ORDER_SAVED adds the order's path and then selects it, and
				// ORDER_SELECTED only selects. Any other event type only refreshes, and an
				// argument that is not a pool event is ignored.
				switch (((QuotationPoolEventsWrapper) arg).getEventType()) {
					case ORDER_SAVED:
					case EDITOR_OPENED:
						addOrder();
						// falls through to select the current order
					case ORDER_SELECTED:
						selectionne(QuotationPool.getInstance().getCurrentOrder());
						break;

					default:
						break;
				}
				// Runs for every pool event, including types the switch does not handle.
				GuiUtil.asyncRefresh(viewer);
			}
		}
	}

	private void addOrder() {

		// Any exception is logged, including one caused by a null current order. Levels already
		// added before the failure stay in the tree.
		try {
			OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();

			// The account is reloaded from its id under this view's tag rather than taken from the
			// order.
			CustAccountClient cli = CustFactory.getInstance().loadCustAccount(
					order.getCustAccountBusiness().getAccountId(), getClientTag());

			ITreeObject cliTree = addInTreeIfNotChild(cli, rootTree);
			// The account node is marked expanded every time. Project and container nodes are
			// expanded through the viewer only when they were not already expanded.
			cliTree.setExpended(true);
			CustProjectClient prj = order.getOmProjectContainer().getCustProject();

			// Each level is added only if the one above is not volatile. A volatile project stops
			// at the account, and a volatile container stops at the project. A volatile order gets
			// its container but no node of its own.
			if (!prj.isVolatile()) {
				ITreeObject prjTree = addInTreeIfNotChild(prj, cliTree);
				if (!prjTree.wasExpended()) {
					viewer.expandNode(prjTree);
				}

				OmProjectContainerClient con = order.getOmProjectContainer();
				if (!con.isVolatile()) {
					ITreeObject conTree = addInTreeIfNotChild(con, prjTree);
					if (!conTree.wasExpended()) {
						viewer.expandNode(conTree);
					}
					if (!order.isVolatile()) {
						addInTreeIfNotChild(order, conTree);
					}
				}
			}
		}
		catch (Exception e) {
			logger.error("", e);
		}
	}

	private void selectionne(IClient node) {
		// A null client leaves the selection unchanged, and so does a client with no node in the
		// tree.
		if (node == null) {
			return;
		}
		@SuppressWarnings("synthetic-access")
		List<ITreeObject> found = rootTree.getTreeObject(node);

		if (found.size() > 0) {
			StructuredSelection selection = new StructuredSelection(found.get(0));
			viewer.setSelection(selection, true);
		}
	}

	private ITreeObject addInTreeIfNotChild(IClient node, ITreeObject tree) {
		// An existing node for the client is reused, so repeated calls with the same client return
		// the same node without adding a duplicate.
		List<ITreeObject> childTrees = tree.getTreeObject(node);
		ITreeObject childTree = null;
		if (childTrees.size() == 0) {
			// A new node's client is tagged with this view's tag before the node is created and
			// added under the given parent.
			ClientPoolTagger.getInstance().addClientTag(node, getClientTag());
			childTree = new TreeObject(node);
			tree.addChild(childTree);
		}
		else {
			childTree = childTrees.get(0);
		}
		return childTree;
	}
}
