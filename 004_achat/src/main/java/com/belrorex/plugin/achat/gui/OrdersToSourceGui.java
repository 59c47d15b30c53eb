/*
 * Builds a view of customer orders awaiting sourcing: a filter text box above a multi-select tree
 * whose input is an OrdersToSourceTreeImpl root. createContents lays out both widgets, adds five
 * order columns and a single ViewerFilter, resolves the viewer actions by extension id and builds
 * the context menu. The filter hides orders that are fully delivered, fully sourced while the
 * AllSourced toggle is on, below the sourcing status, or without a product type the user may see,
 * and keeps those whose reference or customer name matches the typed text. createContents must run
 * before repaint, softRefresh, getActions or the menu accessors, since they use the fields it
 * sets.
 */
package com.belrorex.plugin.achat.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.FilterAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.tree.OrdersToSourceTreeImpl;
import com.belrorex.plugin.achat.tree.TreeColorProviderOrder;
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

public class OrdersToSourceGui implements IGuiBelrorex {

	public final static String ID = OrdersToSourceGui.class.getCanonicalName();

	final static Logger logger = Logger.getLogger(OrdersToSourceGui.class);

	private TreeViewerControler viewerSourcing;
	private OrdersToSourceTreeImpl rootSourcingTree;

	/**
	 * Created on the first getClientTag call and reused afterwards, so every call on this instance
	 * returns the same tag.
	 */
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {

		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());

