/*
 * Shows, as a paged and filterable tree, the products related to the product selected in the order
 * editor, the products view or the favorites view. A page selection event sets the lock-guarded
 * current product. initData then posts a load to the UI thread, which asks CatFactory for related
 * products using the two toolbar toggles and keeps the full list. Only the page chosen by
 * NavRecord is built under a fresh root, and paging events rebuild that page from the stored list.
 * Column clicks only record a sort order in the shared search options, and the view's own
 * selection feeds the context menu's compare entry.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.swt.SearchProduct;
import com.belrorex.common.swt.SearchProductOptions;
import com.belrorex.main.tool.PartAdapter2;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.order.quotation.action.Hide0StockAction;
import com.belrorex.plugin.order.quotation.action.ShowPushedAction;
import com.belrorex.plugin.order.quotation.action.productdetail.OpenDetail;
import com.belrorex.plugin.order.quotation.action.products.CompareProduct;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.tool.tree.TreeListProductViewerColorProvider;
import com.belrorex.plugin.order.quotation.tool.tree.TreeObjectDragListener;
import com.belrorex.plugin.order.quotation.tool.tree.TreeProductContentProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.DynamicViewerFilter;
import com.belrorex.utils.gui.SelectionFormater;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.swtdesigner.SWTResourceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

public class RelatedProductsView extends ViewPart implements
		ISelectionListener, IMenuListener, INavRecordChangedListener {
	static Logger logger = Logger.getLogger(RelatedProductsView.class);
	public static final String ID = "com.belrorex.plugin.order.quotation.views.RelatedProductsView";
	/**
	 * Tag built from this view's ID and passed with every related-product load in initData.
	 */
	public static final ClientTag TAG = ClientPoolTagger.getInstance()
			.createClientTag(ID);

	private Tree tree;
	Text filter;
	TreeViewer viewer;
	private TreeProductContentProvider provider;

	private TreeSelection selection;
	private PartAdapter2 deactivation;
	CompareProduct compare;
	Action action0Stock = null;
	Action actionPushed = null;
	OpenDetail openDetail;
	private NavRecord navRecord;
	SearchProductOptions options;

	/**
	 * One sort criterion per column, in the order the columns are added below, so column index i
	 * maps to orderCrit[i].
	 */
	String[] orderCrit = new String[] { "manufacturerRef", "name",
			"quantityAvail", "sellPrice", "margin", "cost", "publicPrice",
			"catManufacturer.name" };
	/**
	 * Share of the tree's width given to each column on the first load, in column order; the eight
	 * ratios add up to 0.9875, so a little width stays unassigned.
	 */
	private float[] columnSizeRatio = new float[] { 0.125F, 0.4375F, 0.075F,
			0.05F, 0.075F, 0.075F, 0.075F, 0.075F };
	/**
	 * Last clicked column as a 1-based index, negated after a second click on the same column; 0
	 * means no column has been clicked yet.
	 */
	int ordering = 0;

	public RelatedProductsView() {
		super();
		options = new SearchProductOptions();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {

		Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };
		this.getSite().getPage().addSelectionListener(this);

		parent.setLayout(new FormLayout());

		filter = new Text(parent, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.right = new FormAttachment(100, 0);
		fd_text.top = new FormAttachment(0, 0);
		fd_text.left = new FormAttachment(0, 0);
		filter.setLayoutData(fd_text);

		viewer = new TreeViewer(parent, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		tree = viewer.getTree();
		FormData fd_tree = new FormData();
		fd_tree.right = new FormAttachment(100, 0);
		fd_tree.top = new FormAttachment(filter, 0, SWT.BOTTOM);
		fd_tree.left = new FormAttachment(0, 0);
		tree.setLayoutData(fd_tree);

		provider = new TreeProductContentProvider();
		viewer.setContentProvider(provider);
		// Publishing the viewer as the site's selection provider lets this view's own selection
		// come back through selectionChanged, which fills the selection field the context menu
		// uses.
		getSite().setSelectionProvider(viewer);

		navRecord = new NavRecord(parent, SWT.NONE);
		fd_tree.bottom = new FormAttachment(navRecord, 0, SWT.TOP);
		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100, 0);
		fd_navRecord.right = new FormAttachment(100, 0);
		navRecord.setLayoutData(fd_navRecord);
		navRecord.addNavRecordChangedListener(this);

		// DND
		viewer.addDragSupport(DND.DROP_MOVE, transfers,
				new TreeObjectDragListener(viewer));

		// Eight columns are added, and their order must match orderCrit and columnSizeRatio, which
		// are both indexed by column position.
		TreeListObjectColumnBuilder.addColumn(viewer,
				CatProductLocalClient.class, 0,
				"CatProduct.ManufacturerRef", "Manuf. Ref.", SWT.DEFAULT,
				new TreeListProductViewerColorProvider(), null);
		TreeListObjectColumnBuilder.addColumn(viewer,
				CatProductLocalClient.class, 0,
				"CatProduct.Name", "Name", SWT.DEFAULT, null, null);
		TreeListObjectColumnBuilder.addColumn(viewer,
				CatProductLocalClient.class, 0,
				"CatProduct.QuantityAvail", "Stock", SWT.DEFAULT, null, null);
		TreeListObjectColumnBuilder.addColumn(viewer,
				CatProductLocalClient.class, 0,
				"SellPrice", "Sell", SWT.DEFAULT, null,
				Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewer,
				CatProductLocalClient.class, 0,
				"Margin", "Margin", SWT.DEFAULT, null,
				Convertion.percentFormater);
		TreeListObjectColumnBuilder.addColumn(viewer,
				CatProductLocalClient.class, 0,
				"Cost", "Cost", SWT.DEFAULT, null,
				Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewer,
				CatProductLocalClient.class, 0,
				"CatProduct.PublicPrice", "Public", SWT.DEFAULT, null, Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewer,
				CatProductLocalClient.class, 0,
				"CatProduct.CatManufacturer.Name", "Manuf.", SWT.DEFAULT, null, null);

		viewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {

				// A double click with nothing selected opens nothing.
				if (((TreeSelection) viewer.getSelection()).getFirstElement() == null) {
					return;
				}
				// openDetail is built in createActions, which runs further down in this method and
				// so before any double click can arrive.
				CatProductLocalClient prod = (CatProductLocalClient) ((TreeObject) ((TreeSelection) viewer
						.getSelection()).getFirstElement()).getNodeObject();
				openDetail.setProduct(prod);
				openDetail.run();

			}
		});

		viewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer v, Object parentElement, Object element) {

				TreeObject obj = (TreeObject) element;
				// The match ignores case by upper-casing both the name and the filter text, and
				// the filter text is quoted, so it matches literally.
				return obj.getName().toUpperCase().matches(
						".*" + Pattern.quote(filter.getText().toUpperCase()) + ".*");

			}
		});

		for (TreeColumn col : viewer.getTree().getColumns()) {

			col.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {

					if (orderCrit == null) {
						return;
					}

					TreeColumn src = (TreeColumn) e.getSource();
					// Finds the clicked column's 0-based position by comparing identity against
					// the tree's column list.
					int i = 0;
					for (TreeColumn lclCol : viewer.getTree().getColumns()) {
						if (lclCol == src) {
							break;
						}
						++i;
					}

					// Shifts to 1-based so that 0 can mean no ordering. Example: the first click
					// on Name (index 1) sets ordering to 2 and a second click makes it -2. A third
					// click sets 2 again, because -2 does not equal 2.
					i++;
					if (i == ordering) {
						ordering *= -1;
					} else {
						ordering = i;
					}

					String val = null;
					if (ordering != 0) {
						if (ordering < 0) {
							val = orderCrit[(ordering * -1) - 1];
						} else {
							val = orderCrit[ordering - 1];
						}
						if (val != null) {
							// Only records the criterion in the shared options, with the flag true
							// when ordering is negative; for ordering -2 this passes "name" and
							// true. This handler does not refresh or re-sort the tree.
							options.setOrder(val, ordering <= 0);
						}
					}

				}
			});
			// Fits each column to its header before any data exists; initData later applies the
			// proportional widths once.
			col.pack();

		}

		// Connects the filter box to the viewer with a 1000 ms argument; the ViewerFilter above
		// does the actual matching.
		new DynamicViewerFilter(filter, viewer, 1000L);

		// The listener is kept in a field so dispose can remove it.
		this.getViewSite().getPage()
				.addPartListener(deactivation = new PartAdapter2() {

					public void partDeactivated(IWorkbenchPartReference partRef) {
						// Only this view's own deactivation clears its tree selection and the
						// compare action's selection.
						if (partRef.getPart(false) == RelatedProductsView.this) {
							viewer.getTree().deselectAll();
							compare.clearSelection();
						}

					}

				});

		SelectionFormater.getInstance().formatSelection(viewer.getTree());
		// createActions must run before initializeToolBar, which adds compare to the toolbar.
		this.createActions();

		// CONTEXT MENU
		this.createContextMenu();

		this.initializeToolBar();

	}

	private void createContextMenu() {

		// Create menu manager.
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied each time it opens and refilled by menuAboutToShow, so its entries
		// follow the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);

		// Create menu.
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		Class menuClass = menu.getClass();

		// Sets the menu background through reflection. Any failure is logged at debug level, and
		// the menu is still attached with its default look.
		try {
			Method method = menuClass.getDeclaredMethod("setBackground",
					new Class[] { Color.class });
			method.setAccessible(true);
			method.invoke(menu, new Object[] { SWTResourceManager.getColor(198,
					229, 246) });

		} catch (SecurityException e1) {
			logger.debug("", e1);
		} catch (NoSuchMethodException e1) {
			logger.debug("", e1);
		} catch (IllegalArgumentException e) {
			logger.debug("", e);
		} catch (IllegalAccessException e) {
			logger.debug("", e);
		} catch (InvocationTargetException e) {

			logger.debug("", e);
		}
		viewer.getControl().setMenu(menu);

	}

	private int getWidth(int treeWidth, int i) {

		// Truncates toward zero. Example: an 800 pixel tree gives the Name column 800 × 0.4375 =
		// 350 and the Stock column 800 × 0.075 = 60.
		return new Float(treeWidth * columnSizeRatio[i]).intValue();
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	private void initializeToolBar() {
		IToolBarManager toolBarManager = getViewSite().getActionBars()
				.getToolBarManager();

		toolBarManager.add(compare);

		// Both toggles only trigger a reload; initData reads their checked state when it builds
		// the request.
		action0Stock = new Hide0StockAction() {

			public void run() {
				initData();
			}
		};

		actionPushed = new ShowPushedAction() {
			public void run() {
				initData();
			}
		};
		toolBarManager.add(action0Stock);
		toolBarManager.add(actionPushed);
	}

	private void createActions() {
		compare = new CompareProduct(viewer);
		openDetail = new OpenDetail();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection sel) {

		// Records this view's own selection for the context menu, then returns below, because this
		// view is not one of the three sources.
		if (part instanceof RelatedProductsView) {
			this.selectionChanged(sel);
		}

		if (!(part instanceof OrderEditor)
				&& !(part instanceof ProductsView)
				&& !(part instanceof FavoritesView)) {
			return;
		}

		// An empty selection leaves the current product and the list unchanged.
		if (sel.isEmpty()) {
			return;
		}

		if ((sel instanceof TreeSelection)) {
			Object obj = ((TreeSelection) sel).getFirstElement();

			if (obj instanceof ITreeObject) {
				Object node = ((ITreeObject) ((TreeSelection) sel)
						.getFirstElement()).getNodeObject();
				// A catalog product client leaves the current product as it was, so the initData
				// below reloads the previous product's relations.
				if (node instanceof CatProductClient) {
					logger.error(CatProductClient.class.getCanonicalName()+" is not supported");
				} else if (node instanceof CatProductLocalClient) {
					setProduct((CatProductLocalClient) node);
				} else {
					logger.error(node.getClass().getCanonicalName()+" is not supported");
					// Any other node type clears the product, which makes the following initData
					// return without loading.
					setProduct(null);
				}

			} else if (obj instanceof OmOrderDetailClient) {

				try {
					// For an order line, the related list comes from the line's local product; on
					// FetchException the previous product is kept.
					setProduct( ((OmOrderDetailClient) obj).getCatProductLocal());
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
			// Reached for every tree selection, including elements that are neither tree objects
			// nor order lines; in that case the current product is reloaded.
			this.initData();
		}
	}

	private void selectionChanged(ISelection sel) {

		// Keeps only a tree selection whose first element wraps a local product; anything else
		// sets the field to null, which hides the compare entry.
		if (!sel.isEmpty() && (sel instanceof TreeSelection)
				&& ((TreeSelection) sel).getFirstElement() instanceof ITreeObject
				&& ((ITreeObject) ((TreeSelection) sel).getFirstElement())
						.getNodeObject() instanceof CatProductLocalClient) {

			selection = (TreeSelection) sel;
		} else {
			selection = null;
		}

	}

	void initData() {
		if (getProduct() == null) {
			return;
		}

		// LOADING CONTENT
		Display.getDefault().asyncExec(new Thread() {
			@Override
			public void run() {
				List<CatProductLocalClient> prods = null;
				boolean hide0Stock = action0Stock.isChecked();
				boolean pushed = actionPushed.isChecked();
				// Read again because the product can change or become null between posting and
				// running.
				CatProductLocalClient current = getProduct();
				if (current == null) {
					return;
				}
				try {
					// hide0Stock and pushed come from the toolbar toggles. On
					// RecordNotFoundException_Exception the error is logged and the tree keeps its
					// previous content.
					prods = CatFactory.getInstance().loadRelatedProduct(
							current.getProductLocalId(), hide0Stock,
							pushed, RelatedProductsView.TAG);
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
					return;
				}
				initData(prods);

			}

		});
	}

	void initData(List<CatProductLocalClient> _products) {

		// A null list only resets the pager total and shows 0/0 in the title; the tree keeps its
		// previous root.
		if (_products == null) {
			navRecord.setTotalRecord(0);
			this.setPartName("Products Related (0/" + navRecord.getTotalRecord()
					+ ")");
			return;
		}

		// A new root for every list changes the viewer's input, while the full list stays in
		// productsList for paging.
		root = new TreeObject(null);
		productsList = _products;
		navRecord.setTotalRecord(productsList.size());
		// Both numbers in the title equal the list size, since the pager total was just set to it.
		this.setPartName("Products Related (" + productsList.size() + "/"
				+ navRecord.getTotalRecord() + ")");
		this.setContent();
		viewer.setInput(root);

		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		// Proportional widths are applied only on the first list, from the tree's width at that
		// moment; later loads keep the current column widths.
		if (isFirstInitialization) {
			int treeWidth = tree.getSize().x;
			int columnCount = tree.getColumnCount();
			for (int i = 0; i < columnCount; i++) {
				tree.getColumn(i).pack();
				tree.getColumn(i).setWidth(getWidth(treeWidth, i));
			}
			isFirstInitialization = false;
		}
		viewer.refresh();
	}

	private void setContent() {

		root.clear();

		int start = navRecord.getFirstRecord();
		// The end is clamped to the list size. Example: first record 40, 20 per page and 50
		// products give indices 40 to 49, which is ten rows.
		int end = start + navRecord.getNumRecordsPerPage();
		if (end > productsList.size()) {
			end = productsList.size();
		}

		for (; start < end; ++start) {
			ITreeObject obj = new TreeObject(productsList.get(start));
			root.addChild(obj);
		}
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {

		// Compare is offered only when more than one local product is selected in this view.
		if (selection != null && selection.size() > 1) {
			manager.add(compare);
		}

	}

	/**
	 * Serves only as the lock guarding product; its boolean value is never read.
	 */
	private final AtomicBoolean object = new AtomicBoolean();
	private List<CatProductLocalClient> productsList;
	private TreeObject root;
	
	private boolean isFirstInitialization = true;

	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {

		// Rebuilds the current page from productsList and root, which initData(List) sets, without
		// asking CatFactory again.
		setContent();
		viewer.refresh();
	}
	
	public void addOptionsObserver(SearchProduct searchProduct) {
		// Lets the given search widget observe the options that column clicks update through
		// setOrder.
		options.addObserver(searchProduct);
		
	}

	private CatProductLocalClient product;

	/**
	 * The getter and setter share one lock, so the selection handler and the posted load see the
	 * same product.
	 */
	final CatProductLocalClient getProduct() {

		synchronized (object) {
			return product;
		}

	}

	private final void setProduct(CatProductLocalClient prod) {

		synchronized (object) {
			product = prod;
		}

	}

	/**
	 * The page's listeners added in createPartControl are removed with the view.
	 */
	@Override
	public void dispose() {
		this.getSite().getPage().removeSelectionListener(this);
		if (deactivation != null)
			this.getSite().getPage().removePartListener(deactivation);
		super.dispose();
	}
}
