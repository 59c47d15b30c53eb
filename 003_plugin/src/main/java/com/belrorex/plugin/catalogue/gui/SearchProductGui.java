/*
 * Builds an SWT search panel with two tabs of search criteria, a "Web" one backed by SearchProduct
 * and a "Catalogue" one backed by SearchCatProduct, above a results tree and a NavRecord pager.
 * The panel observes both search widgets: update receives an Integer total, a List of results or a
 * query String, and keeps that query in hql. Page changes then come back through navRecordChanged,
 * which either asks the catalogue widget for the page or reruns hql through CatFactory. Both paths
 * refill the shared rootProduct in place and call repaint. createContents must run before repaint,
 * setInput, update or navRecordChanged, because those dereference fields it creates.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.swt.SearchCatProduct;
import com.belrorex.main.swt.SearchProduct;
import com.belrorex.main.treeImpls.ProductSearchContainerImpl;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.catalogue.action.AddPricingRuleAction;
import com.belrorex.plugin.catalogue.action.PushProductAction;
import com.belrorex.plugin.catalogue.tree.AppTreeImpl;
import com.belrorex.utils.ChronoTimer;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class SearchProductGui implements IGuiBelrorex, Observer,
        INavRecordChangedListener {
    /**
     * Canonical class name, returned by getGuiId as this panel's identifier.
     */
    public static final String ID = SearchProductGui.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(SearchProductGui.class);

    private Composite parent;
    private Group resultGroup;
    private ProductSearchContainerImpl rootProduct;
    private TreeViewerControler viewerProduct;
    private CatAppTreeClient input;
    private MenuManager contextMenuMgr;
    private SearchProduct searchAppTreeProduct;
    private SearchCatProduct searchCatProduct;
    private AddPricingRuleAction addPricingRule;
    private ViewerActionAbstract openDialogShopPricesAction;
    private PushProductAction pushProduct;
    private TabFolder tabFolder;
    private TabItem tabItemSearchAppTree;
    private Composite compositeSearchAppTree;
    private TabItem tabItemSearchCatProduct;
    private Composite compositeSearchCatProduct;
    private Composite searchCriteria;

    private ClientTag clientTag = null;

    @Override
    public ClientTag getClientTag() {
	// The tag is created on the first call and then reused. Its name uses the hash of the Class
	// object, not of this instance, so every instance builds the same name string.
	if (clientTag == null) {
	    clientTag = ClientPoolTagger.getInstance().createClientTag(
		    this.getClass().getCanonicalName() + "@"
			    + this.getClass().hashCode());
	}
	return clientTag;
    }

    private NavRecord navRecord;
    /**
     * Null while results arrive as ready-made lists; once set, each page change reruns this query
     * instead of delegating to searchCatProduct.
     */
    private String hql;
    /**
     * Built when the object is constructed, passed to searchProductsPage, and cleared by name
     * before each page query in navRecordChanged.
     */
    private ClientTag hqlTAG = ClientPoolTagger.getInstance().createClientTag(
	    this.getClass().getCanonicalName()+".hql@" + this.getClass().hashCode());

    public void createContents(Composite _parent) {
	parent = _parent;

	FormLayout parentLayout = new FormLayout();
	parentLayout.spacing = 2;
	parentLayout.marginWidth = 5;
	parentLayout.marginHeight = 5;
	parent.setLayout(parentLayout);
	parent.setBackgroundMode(SWT.INHERIT_FORCE);

	searchCriteria = new Composite(parent, SWT.NONE);
	searchCriteria.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC));
	FormData fd_searchCriteria = new FormData();
	fd_searchCriteria.top = new FormAttachment(0, 0);
	fd_searchCriteria.left = new FormAttachment(0, 0);
	fd_searchCriteria.right = new FormAttachment(100, 0);
	searchCriteria.setLayoutData(fd_searchCriteria);
	FormLayout searchCriteriaLayout = new FormLayout();
	searchCriteriaLayout.spacing = 0;
	searchCriteriaLayout.marginWidth = 0;
	searchCriteriaLayout.marginHeight = 0;
	searchCriteria.setLayout(searchCriteriaLayout);

	tabFolder = new TabFolder(searchCriteria, SWT.NONE);
	FormData fd_tabFolder = new FormData();
	fd_tabFolder.top = new FormAttachment(0, 0);
	fd_tabFolder.left = new FormAttachment(0, 0);
	fd_tabFolder.right = new FormAttachment(100, 0);
	fd_tabFolder.bottom = new FormAttachment(100, 0);
	tabFolder.setLayoutData(fd_tabFolder);
	// One image serves both tab items, so it is disposed once, with the tab folder, rather than
	// per tab.
	final Image searchImage = Activator.getImageDescriptor(
		"icons/SMALL/SEARCH_SMALL.png").createImage();
	tabFolder.addDisposeListener(new DisposeListener() {
	    public void widgetDisposed(DisposeEvent e) {
		searchImage.dispose();
	    }
	});

	tabItemSearchAppTree = new TabItem(tabFolder, SWT.NONE);
	tabItemSearchAppTree.setText("Web");
	tabItemSearchAppTree.setImage(searchImage);

	compositeSearchAppTree = new Composite(tabFolder, SWT.NONE);
	GridLayout compositeSearchAppTreeLayout = new GridLayout();
	compositeSearchAppTreeLayout.marginWidth = 0;
	compositeSearchAppTreeLayout.marginHeight = 0;
	compositeSearchAppTree.setLayout(compositeSearchAppTreeLayout);
	tabItemSearchAppTree.setControl(compositeSearchAppTree);

	searchAppTreeProduct = new SearchProduct(compositeSearchAppTree, true,
		false);
	// The web search starts with no input; setInput supplies it later.
	searchAppTreeProduct.setInput(null);
	searchAppTreeProduct.addObserver(this);

	tabItemSearchCatProduct = new TabItem(tabFolder, SWT.NONE);
	tabItemSearchCatProduct.setText("Catalogue");
	tabItemSearchCatProduct.setImage(searchImage);

	compositeSearchCatProduct = new Composite(tabFolder, SWT.NONE);
	GridLayout compositeSearchCatProductLayout = new GridLayout();
	compositeSearchCatProductLayout.marginWidth = 0;
	compositeSearchCatProductLayout.marginHeight = 0;
	compositeSearchCatProduct.setLayout(compositeSearchCatProductLayout);
	tabItemSearchCatProduct.setControl(compositeSearchCatProduct);

	searchCatProduct = new SearchCatProduct(compositeSearchCatProduct,
		AppTreeImpl.ID, true);
	searchCatProduct.addObserver(this);

	resultGroup = new Group(parent, SWT.NONE);
	resultGroup.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC));
	FormData fd_resultGroup = new FormData();
	// Results sit directly under the criteria area and share its left and right edges.
	fd_resultGroup.top = new FormAttachment(searchCriteria, 0, SWT.BOTTOM);
	fd_resultGroup.left = new FormAttachment(searchCriteria, 0, SWT.LEFT);
	fd_resultGroup.right = new FormAttachment(searchCriteria, 0, SWT.RIGHT);
	fd_resultGroup.bottom = new FormAttachment(100, 0);
	resultGroup.setLayoutData(fd_resultGroup);
	resultGroup.setText("Results");

	FormLayout fd_importedGroupLayout = new FormLayout();
	fd_importedGroupLayout.spacing = 2;
	fd_importedGroupLayout.marginWidth = 5;
	fd_importedGroupLayout.marginHeight = 5;
	resultGroup.setLayout(fd_importedGroupLayout);
	// The viewer's input is set once; later searches rebuild this root in place rather than
	// replacing it.
	rootProduct = ProductSearchContainerImpl.getInstance();
	viewerProduct = new TreeViewerControler(resultGroup, SWT.BORDER
		| SWT.V_SCROLL | SWT.MULTI, false);

	FormData fd_tree = new FormData();
	fd_tree.top = new FormAttachment(0, 0);
	fd_tree.right = new FormAttachment(100, 0);
	fd_tree.left = new FormAttachment(0, 0);
	fd_tree.bottom = new FormAttachment(100, 0);
	viewerProduct.getTree().setLayoutData(fd_tree);
	viewerProduct.setLabelProvider(new WorkbenchLabelProvider());
	viewerProduct.setContentProvider(new BaseWorkbenchContentProvider());
	viewerProduct.setInput(rootProduct);

	viewerProduct.setComparator(new TreeObjectComparator());
	// Expands the root and its direct children so the first level of results is visible.
	viewerProduct.expandToLevel(2);

	navRecord = new NavRecord(parent, SWT.NONE);
	// Changes the FormData already set on resultGroup: its bottom moves from the form edge to the
	// top of the pager, so the results end where the pager begins.
	fd_resultGroup.bottom = new FormAttachment(navRecord, 0, SWT.TOP);

	FormData fd_navRecord = new FormData();
	fd_navRecord.bottom = new FormAttachment(100, 0);
	fd_navRecord.right = new FormAttachment(100, 0);
	navRecord.setLayoutData(fd_navRecord);
	navRecord.addNavRecordChangedListener(this);

	// The actions act on viewerProduct and must exist before createContextMenu, whose listener
	// adds these fields.
	addPricingRule = new AddPricingRuleAction(viewerProduct);
	pushProduct = new PushProductAction(viewerProduct);
	openDialogShopPricesAction = ExtensionPointManager
		.getViewerOpener("com.belrorex.main.viewerAction",
			"com.belrorex.plugin.catalogue.action.ext.OpenDialogShopPrices",
			viewerProduct);

	createContextMenu();
	repaint();
    }

    /**
     * Builds a new list on each call, in the same order the context menu uses.
     */
    public List<Action> getActions() {
	List<Action> actions = new ArrayList<Action>();
	actions.add(addPricingRule);
	actions.add(pushProduct);
	actions.add(openDialogShopPricesAction);
	return actions;
    }

    public List<ContexteMenu> getContexteMenus() {
	List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
	menus.add(new ContexteMenu(contextMenuMgr, viewerProduct));
	return menus;
    }

    public String getGuiId() {
	return SearchProductGui.ID;
    }

    public List<GuiPartToControl> getGuiPartsToControl() {
	// Returns null rather than an empty list, so callers must check before iterating.
	return null;
    }

    public IClient getInput() {
	return input;
    }

    public ISelectionProvider getSelectionProvider() {
	return viewerProduct;
    }

    public boolean inputNeedLocking() {
	return false;
    }

    /**
     * True only when both inputs exist, daoClient is a CatAppTreeClient, and the app tree ids are
     * equal by equals. For example, a current id of 5 against a client with id 5 gives true, and
     * against id 6 gives false.
     */
    public boolean isSameInput(IClient daoClient) {
	if (input == null) {
	    return false;
	} else if (daoClient == null) {
	    return false;
	} else if (daoClient instanceof CatAppTreeClient) {
	    return input.getAppTreeId().equals(
		    ((CatAppTreeClient) daoClient).getAppTreeId());
	}
	return false;
    }

    public boolean isValidCandidateInput(IClient daoClient) {
	return daoClient instanceof CatAppTreeClient;
    }

    public void repaint() {
	searchAppTreeProduct.repaint();
	searchCatProduct.repaint();
	viewerProduct.refresh();
	resultGroup.layout();
	searchCriteria.layout();
	parent.layout();
    }

    /**
     * A non-null argument that is not a CatAppTreeClient fails the cast here;
     * isValidCandidateInput reports which clients are accepted. Only the web tab receives the
     * input.
     */
    public void setInput(IClient _input) {
	if (_input != null) {
	    input = (CatAppTreeClient) _input;
	} else {
	    input = null;
	}
	searchAppTreeProduct.setInput(input);

    }

    public boolean validateInput() {
	return true;
    }

    protected void createContextMenu() {
	contextMenuMgr = new MenuManager();
	// The menu is emptied before each showing, so the listener can add the three actions again
	// without duplicating them.
	contextMenuMgr.setRemoveAllWhenShown(true);
	contextMenuMgr.addMenuListener(new IMenuListener() {
	    public void menuAboutToShow(IMenuManager mgr) {
		mgr.add(addPricingRule);
		mgr.add(pushProduct);
		mgr.add(openDialogShopPricesAction);
	    }
	});
    }

    /**
     * Only the two search widgets are handled. An Integer sets the pager total; a List is shown at
     * once; a String is a query whose matches are counted, and its rows load only when
     * navRecordChanged runs.
     */
    public void update(Observable observable, Object arg) {
	if (observable instanceof SearchProduct
		|| observable instanceof SearchCatProduct) {
	    if (arg instanceof Integer) {
		navRecord.setTotalRecord(((Integer) arg).intValue());
	    } else if (arg instanceof List) {
		// Clearing hql sends later page changes to searchCatProduct.loadCatProduct.
		hql = null;
		rootProduct.rebuildTree();
		rootProduct.addNodeList2Tree((List) arg);
		repaint();
	    } else if (arg instanceof String) {
		// The pager is reset before the new query is stored and counted. With a count of 37, only
		// the total is set here; with 0, the tree is also emptied, since no page will load.
		navRecord.reset();
		hql = (String) arg;
		int cnt = CatFactory.getInstance().countProducts(hql);
		navRecord.setTotalRecord(cnt);
		if (cnt == 0) {
		    rootProduct.rebuildTree();
		}
	    }
	}
    }

    /**
     * Reports whether setInput last received a non-null client.
     */
    public boolean hasInput() {
	if (input != null)
	    return true;
	return false;
    }

    public Control getControl() {
	return parent;
    }

    public void navRecordChanged(NavRecordChangedEvent event) {
	// A negative first record means no valid page is selected, so nothing is loaded and the tree
	// is left unchanged.
	if(navRecord.getFirstRecord() <0) return;
	ClientPoolTagger.getInstance().clearClientTag(hqlTAG.getName());
	// Without a stored query, the catalogue widget loads the page and reports the rows back
	// through update as a List.
	if (hql == null) {
	    searchCatProduct.loadCatProduct(navRecord.getFirstRecord(), navRecord.getNumRecordsPerPage());
	} else {
	    rootProduct.rebuildTree();
	    // Times the page query so its duration can be written to the debug log.
	    ChronoTimer ct = new ChronoTimer();  
	    List<CatProductLocalClient> cpl = CatFactory.getInstance()
		    .searchProductsPage(hql, navRecord.getFirstRecord(), navRecord.getNumRecordsPerPage(),hqlTAG);
	    logger.debug(">>>>>>>>>>>Query run in " + ct.getAlive());
	    rootProduct.addNodeList2Tree(cpl);
	    repaint();
	}
    }

    @Override
    public String getTitle() {
	return "Search Product";
    }

	@Override
	public void requestFocus() {
	}

}