		return clientTag;

	}

	private Composite parent;

	private MenuManager contextMenuMgr;

	public void SourceTreeGui() {

	}

	public IClient getInput() {

		return null;
	}

	@Override
	public void setInput(IClient _input) {

	}

	@Override
	public void createContents(Composite _parent) {
		// Kept so getControl can return this composite and repaint can re-lay it out.
		parent = _parent;

		this.parent.setLayout(new FormLayout());
		// Text
		filtre = new Text(parent, SWT.BORDER);
		// Pins the filter box across the full width, from the top edge down to 24 pixels; the tree
		// is attached below it.
		FormData fd_filtre = new FormData();
		fd_filtre.right = new FormAttachment(100, 0);
		fd_filtre.bottom = new FormAttachment(0, 24);
		fd_filtre.top = new FormAttachment(0, 0);
		fd_filtre.left = new FormAttachment(0, 0);
		filtre.setLayoutData(fd_filtre);

		// This root object is the viewer input; softRefresh rebuilds it in place instead of
		// replacing the input.
		rootSourcingTree = new OrdersToSourceTreeImpl();

		viewerSourcing = new TreeViewerControler(parent, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION,
				ID);
		viewerSourcing.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewerSourcing.setInput(rootSourcingTree);
		// One color provider instance is shared by all five columns.
		TreeColorProviderOrder color = new TreeColorProviderOrder();

		// Only this first column gets a fixed width of 250; viewerSourcingRefresh packs the
		// columns from index 1 on, which are the four that pass -1.
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderClient.class, SWT.LEFT,
				"CustAccountBusiness.Name", "Customer", 250, color, null);

		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderClient.class, SWT.LEFT, "DocRef", "Order", -1, color,
				null);

		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderClient.class, SWT.LEFT, "BookDate", "BookDate", -1,
				color, Convertion.dateFormatter_dd_MM_yyyy);

		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderClient.class, SWT.RIGHT, "CustomerPrice", "Total",
				-1, color, Convertion.decimalFormatter);

		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderClient.class, SWT.RIGHT, "SalesMan.Login",
				"SalesRep", -1, color, null);

		// The ViewerFilter below reads isFiltering each time it tests a row, so this toggle
		// decides whether fully sourced orders are hidden.
		filterAllSourced = new FilterAction(viewerSourcing, false, "AllSourced",
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/SUPPLIERCRATE_SMALL.png"),
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/SUPPLIERCRATE_DISABLE_SMALL.png"));
		// Each element must be an ITreeObject wrapping an OmOrderClient. The checks run in order:
		// delivered, fully sourced with the toggle on, status id below the sourcing status id, no
		// permitted product type, then the text match. The first failing check returns false.
		viewerSourcing.addFilter(new ViewerFilter() {

			public boolean select(Viewer viewer, Object parentElement, Object element) {
				OmOrderClient oc;
				try {
					oc = (OmOrderClient) ((ITreeObject) element).getNodeObject();

					// si est delivre
					if (oc.isAllDelivered())
						return false;

					// si tout est deja source et que le filtre est actif
					if (oc.isAllSource() && filterAllSourced.isFiltering())
						return false;

					// si statut < a statut sourcing order on masque la commande
					if (oc.getCurrentStatut().getOrderStatutId() < LuFactory.getInstance()
							.getSourcingOrderStatus().getOrderStatutId())
						return false;

					// on rejette si aucun type de produit de la commande n'est
					// autorise par les droits
					Boolean allowed = false;
					// An order passes if at least one of CLOUD, CPP or HARDWARE is among its
					// product type names and the user may execute the component named by the
					// LuProductTypeClient class name plus that suffix. For example, an order with
					// CPP and HARDWARE where only HARDWARE is permitted is kept. Other type names
					// never grant access.
					if ((oc.getProductTypeNames().contains("CLOUD") && UserContextSGS.getInstance()
							.canExecuteComponent(LuProductTypeClient.class.getCanonicalName() + ".CLOUD"))
							|| (oc.getProductTypeNames().contains("CPP") && UserContextSGS.getInstance()
									.canExecuteComponent(LuProductTypeClient.class.getCanonicalName() + ".CPP"))
							|| (oc.getProductTypeNames().contains("HARDWARE") && UserContextSGS.getInstance()
									.canExecuteComponent(LuProductTypeClient.class.getCanonicalName() + ".HARDWARE")))
						allowed = true;
					else
						return false;

					// Only the typed text is upper-cased and taken literally, so "ab" matches a
					// DocRef "XAB12" but not "xab12". Empty text matches every row.
					Pattern pattern = Pattern.compile(".*" + Pattern.quote(filtre.getText().toUpperCase()) + ".*");

					// Reaching this point means a product type was permitted, so the row is kept
					// when either the order reference or the customer name matches the pattern.
					return (allowed && (pattern.matcher(oc.getDocRef()).matches() || pattern
							.matcher(oc.getCustAccountBusiness().getName()).matches()));

				} catch (FetchException _e) {

					// A FetchException from any call in the checks is logged under this message
					// and hides the row instead of propagating out of the filter.
					logger.error("CustAccountBusiness Not Fetched in OmOrderClient", _e);
					return false;
				}

			}
		});

		// Registers the text box with the viewer through DynamicViewerFilter; the filter above
		// reads the box text on each test, so new text takes effect only when the viewer
		// refreshes.
		new DynamicViewerFilter(filtre, viewerSourcing, 1000);

		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		// The tree's top is attached to the bottom of the filter box, so the tree fills the rest
		// of the composite.
		fd_arbre.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
		viewerSourcing.getTree().setLayoutData(fd_arbre);
		viewerSourcing.getTree().setLayoutData(fd_arbre);
		viewerSourcing.getTree().setHeaderVisible(true);
		viewerSourcing.getTree().setLinesVisible(true);

		// Fills and expands the tree once before the actions and the menu are wired.
		viewerSourcingRefresh();

		// Each action is looked up under the same extension point id by its own action id and
		// bound to viewerSourcing; getActions and the context menu then use these fields.
		openOrderDetail = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.OpenOrder",
				viewerSourcing);
		openCustomer = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenAccount",
				viewerSourcing);

		viewOrderDeliveryAction = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries",
				viewerSourcing);

		checkOrderAction = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.CheckOrderAction",
				viewerSourcing);

		addCommentSourcing = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.event.action.ext.NewCommentSourcingAction4Sourcing", viewerSourcing);
		
		deliverCloudOrder = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.CloudAutoDeliverAction", viewerSourcing);
		
		tryAutoSource = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.TryAutoSourcingOrderAction", viewerSourcing);

		
		// Must follow the lookups above, because the menu listener adds these action fields each
		// time the menu is shown.
		createContextMenu();
	}

	/**
	 * Refreshes filtering and content, expands every node so nested rows show, then packs each
	 * column from index 1 on; column 0 keeps its width of 250.
	 */
	private void viewerSourcingRefresh() {

		int i, n;
		viewerSourcing.refresh();
		viewerSourcing.expandAll();
		n = viewerSourcing.getTree().getColumnCount();
		for (i = 1; i < n; i++) {
			viewerSourcing.getTree().getColumn(i).pack();
		}

	}

	@Override
	public boolean validateInput() {
		return true;

	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Built on the first getGuiPartsToControl call and cached.
	 */
	private List<GuiPartToControl> parts;

	private Text filtre;

	private ViewerActionAbstract openOrderDetail;

	private ViewerActionAbstract openCustomer;

	private FilterAction filterAllSourced;

	private ViewerActionAbstract viewOrderDeliveryAction;

	private ViewerActionAbstract checkOrderAction;

	private ViewerActionAbstract addCommentSourcing;

	private ViewerActionAbstract deliverCloudOrder;
	
	private ViewerActionAbstract tryAutoSource;

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {

		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			// Only the tree is registered, under ID plus ".viewerSourcing". Call this after
			// createContents, because the list is cached with whatever viewerSourcing holds on the
			// first call.
			parts.add(new GuiPartToControl(ID, viewerSourcing, ID + ".viewerSourcing", false));
		}
		return parts;
	}

	/**
	 * Returns a new list of five actions on each call; the comment, cloud delivery and
	 * auto-sourcing actions appear only in the context menu.
	 */
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();

		actions.add(openOrderDetail);
		actions.add(openCustomer);
		actions.add(filterAllSourced);
		actions.add(viewOrderDeliveryAction);
		actions.add(checkOrderAction);

		return actions;
	}

	protected void createContextMenu() {

		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing and rebuilt by the listener, so the isAllowed
		// checks below are re-evaluated every time it opens.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager mgr) {

				mgr.add(openOrderDetail);

				mgr.add(openCustomer);

				mgr.add(filterAllSourced);

				mgr.add(viewOrderDeliveryAction);

				mgr.add(checkOrderAction);

				mgr.add(addCommentSourcing);

 // These two are added only when isAllowed is true at the moment the menu opens; the six above are
 // always added.
 if(deliverCloudOrder.isAllowed())
				 mgr.add(deliverCloudOrder);				
 if(tryAutoSource.isAllowed())
					 mgr.add(tryAutoSource);

			}

		});
	}

	/**
	 * Returns a new single-entry list pairing the menu built by createContextMenu with the tree
	 * viewer.
	 */
	public List<ContexteMenu> getContexteMenus() {

		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();

		menus.add(new ContexteMenu(contextMenuMgr, viewerSourcing));
		return menus;
	}

	public ISelectionProvider getSelectionProvider() {

		return this.viewerSourcing;
	}

	/**
	 * Refreshes and re-packs the tree, then re-lays out the composite so the filter box and the
	 * tree are repositioned.
	 */
	public void repaint() {
		viewerSourcingRefresh();
		parent.layout();
	}

	/**
	 * Always false, as are isSameInput, inputNeedLocking and hasInput; this view takes no input,
	 * and getInput returns null.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {

		return false;
	}

	public boolean isSameInput(IClient daoClient) {

		return false;
	}

	public boolean inputNeedLocking() {

		return false;
	}

	public boolean hasInput() {

		return false;
	}

	public Control getControl() {

		return parent;
	}

	public String getTitle() {

		return "Orders To Source";
	}

	public void requestFocus() {

	}

	public boolean isWritable() {

		return true;
	}

	public void setAccessToUncontrolledParts() {

	}

	/**
	 * Rebuilds only the root model; unlike repaint, this method does not itself refresh the viewer
	 * or re-pack its columns.
	 */
	public void softRefresh() {
		rootSourcingTree.rebuildTree();

	}

	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
