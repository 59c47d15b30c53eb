/*
 * Builds a product-feed panel: an upper sash holds an application tree beside a scrolled search
 * form, and a lower area holds a result tree above a paging bar. Picking a node in the application
 * tree makes it the search form's input and clears the stored query. The search form reports back
 * through update, either with a record total or with a query string that is stored and counted;
 * either way the paging bar gets its total. When the paging bar's page changes, navRecordChanged
 * runs the stored query for that page and refills the result tree. Clicks on result column headers
 * set a sort field and direction on the shared options, which the search form observes.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.swt.SearchProduct;
import com.belrorex.common.swt.SearchProductOptions;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.web.tplproduit.tree.AppTreeProductsTreeImpl;
import com.belrorex.plugin.web.tplproduit.tree.PageLabelProvider;
import com.belrorex.plugin.web.tplproduit.tree.PageTreeObject;
import com.belrorex.plugin.web.tplproduit.tree.ProductTreeImpl;
import com.belrorex.plugin.web.tplproduit.tree.TreeImageProvider;
import com.belrorex.plugin.web.tplproduit.tree.TreeNoColorProvider;
import com.belrorex.utils.gui.GuiUtil;
import com.belrorex.utils.gui.SelectionFormater;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

public class FeedProductGui implements IGuiBelrorex, Observer, INavRecordChangedListener{
	// Accessibility
	public static final String ID=FeedProductGui.class.getCanonicalName();
	
	// Inputs
	protected Composite parent;
	/**
	 * Template set only through setInput, which accepts null or a SiteTemplateClient.
	 */
	private SiteTemplateClient input;
	private ClientTag clientTag=null;
	/**
	 * Query text last received from the search form in update; it is null after an
	 * application-tree selection, and while it is null a page change leaves the result tree empty.
	 */
	String hqlRequest;
	private NavRecord navRecord;
	
	// Tree appTree product searched
	private ProductTreeImpl rootProductSearchedTree;
	/**
	 * Result table whose column order matches orderCrit, so column n sorts on orderCrit[n-1].
	 */
	TreeViewerControler viewerProductSearchedTree;
	
	// search product gui
	SearchProduct searchEngineGui;
	
	// main Layout Composite
	private SashForm sashFormMain;

	// Composite App Tree
	private Composite searchByAppTreeComposite;
	
	// SearchProduct
	private ScrolledComposite scrollComp;
	/**
	 * Sort settings shared with the search form, which observes them, so a column click reaches
	 * the search through setOrder.
	 */
	SearchProductOptions options;
	
	// Order results
	String[] orderCrit={"manufacturerRef","name","quantityAvail","cost","custAccountManufacturer.name"};
	/**
	 * Signed one-based index of the sorted column: 0 means no sort yet, and a positive and a
	 * negative value select the same column with opposite direction flags.
	 */
	int ordering=0;
		
	public FeedProductGui(){
		super();
		options= new SearchProductOptions();
	}
	
	/* *****************
	 * Gui Methode
	 * ***************** */
	public ClientTag getClientTag(){
		// Created on the first call and reused after that; the key joins the class name with the
		// class object's hash code, so it does not depend on this instance.
		if (clientTag==null)
			clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass().getCanonicalName()+"@"+this.getClass().hashCode());
		return clientTag;
	}

	public void createContents(Composite parentComposite) {
		// Kept so repaint can lay it out again and getControl can return it.
		parent =parentComposite;

		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;

		parent.setLayout(parentLayout);
	    parent.setSize(718, 397);

		// Section gauche de la fenêtre qui contient 
	    // des roupes contenant des panneaux
	    designFeedComposite(parent);
	}

	private void designFeedComposite(Composite composite) {
		////////////////////
		// Partie gauche
		///////////////
		sashFormMain = new SashForm(composite, SWT.BORDER);
		sashFormMain.setBackgroundMode(SWT.INHERIT_FORCE);
		FormData fd_sashForm = new FormData();
		fd_sashForm.top = new FormAttachment(0,0);
		fd_sashForm.left = new FormAttachment(0, 0);
		fd_sashForm.right = new FormAttachment(100, 0);
		/* Composite Default Size */
		parent.setSize(200, 400);
		sashFormMain.setLayoutData(fd_sashForm);
		
		searchByAppTreeComposite = new Composite(sashFormMain, SWT.NONE);
		searchByAppTreeComposite.setLayout(new FormLayout());
		
		designSearchByAppTreeComposite(searchByAppTreeComposite);
		
		////////////////////////
		// Partie Search Engine
		////////////////////////
		scrollComp=GuiUtil.createScrolledComposite(sashFormMain);
		// The search form lives inside the scrolled composite's content, so repaint must refresh
		// the scrolled composite before its size changes show.
		designSearchEngineComposite((Composite)scrollComp.getContent());
		
		/////////////////////////////////////////////////
		// Partie bottom
		// Tree Result + NavRecord
		/////////////////////
		Composite searchResultComposite = new Composite(composite, SWT.NONE);
		searchResultComposite.setLayout(new FormLayout());

		FormData fd_searchResultComposite = new FormData();
		fd_searchResultComposite.left = new FormAttachment(sashFormMain, 0, SWT.LEFT);
		fd_searchResultComposite.bottom = new FormAttachment(100, 0);
		fd_searchResultComposite.right = new FormAttachment(sashFormMain, 0, SWT.RIGHT);
		fd_searchResultComposite.height=200;
		searchResultComposite.setLayoutData(fd_searchResultComposite);
		
		designSearchResultComposite(searchResultComposite);
		// The sash's bottom can only be attached once the result composite exists, so the top area
		// ends where the 200-pixel result area begins.
		fd_sashForm.bottom = new FormAttachment(searchResultComposite, 0, SWT.TOP);
		
		// The two weights apply to the sash's two children in creation order, application tree and
		// then scrolled search form, giving each half.
		sashFormMain.setWeights(new int[] {50,50});
	}
	
	private void designSearchEngineComposite(Composite composite){
		searchEngineGui=new SearchProduct(composite,true,true);
		// Registering here makes the search form call update with a record count or a query
		// string.
		searchEngineGui.addObserver(this);
		// Starts the form on the main application-tree module until a tree node is picked.
		searchEngineGui.setInput(CatFactory.getInstance().loadCatAppTreeMainModule(this.getClientTag()));
		// Sort changes that the column headers make through options are pushed to the search form.
		options.addObserver(searchEngineGui);
	}

	//////////////////////////////////////////
	// section Up Left
	// Tree descriptif d'application
	/////////////
	private void designSearchByAppTreeComposite(Composite composite){
		final TreeViewerControler viewerAppTree = new TreeViewerControler(composite, SWT.V_SCROLL | SWT.BORDER);
		AppTreeProductsTreeImpl rootAppTree=AppTreeProductsTreeImpl.getInstance();
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0,0);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.right = new FormAttachment(100, 0);
		fd_tree.left = new FormAttachment(0, 0);
		viewerAppTree.getTree().setLayoutData(fd_tree);
		
		viewerAppTree.setLabelProvider(new PageLabelProvider());
		viewerAppTree.setContentProvider(new BaseWorkbenchContentProvider());
		viewerAppTree.setInput(rootAppTree);
		viewerAppTree.expandToLevel(2);
		
		// Filter
		viewerAppTree.addFilter(new ViewerFilter() {
			// Only nodes holding a CatAppTreeClient stay visible; any other node is hidden
			// together with its subtree.
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if ((((TreeObject) element).getNodeObject() instanceof CatAppTreeClient)) {
					return true;
				}
				return false;
			}
		});
		
		// Action on selection
		viewerAppTree.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(final SelectionChangedEvent event) {
				if (!event.getSelection().isEmpty()){
					// Assumes the first selected element is a PageTreeObject; any further selected
					// elements are ignored.
					Object selection=((PageTreeObject)((IStructuredSelection) event.getSelection()).getFirstElement()).getNodeObject();
					if (selection instanceof CatAppTreeClient){
						// Clearing the stored query means later page changes show no products
						// until the form reports a new query for this node.
						hqlRequest=null;
						searchEngineGui.setInput((CatAppTreeClient)selection);
						searchEngineGui.repaint();
						repaint();
					}
				}
			}
		});
		
		// Comparator
		viewerAppTree.setComparator(ViewerComparatorProvider.forTplProduit);
	}
	
	//////////////////////////////
	// Search Result
	//////////////////////
	private void designSearchResultComposite(Composite composite) {
		// Product Tree results
		rootProductSearchedTree=new ProductTreeImpl();
		// The root is built empty before the viewer takes it as input.
		rootProductSearchedTree.rebuiltTree(null);
		viewerProductSearchedTree=new TreeViewerControler(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, true);
		viewerProductSearchedTree.setContentProvider(BelrorexContentProvider.getInstance());
		viewerProductSearchedTree.setInput(rootProductSearchedTree);
		
		TreeImageProvider image=new TreeImageProvider();
		TreeNoColorProvider color=new TreeNoColorProvider();
		// The five columns are added in the same order as the orderCrit entries; adding, removing
		// or moving a column must keep the two aligned.
		TreeListObjectColumnBuilder.addColumn(viewerProductSearchedTree, CatProductLocalClient.class,	SWT.LEFT, "CatProduct.ManufacturerRef","ManufacturerRef",150,image,null);
		TreeListObjectColumnBuilder.addColumn(viewerProductSearchedTree, CatProductLocalClient.class,	SWT.LEFT, "CatProduct.Name","Name",250,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerProductSearchedTree, CatProductLocalClient.class,	SWT.LEFT, "CatProduct.QuantityAvail","Qty",50,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerProductSearchedTree, CatProductLocalClient.class,	SWT.LEFT, "Cost","Cost",50,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerProductSearchedTree, CatProductLocalClient.class,	SWT.LEFT, "CatProduct.CatManufacturer.Name","Manuf",50,color,null);
		
		TreeColumn[] cols=viewerProductSearchedTree.getTree().getColumns();
		for (TreeColumn column : cols) {
			final TreeColumn col = column;
			col.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (orderCrit==null) return;
					
					TreeColumn src = (TreeColumn) e.getSource();
					TreeColumn[] cols = viewerProductSearchedTree.getTree().getColumns();
					int position=0;
					for (TreeColumn treeColumn : cols) {
						if (treeColumn==src) break;
						position++;
					}
					// Making position one-based keeps 0 free as the no-sort value of ordering; for
					// example, clicking the second column gives 2.
					position++;
					// Clicking the sorted column again flips the sign, so 2 becomes -2; a third
					// click sets 2 again because 2 differs from -2, and a click on another column
					// replaces the value.
					if (position==ordering) ordering = ordering*-1;
					else ordering=position;
					
					String val=null;
					// Both signs map back to the same entry: 2 and -2 each pick orderCrit[1],
					// "name".
					if ((ordering!=0) && (ordering<0)) val=orderCrit[ordering*-1-1];
					else if ((ordering!=0) && (ordering>0)) val=orderCrit[ordering-1];
					// The flag passed is true only when ordering is negative, so the second click
					// on a column sends true and the first sends false.
					if (val!=null) options.setOrder(val,(ordering<=0));					
				}
			});
		}
		
		FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0,0);
		fd_treeViewer.right = new FormAttachment(100, 0);
		fd_treeViewer.left = new FormAttachment(0, 0);
		viewerProductSearchedTree.getTree().setLayoutData(fd_treeViewer);
		
		// navRecord
		navRecord=new NavRecord(composite,SWT.NONE);
		FormData fd_navRecord = new FormData();
		fd_navRecord.right = new FormAttachment(100, 0);
		fd_navRecord.bottom = new FormAttachment(100, 0);
		navRecord.setLayoutData(fd_navRecord);
		
		// The tree fills the area down to the top of the paging bar, which sits at the bottom
		// right.
		fd_treeViewer.bottom = new FormAttachment(navRecord, 0, SWT.TOP);
		// From here on, page changes call navRecordChanged.
		navRecord.addNavRecordChangedListener(this);
		SelectionFormater.getInstance().formatSelection(viewerProductSearchedTree.getTree());
		
		viewerProductSearchedTree.getTree().setHeaderVisible(true);
		viewerProductSearchedTree.getTree().setLinesVisible(true);
		viewerProductSearchedTree.refresh();
		viewerProductSearchedTree.expandAll();
	}
	
	/* *****************
	 * Gui Methode
	 * ***************** */
	public List<Action> getActions() {
		// Returns null rather than an empty list; the same holds for context menus, parts to
		// control and the selection provider.
		return null;
	}
	
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}
	public String getGuiId() {
		return ID;
	}
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}
	
	public IClient getInput() {
		return input;
	}
	public ISelectionProvider getSelectionProvider() {
		return null;
	}
	public boolean hasInput(){
		if (input!=null) return true;
		return false;
	}
	public boolean inputNeedLocking() {
		return false;
	}
	public boolean isSameInput(IClient daoClient) {
		// Equality uses the template's equals; with no input set, even a null argument does not
		// count as the same input.
		if ((input!=null) && (input.equals(daoClient))) return true;
		return false;
	}
	public boolean isValidCandidateInput(IClient daoClient) {
		return true;
	}
	public void repaint() {
		// The scrolled search form is refreshed first so its new size is known when the parent
		// lays out.
		GuiUtil.repaintScrolledComposite(scrollComp);
		parent.layout();
	}
	public void setInput(IClient newInput) {
		// Resetting first lets a null argument clear the input; a non-null value that is not a
		// SiteTemplateClient makes the cast throw ClassCastException and leaves input null.
		input=null;
		if (newInput!=null){
			input=(SiteTemplateClient)newInput;
		}
	}
	public boolean validateInput() {
		return true;
	}
	public Control getControl() {
		return parent;
	}

	public void update(Observable o, Object arg) {
		// An Integer is used as the record total as it stands; a String is a query that is stored
		// for paging and counted to get the total; any other argument is ignored.
		if (arg instanceof Integer) {
			navRecord.setTotalRecord((Integer)arg);
		} else if (arg instanceof String) {
			hqlRequest=(String)arg;
			navRecord.setTotalRecord(CatFactory.getInstance().countProducts(hqlRequest));
		}
	}

	public void navRecordChanged(NavRecordChangedEvent event) {
		// The root is rebuilt before the page is added, so the tree shows only the requested page.
		rootProductSearchedTree.rebuildTree();
		if (hqlRequest!=null){
			// Fetches numRecordsPerPage products starting at the bar's first record, using the
			// result tree's own client tag rather than this panel's.
			rootProductSearchedTree.addNodeList2Tree(CatFactory.getInstance().searchProductsPage(hqlRequest, navRecord.getFirstRecord(),  navRecord.getNumRecordsPerPage(),rootProductSearchedTree.getClientTag()));
		}
		viewerProductSearchedTree.refresh();
	}

	public String getTitle() {
		return "Feed Product";
	}

	public void requestFocus() {
		
	}
}
