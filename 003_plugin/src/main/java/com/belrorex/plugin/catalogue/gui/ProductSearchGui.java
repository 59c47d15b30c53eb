/*
 * Builds a product search screen: a tab folder holding a web search and a catalogue search sits
 * above a results table with a record pager, and the table has a context menu of product actions
 * loaded by extension id. The screen observes both search widgets. When one notifies, update
 * remembers it as the active search, then either gives a total count to the pager or puts a
 * product list into the table and repaints. Moving through the pager calls navRecordChanged, which
 * asks the remembered search for the chosen page, so a search must have notified before the pager
 * is used. createContents must run before any method that touches the widgets.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.ISearch;
import com.belrorex.plugin.catalogue.tool.ProductSearchCatalog;
import com.belrorex.plugin.catalogue.tool.ProductSearchSite;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.plugin.catalogue.tree.AppTreeImpl;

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
import org.eclipse.swt.custom.ScrolledComposite;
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

public class ProductSearchGui implements IGuiBelrorex, Observer, INavRecordChangedListener
{
	public static final String ID = ProductSearchGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ProductSearchGui.class);
	private Composite parent;
	private Group resultGroup;	
	private SqlTableViewer linesViewer;
	private MenuManager contextMenuMgr;
	private ProductSearchSite searchAppTreeProduct;
	private ProductSearchCatalog searchCatProductLocal;
	private ViewerActionAbstract addPricingRule;
	private ViewerActionAbstract openDialogShopPricesAction;
	private ViewerActionAbstract pushProduct;
	private ViewerActionAbstract duplicateProduct;
	private ViewerActionAbstract downloadProductDocument;
	private ViewerActionAbstract addMoreDoc2Product;
	private ViewerActionAbstract openProductDetail;
	private TabFolder tabFolder;
    private TabItem tabItemSearchAppTree;
    private Composite compositeSearchAppTree;
    private TabItem tabItemSearchCatProduct;
    private Composite compositeSearchCatProduct;
	private Composite searchCriteria;
	private ClientTag clientTag = null;
	private NavRecord navRecord;
	/**
	 * The search that notified this screen last, and the one navRecordChanged pages through; it
	 * stays null until the first notification from either search widget.
	 */
	private ISearch hasSearched;
	/**
	 * Outer scrolled container; every widget lives in its content composite, which is what parent
	 * and getControl refer to.
	 */
	private ScrolledComposite mainScroll;
	
	@Override
	public ClientTag getClientTag()
	{
		// Created on the first call and reused afterwards, so every call returns the same tag for
		// this screen.
		if (clientTag == null)
		{
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}
		
	public void createContents(Composite _parent) 
	{
		// GuiUtils supplies the scrolled composite, and its content is cast to Composite; all
		// later widgets are built inside that content rather than directly in _parent.
		mainScroll = GuiUtils.createScrolledComposite(_parent);
		parent = (Composite)mainScroll.getContent();
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth=5;
		parentLayout.marginHeight=5;
		parent.setLayout(parentLayout);
		parent.setBackgroundMode(SWT.INHERIT_FORCE);
		// searchCriteria spans the full width at the top of parent, and the results group below
		// takes its position from it.
		searchCriteria = new Composite(parent, SWT.NONE);
		searchCriteria.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_searchCriteria = new FormData();
		fd_searchCriteria.top = new FormAttachment(0,0);
		fd_searchCriteria.left = new FormAttachment(0,0);
		fd_searchCriteria.right = new FormAttachment(100,0);
		searchCriteria.setLayoutData(fd_searchCriteria);	
		FormLayout searchCriteriaLayout = new FormLayout();
		searchCriteriaLayout.spacing = 0;
		searchCriteriaLayout.marginWidth=0;
		searchCriteriaLayout.marginHeight=0;
		searchCriteria.setLayout(searchCriteriaLayout);
		tabFolder = new TabFolder(searchCriteria, SWT.NONE);
		FormData fd_tabFolder = new FormData();
		fd_tabFolder.top=new FormAttachment(0,0);
		fd_tabFolder.left=new FormAttachment(0,0);
		fd_tabFolder.right=new FormAttachment(100,0);
		fd_tabFolder.bottom=new FormAttachment(100,0);
		tabFolder.setLayoutData(fd_tabFolder);
		tabItemSearchAppTree = new TabItem(tabFolder, SWT.NONE);
		tabItemSearchAppTree.setText("Web");
		// One image is created and shared by both tab icons. SWT images hold operating system
		// resources that garbage collection does not free, so it is disposed when the tab folder
		// is disposed.
		final Image searchImage = ImagesResourcesManager.getImageDescriptor("icons/SMALL/SEARCH_SMALL.png").createImage();
		tabFolder.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				searchImage.dispose();
			}
		});
		tabItemSearchAppTree.setImage(searchImage);
		compositeSearchAppTree = new Composite(tabFolder, SWT.NONE);
		GridLayout compositeSearchAppTreeLayout = new GridLayout();
		compositeSearchAppTreeLayout.marginWidth=0;
		compositeSearchAppTreeLayout.marginHeight=0;
		compositeSearchAppTree.setLayout(compositeSearchAppTreeLayout);
		tabItemSearchAppTree.setControl(compositeSearchAppTree);
		searchAppTreeProduct = new ProductSearchSite(compositeSearchAppTree);
		searchAppTreeProduct.setInput(null);
		// This screen observes both searches, and their notifications arrive in update.
		searchAppTreeProduct.addObserver(this);
		tabItemSearchCatProduct = new TabItem(tabFolder, SWT.NONE);
		tabItemSearchCatProduct.setText("Catalogue");
		tabItemSearchCatProduct.setImage(searchImage);
		compositeSearchCatProduct = new Composite(tabFolder, SWT.NONE);
		GridLayout compositeSearchCatProductLayout = new GridLayout();
		compositeSearchCatProductLayout.marginWidth=0;
		compositeSearchCatProductLayout.marginHeight=0;
		compositeSearchCatProduct.setLayout(compositeSearchCatProductLayout);
		tabItemSearchCatProduct.setControl(compositeSearchCatProduct);
		searchCatProductLocal = new ProductSearchCatalog(compositeSearchCatProduct, AppTreeImpl.ID);
		searchCatProductLocal.addObserver(this);
		resultGroup = new Group(parent, SWT.NONE);
		resultGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_resultGroup = new FormData();		
		// The results group hangs under searchCriteria, lines up with its left and right edges and
		// stretches to the bottom of parent; with both sides attached, its width follows
		// searchCriteria.
		fd_resultGroup.top=new FormAttachment(searchCriteria,0,SWT.BOTTOM);
		fd_resultGroup.left=new FormAttachment(searchCriteria,0,SWT.LEFT);
		fd_resultGroup.width=400;
		fd_resultGroup.right = new FormAttachment(searchCriteria,0,SWT.RIGHT);
		fd_resultGroup.bottom=new FormAttachment(100,0);
		resultGroup.setLayoutData(fd_resultGroup);
		resultGroup.setText("Results");
		FormLayout fd_importedGroupLayout = new FormLayout();
		fd_importedGroupLayout.spacing = 2;
		fd_importedGroupLayout.marginWidth=5;
		fd_importedGroupLayout.marginHeight=5;
		resultGroup.setLayout(fd_importedGroupLayout);				
		linesViewer = new SqlTableViewer(resultGroup,
									"OrderLines", // Sql table name for column selection auto widget
									SWT.V_SCROLL
									|SWT.MULTI
									|SWT.FULL_SELECTION
									|SWT.BORDER,
									ProductTools.getProductDefinitionBeans(),
									null,
								    new SampleDnD(null)
									); 
		// The pager is pinned to the bottom-right corner of the results group.
		navRecord = new NavRecord(resultGroup, SWT.NONE);
		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100,0);
		fd_navRecord.right = new FormAttachment(100,0);
		navRecord.setLayoutData(fd_navRecord);
		// Page changes come back to navRecordChanged.
		navRecord.addNavRecordChangedListener(this);
		// Reuses the FormData that SqlTableViewer already put on its control (the cast requires it
		// to be FormData) and only moves its bottom to the top of the pager, so the table ends
		// just above the pager instead of running under it.
		FormData fd_tree = (FormData)linesViewer.getControl().getLayoutData();
		fd_tree.bottom = new FormAttachment(navRecord,0,SWT.TOP);
		linesViewer.getControl().setLayoutData(fd_tree);
		
		// Add specific actions to context menu
		
		addPricingRule = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.AddPricingRuleAction",
			    linesViewer.getTableViewer());		
		
		pushProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.PushProductAction",
				linesViewer.getTableViewer());		
				
		duplicateProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.DuplicateProduct",
				linesViewer.getTableViewer());		
						
		openDialogShopPricesAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.OpenDialogShopPrices",
				linesViewer.getTableViewer());	
								
		downloadProductDocument = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.ged.action.ext.DownloadDocumentAction",
				linesViewer.getTableViewer());	
		
		addMoreDoc2Product = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.ged.action.ext.AddMoreDocumentToProductsAction",
				linesViewer.getTableViewer());	
				
		openProductDetail = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.OpenProductDetail",
				linesViewer.getTableViewer());	
						
		// Builds the menu manager that getContexteMenus later hands out together with the table
		// viewer.
		createContextMenu();				
		repaint();
	}

	@Override
	public List<Action> getActions()
	{
		// Only four of the seven actions are listed here; the document download, add-document and
		// product detail actions appear only in the context menu.
		List<Action> actions = new ArrayList<Action>();
		actions.add(addPricingRule);
		actions.add(pushProduct);
		actions.add(duplicateProduct);
		actions.add(openDialogShopPricesAction);
		return actions;
	}

	@Override
	public String getGuiId() 
	{
		return ID;	
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() 
	{
		return null;
	}

	@Override
	public IClient getInput()
	{
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() 
	{
		// Selection comes from the results table, the same viewer the actions are bound to.
		return linesViewer.getTableViewer();
	}

	@Override
	public boolean inputNeedLocking() 
	{
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) 
	{
		// The screen takes no client input: every input counts as the same, none is a valid
		// candidate, and setInput does nothing.
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) 
	{
		return false;
	}


	@Override
	public void repaint() {
		// Repaints the scrolled container and both search widgets, refreshes the table, then lays
		// out from the results group out to the content composite.
		GuiUtils.repaintScrolledComposite(mainScroll,-1,-1);
		searchAppTreeProduct.repaint();
		searchCatProductLocal.repaint();
		linesViewer.refresh();
		resultGroup.layout();
		searchCriteria.layout();
		parent.layout();
	}

	@Override
	public void setInput(IClient _input) 
	{
		
	}

	@Override
	public boolean validateInput() 
	{
		return true;
	}
	
	@Override
	public List<ContexteMenu> getContexteMenus() 
	{		
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// A single menu, attached to the results table.
		menus.add(new ContexteMenu(contextMenuMgr,linesViewer.getTableViewer()));
		return menus;
		
	}	
	
	protected void createContextMenu() 
	{
		contextMenuMgr = new MenuManager();
		// The items are cleared before each showing and refilled by the listener, so each action's
		// isAllowed is checked again every time the menu opens.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager mgr) 
			{
				if (addPricingRule.isAllowed())
				{
					mgr.add(addPricingRule);
				}
				if (pushProduct.isAllowed())
				{
					mgr.add(pushProduct);
				}
				if (openDialogShopPricesAction.isAllowed())
				{
					mgr.add(openDialogShopPricesAction);
				}
				if (duplicateProduct.isAllowed())
				{
					mgr.add(duplicateProduct);
				}
				if (downloadProductDocument.isAllowed())
				{
					mgr.add(downloadProductDocument);
				}				
				if (addMoreDoc2Product.isAllowed())
				{
					mgr.add(addMoreDoc2Product);
				}				
				if (openProductDetail.isAllowed())
				{
					mgr.add(openProductDetail);
				}				
			}
		});
	}

	@Override
	public void update(Observable o, Object arg) 
	{
		// Only notifications from ISearch observables count, and others are ignored. The payload
		// type chooses the reaction: an Integer is the total hit count for the pager, a List is a
		// page of products for the table, and a String only triggers a repaint.
		if (o instanceof ISearch)
		{
			// Recorded before the payload is checked, so even a notification that matches no
			// branch makes this search the one the pager will page through.
			hasSearched = (ISearch)o;
			if (arg instanceof Integer)
			{
				navRecord.setTotalRecord((Integer)arg);
			}
			else
			if (arg instanceof List)
			{
				// The raw list is passed on unchecked as a list of products.
				setResult((List)arg);
				repaint();
			}
			else
			if (arg instanceof String)
			{
				repaint();
			}
		}		
	}

	@Override
	public boolean hasInput() 
	{
		return false;
	}

	@Override
	public Control getControl() 
	{
		return parent;
	}

	@Override
	public void navRecordChanged(NavRecordChangedEvent event)
	{
		// A page is loaded only when the first record is non-negative and the total is not zero;
		// for example, a first record of 40 with 20 per page requests loadCatProductLocal(40, 20)
		// from the remembered search. Otherwise the table is emptied.
		if (navRecord.getFirstRecord() >= 0 && navRecord.getTotalRecord() != 0)
		{
			hasSearched.loadCatProductLocal(navRecord.getFirstRecord(), navRecord.getNumRecordsPerPage());
		}
		else
		{
			setResult(new ArrayList<CatProductLocalClient>());
		}		
	}

	private void setResult(List<CatProductLocalClient> products) 
	{
		// Replaces the table's whole input, so an empty list clears it.
		linesViewer.getTableViewer().setInput(products);
	}

	@Override
	public String getTitle()
	{
		return "Search Product";
	}

	@Override
	public void requestFocus() {
		
	}
	
	@Override
	public boolean isWritable() 
	{
		return true;
	}	
	
	@Override
	public void setAccessToUncontrolledParts() {
		
	}


	@Override
	public void softRefresh()
	{
		return;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}	
}
