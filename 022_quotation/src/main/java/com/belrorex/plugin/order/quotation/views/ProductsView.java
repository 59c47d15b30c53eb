/*
 * Shows one page of catalog products in a tree with a text filter, sortable column headers, drag
 * support, a context menu and a toolbar. initData(String) resets the NavRecord pager, stores the
 * query, counts its matches and sets the pager total. navRecordChanged loads the current page,
 * either by that query or by an app-tree id, and passes it to initData(List), which rebuilds the
 * tree. Header clicks do not reorder rows here; they only write a sort field into the shared
 * SearchProductOptions, whose observers are registered through addOptionsObserver.
 * createPartControl must run before either initData, because it creates the viewer, tree and pager
 * they use.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.swt.SearchProduct;
import com.belrorex.common.swt.SearchProductOptions;
import com.belrorex.main.tool.PartAdapter2;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.order.quotation.action.productdetail.OpenDetail;
import com.belrorex.plugin.order.quotation.action.products.CompareProduct;
import com.belrorex.plugin.order.quotation.action.products.Toggle0StockFilterEventAction;
import com.belrorex.plugin.order.quotation.action.products.TogglePushFilterEventAction;
import com.belrorex.plugin.order.quotation.tool.tree.TreeListProductViewerColorProvider;
import com.belrorex.plugin.order.quotation.tool.tree.TreeObjectDragListener;
import com.belrorex.plugin.order.quotation.tool.tree.TreeProductContentProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.DynamicViewerFilter;
import com.belrorex.utils.gui.SelectionFormater;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.swtdesigner.SWTResourceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

public class ProductsView extends ViewPart implements ISelectionListener, IMenuListener,INavRecordChangedListener {
	static Logger logger = Logger.getLogger(ProductsView.class);
	public static final String ID = "com.belrorex.plugin.order.quotation.views.ProductsView";
	/**
	 * Tag under which page loads are made; navRecordChanged clears everything under this tag's
	 * name before fetching the next page.
	 */
	public static final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
	
	private Tree tree;
	Text filter;
	TreeViewer viewer;
	private TreeProductContentProvider provider;
	private TreeSelection selection;
	CompareProduct compare;
	OpenDetail openDetail;
	private NavRecord navRecord;
	private String hql;
	private Long appTreeId;
	SearchProductOptions options;
	
	/**
	 * Sort fields indexed by column position, matching the order of the addColumn calls; the null
	 * at index 4 is the Margin column, so clicking that header sets no sort order.
	 */
	String[] orderCrit = new String[]{
			"manufacturerRef",
			"name",
			"quantityAvail",
			"sellPrice",
			null,
			"cost",
			"publicPrice",
			"catManufacturer.name"};
	/**
	 * Width share per column, in the same order as the columns; the shares add up to 0.9875 of the
	 * tree width, and there must be one entry per column or getWidth runs past the array.
	 */
	private static float[] columnSizeRatio = {
		0.125F,
		0.4375F,
		0.075F,
		0.05F,
		0.075F,
		0.075F,
		0.075F,
		0.075F
	};
	/**
	 * One-based index of the sorted column, where 0 means none yet; the sign flips each time the
	 * same header is clicked again.
	 */
	int ordering = 0;
	
	
	private boolean isFirstInitialization = true;
	
	private PartAdapter2 deactivation;

	public ProductsView() {
		options=new SearchProductOptions();
	}
	
	@Override
	public void createPartControl(Composite parent) {
		// Drag only offers text data, moved out of the tree by TreeObjectDragListener.
		final Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };
		
		// Listens to selections from every part on the page, not only this viewer; dispose removes
		// it.
		getSite().getPage().addSelectionListener(this);
		parent.setLayout(new FormLayout());
		
		filter = new Text(parent, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.right = new FormAttachment(100, 0);
		fd_text.top = new FormAttachment(0, 0);
		fd_text.left = new FormAttachment(0, 0);
		filter.setLayoutData(fd_text);
		
		viewer = new TreeViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		tree = viewer.getTree();
		FormData fd_tree = new FormData();
		fd_tree.right = new FormAttachment(100, 0);
		fd_tree.top = new FormAttachment(filter,0, SWT.BOTTOM);
		fd_tree.left = new FormAttachment(0, 0);
		tree.setLayoutData(fd_tree);
		
		provider = new TreeProductContentProvider();
		viewer.setContentProvider(provider);
		getSite().setSelectionProvider(viewer);
		
		navRecord = new NavRecord(parent,SWT.NONE);
		// Anchoring the tree's bottom to the pager's top makes the tree fill the space between the
		// filter text and the pager.
		fd_tree.bottom = new FormAttachment(navRecord,0,SWT.TOP);
		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100, 0);
		fd_navRecord.right = new FormAttachment(100, 0);
		navRecord.setLayoutData(fd_navRecord);
		navRecord.addNavRecordChangedListener(this);
		viewer.addDragSupport(
				DND.DROP_MOVE, transfers,
				new TreeObjectDragListener(viewer));
		
		// Column order here fixes the indexes used by orderCrit, columnSizeRatio and the header
		// sort listener.
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.ManufacturerRef", "Manuf. Ref.", -1, new TreeListProductViewerColorProvider(), null);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.Name", "Name", -1, null,null);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.QuantityAvail", "Stock", -1, null,null);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "SellPrice", "Sell", -1, null,Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "Margin", "Margin", -1, null,Convertion.percentFormater);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "Cost", "Cost", -1, null,Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.PublicPrice", "Public", -1, null,Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.CatManufacturer.Name", "Manuf.", -1, null,null);
		
		
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Guards an empty selection; otherwise the first element is assumed to wrap a
				// CatProductLocalClient.
				if(((TreeSelection)viewer.getSelection()).getFirstElement()==null) return;
				CatProductLocalClient prod=(CatProductLocalClient)((TreeObject)((TreeSelection)viewer.getSelection()).getFirstElement()).getNodeObject();
				openDetail.setProduct(prod);
				openDetail.run();
			}
		});
	
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				TreeObject obj=(TreeObject)element;
				// Case-insensitive substring match on the node name; Pattern.quote makes typed
				// regex characters literal, so "a.b" matches only the text "a.b", and empty text
				// matches every row.
				return obj.getName().toUpperCase().matches(".*"+Pattern.quote(filter.getText().toUpperCase())+".*");
			}
		});
		
		
		for (TreeColumn col : viewer.getTree().getColumns()) {
			final TreeColumn c = col;
			c.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if(orderCrit==null) return;
					TreeColumn src = (TreeColumn) e.getSource();
					
					// Finds the clicked column's position by identity among the tree's columns.
					int i = 0;
					for(TreeColumn lclCol : viewer.getTree().getColumns()){
						if(lclCol==src) {
							break;
						}
						i++;
					}
					// Shifting to one-based keeps 0 free for "no sort" and lets the sign carry the
					// direction; clicking Stock gives 3, which selects orderCrit[2]
					// "quantityAvail" with flag false, and a second click gives -3, the same field
					// with flag true.
					i++;//start with a one for the sorting
					
					if(i==ordering){
						ordering *= -1;
					}else{
						ordering = i;
					}
					String val = null;
					
					if(ordering!=0){
						if(ordering<0){
							val = orderCrit[ordering*-1-1];
						}else{
							val = orderCrit[ordering-1];
						}
						// For the Margin column the ordering state still changes, but the options
						// are left as they were.
						if(val!=null){
							options.setOrder(val, (ordering<=0));
						}
					}
				}
			});
			col.pack();
		}
		
		new DynamicViewerFilter(filter, viewer, 1000L);
		
		// Held in a field so dispose can remove it; relies on compare, which createActions sets
		// later in this method, before any deactivation can fire.
		getViewSite().getPage().addPartListener(deactivation = new PartAdapter2() {
			@Override
			public void partDeactivated(IWorkbenchPartReference partRef) {
				if(partRef.getPart(false) == ProductsView.this){
					viewer.getTree().deselectAll();
					compare.clearSelection();
				}
			}
		});
		
		SelectionFormater.getInstance().formatSelection(viewer.getTree());
		
		// Actions must exist before the toolbar, which adds compare.
		createActions();
		createContextMenu();
		initializeToolBar();
	}
	
	private void createContextMenu() {
		// Create menu manager.
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied each time it opens and refilled by menuAboutToShow.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		// Sets the menu background through reflection; any failure is only logged at debug level
		// and the menu is still attached with default colours.
		Class menuClass = menu.getClass();
		try {
			Method method = menuClass.getDeclaredMethod("setBackground",Color.class);
			method.setAccessible(true);
			method.invoke(menu, SWTResourceManager.getColor(198,229,246));
		} catch (SecurityException e) {
			logger.debug("",e);
		} catch (NoSuchMethodException e) {
			logger.debug("",e);
		} catch (IllegalArgumentException e) {
			logger.debug("",e);
		} catch (IllegalAccessException e) {
			logger.debug("",e);
		} catch (InvocationTargetException e) {
			logger.debug("",e);
		}
		viewer.getControl().setMenu(menu);
	}

	/**
	 * Wraps each product in its own child node under a fresh root, and titles the view with the
	 * page size over the pager's total, e.g. "Products (50/320)".
	 */
	public void initData(List<CatProductLocalClient> products){
		ITreeObject root=new TreeObject(null);
		
		for (CatProductLocalClient prod : products) {
			ITreeObject obj=new TreeObject(prod);
			root.addChild(obj);
		}
		
		setPartName("Products ("+products.size()+"/"+navRecord.getTotalRecord()+")");
		viewer.setInput(root);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		// Columns are sized from the tree width only once, so later pages keep any widths the user
		// has set.
		if (isFirstInitialization) {
			int treeWidth = tree.getSize().x;
			int columnCount = tree.getColumnCount();
			for (int i = 0; i < columnCount; i++) {
				tree.getColumn(i).pack();
				tree.getColumn(i).setWidth(getWidth(treeWidth,i));
			}
			isFirstInitialization = false;
		}
	}

	private int getWidth(int treeWidth,int i) {
		// Truncates toward zero: an 800-pixel tree gives the name column 350 and the stock column
		// 60.
		return new Float(treeWidth*columnSizeRatio[i]).intValue();
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	private void initializeToolBar(){
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(compare);

		// Both filter toggles share the content provider, viewer and the same options object as
		// the sort listener.
		toolBarManager.add(new Toggle0StockFilterEventAction(provider,viewer,options));
		toolBarManager.add(new TogglePushFilterEventAction(provider,viewer,options));
	}
	
	private void createActions() {
		compare = new CompareProduct(viewer);
		openDetail = new OpenDetail();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection sel) {
		// Keeps the selection only when its first element is a tree node wrapping a
		// CatProductLocalClient; anything else clears it, which hides compare from the menu.
		if(sel.isEmpty() || !(sel instanceof TreeSelection) || !(((TreeSelection) sel).getFirstElement() instanceof ITreeObject) || !(((ITreeObject)((TreeSelection) sel).getFirstElement()).getNodeObject() instanceof CatProductLocalClient)) {
			selection=null;
			return;
		}
		selection=(TreeSelection)sel;
	}
	
	@Override
	public void menuAboutToShow(IMenuManager manager) {
		// Compare is offered only when more than one element is selected.
		if(selection != null && selection.size()>1){
			manager.add(compare);
		}
	}

	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
		List<CatProductLocalClient> res = null;
		//1 delete old
		//2 search new
		if(hql != null){
			res = CatFactory.getInstance().searchProductsPage(hql, navRecord.getFirstRecord(), navRecord.getNumRecordsPerPage(), TAG);
		}else if(appTreeId!=null){
			res = CatFactory.getInstance().loadAppTreeProductsPage(appTreeId, navRecord.getFirstRecord(), navRecord.getNumRecordsPerPage(), TAG);
		}
		//3 init data
		initData(res);
	}
	
	/**
	 * Initialize data with the given HQL
	 * @param _hql
	 */
	public void initData(String _hql){
		// The pager is reset before the new query and its total are set, so paging restarts from
		// the first record.
		navRecord.reset();
		hql=_hql;
		appTreeId = null;
		int cnt = CatFactory.getInstance().countProducts(hql);
		navRecord.setTotalRecord(cnt);
		// With no matches the tree is emptied directly, showing "Products (0/0)".
		if(cnt == 0)
			initData(new ArrayList<CatProductLocalClient>());
	}
	
	/**
	 * Observers are told of changes to options, such as the sort field set by header clicks.
	 */
	public void addOptionsObserver(SearchProduct searchProduct){
		options.addObserver(searchProduct);
	}

	/**
	 * The page's listeners added in createPartControl are removed with the view.
	 */
	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(this);
		// Null when createPartControl never ran, in which case no part listener was added.
		if (deactivation != null)
			getSite().getPage().removePartListener(deactivation);
		super.dispose();
	}
}
