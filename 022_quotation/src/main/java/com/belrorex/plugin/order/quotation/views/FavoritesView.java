/*
 * Shows the current system user's favorite local catalog products in a filterable, multi-column
 * tree, with compare, delete, clear, detail and stock/push filter actions on them.
 * createPartControl builds the widgets, creates the actions, fills the tree through initData and
 * then subscribes to DAO events. initializeToolBar adds the action objects that createActions
 * makes, so createActions has to run first. The page selection listener keeps the selection field
 * that menuAboutToShow reads. The DAO observer rebuilds the list whenever a favorite deletion is
 * reported, and dispose detaches the observer and the listeners registered during setup.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.dirtytools.DaoObservable;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.main.tool.PartAdapter2;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.order.quotation.action.favorites.ClearFavorites;
import com.belrorex.plugin.order.quotation.action.favorites.DeleteFavorite;
import com.belrorex.plugin.order.quotation.action.productdetail.OpenDetail;
import com.belrorex.plugin.order.quotation.action.products.CompareProduct;
import com.belrorex.plugin.order.quotation.action.products.Toggle0StockFilterEventAction;
import com.belrorex.plugin.order.quotation.action.products.TogglePushFilterEventAction;
import com.belrorex.plugin.order.quotation.tool.tree.TreeListProductViewerColorProvider;
import com.belrorex.plugin.order.quotation.tool.tree.TreeObjectDragListener;
import com.belrorex.plugin.order.quotation.tool.tree.TreeObjectDropAdapter;
import com.belrorex.plugin.order.quotation.tool.tree.TreeProductContentProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.DynamicViewerFilter;
import com.belrorex.utils.gui.SelectionFormater;
import com.swtdesigner.SWTResourceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

public class FavoritesView extends ViewPart implements IMenuListener, ISelectionListener, Observer {
	/**
	 * Also used as the key for the client pool tag below.
	 */
	public static final String ID = "com.belrorex.plugin.order.quotation.views.FavoritesView";
	/**
	 * Tag under which initData asks the client pool for the favorites.
	 */
	public static final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
	static final Logger logger = Logger.getLogger(ProductsView.class);
	private Tree tree;
	Text filter;
	TreeViewer viewer;
	private TreeProductContentProvider provider;
	/**
	 * Last selection made in this view whose first element wraps a CatProductLocalClient, or null;
	 * menuAboutToShow builds the context menu from it.
	 */
	private TreeSelection selection;
	/**
	 * Kept so dispose can remove the part listener; it stays null if createPartControl never
	 * reached the registration.
	 */
	private PartAdapter2 deactivation;
	CompareProduct compare;
	private ClearFavorites clear;
	DeleteFavorite delete;
	/**
	 * Lets the anonymous part listener compare the deactivated part with this view.
	 */
	ViewPart view = this;
	OpenDetail openDetail;
	public void createPartControl(Composite parent) {
		// Makes selectionChanged receive every workbench selection, including this view's own,
		// which is where the selection field comes from.
		getSite().getPage().addSelectionListener(this);
		// Add the drag and drop support
		Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };

		// Layout parent
		parent.setLayout(new FormLayout());
		// Add filter text
		filter = new Text(parent, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.right = new FormAttachment(100, 0);
		fd_text.top = new FormAttachment(0, 0);
		fd_text.left = new FormAttachment(0, 0);
		filter.setLayoutData(fd_text);
		
		// MULTI allows several rows to be selected, which compare needs because menuAboutToShow
		// offers it only for two or more rows.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		tree = viewer.getTree();
		FormData fd_tree = new FormData();
		fd_tree.bottom = new FormAttachment(100,0);
		fd_tree.right = new FormAttachment(100, 0);
		// The tree starts right under the filter text and takes the rest of the parent.
		fd_tree.top = new FormAttachment(filter,0,SWT.BOTTOM);
		fd_tree.left = new FormAttachment(0,0);
		tree.setLayoutData(fd_tree);
		
		provider = new TreeProductContentProvider();
		viewer.setContentProvider(provider);
		// Publishes the tree selection to the workbench, which is how ProductDetailsView learns
		// which favorite to show.
		getSite().setSelectionProvider(viewer);
		// Columns are bound to the CatProductLocalClient node objects by property path. Only the
		// first column gets the color provider, the price columns use the decimal formatter, and
		// Margin uses the percent formatter.
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.ManufacturerRef",
				"Manuf. Ref.", -1, new TreeListProductViewerColorProvider(), null);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.Name", "Name", -1,
				null, null);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.QuantityAvail",
				"Stock", -1, null, null);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "SellPrice", "Sell", -1, null,
				Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "Margin", "Margin", -1, null,
				Convertion.percentFormater);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "Cost", "Cost", -1, null,
				Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.PublicPrice",
				"Public", -1, null, Convertion.decimalFormatter);

		TreeListObjectColumnBuilder.addColumn(viewer, CatProductLocalClient.class, 0, "CatProduct.CatManufacturer.Name",
				"Manuf.", -1, null, null);
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Use internal method to get the selected product local
				CatProductLocalClient catProductLocal = getCatProductLocal();
				// openDetail is created by createActions later in createPartControl, so it exists
				// before any double click can reach this line.
				openDetail.setProduct(catProductLocal);
				openDetail.run();
			}

			private CatProductLocalClient getCatProductLocal() {
				// Expects a non-empty TreeSelection whose first element is a TreeObject wrapping a
				// CatProductLocalClient.
				return (CatProductLocalClient) ((TreeObject) ((TreeSelection) viewer.getSelection())
						.getFirstElement()).getNodeObject();
			}
		});
		// Add Drag and drop support
		viewer.addDragSupport(DND.DROP_MOVE, transfers, new TreeObjectDragListener(viewer));
		viewer.addDropSupport(DND.DROP_MOVE, transfers, new TreeObjectDropAdapter(this, viewer));

		// Limit tree entries according to what's being written in the text box.
		ViewerFilter textBoxFilter = new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				String text = filter.getText();
				// Empty or blank filter text lets every element through.
				if (text.trim().length() == 0) {
					return true;
				}
				ITreeObject obj = (ITreeObject) element;
				if (obj != null && obj.getNodeObject() != null) {
					// Nodes without a name never match a non-blank filter.
					if (obj.getName() == null) {
						return false;
					}
					// Case-insensitive substring test, with the text quoted so regex characters
					// are matched literally: filter "a.b" matches "XA.BY" but not "AXB".
					return obj.getName().toUpperCase()
							.matches(".*" + Pattern.quote(filter.getText().toUpperCase()) + ".*");
				} else {
					// A null element, or a wrapper without a node object, is hidden after a debug
					// log.
					logger.debug("Tree object or node object is null");
				}
				return false;
			}
		};
		viewer.addFilter(textBoxFilter);
		// Bind the filter text box to the viewer.
		@SuppressWarnings("unused")
		DynamicViewerFilter binder = new DynamicViewerFilter(filter,viewer,1000);
			
		// Runs only when this view itself is deactivated: it clears the tree selection and tells
		// compare and delete to drop their selection too.
		this.getViewSite().getPage().addPartListener(deactivation = new PartAdapter2() {
			public void partDeactivated(IWorkbenchPartReference partRef) {
				if (partRef.getPart(false) == view) {
					viewer.getTree().deselectAll();
					compare.clearSelection();
					delete.clearSelection();
				}
			}
		});

		SelectionFormater.getInstance().formatSelection(viewer.getTree());
		createActions();
		createContextMenu();
		initializeToolBar();
		// initData runs after the columns and content provider are set, since it sets the viewer
		// input.
		initData();
		
		// Subscribed last, so delete events can trigger a reload only once the viewer and its data
		// exist.
		DaoObservable.getInstance().addObserver(this);
		
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied before each showing, so menuAboutToShow rebuilds it from the current
		// selection every time.
		menuMgr.setRemoveAllWhenShown(true);

		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		final Class<? extends Menu> menuClass = menu.getClass();
		try {
			// Sets the menu background through reflection on Menu.setBackground, made accessible
			// first; any reflective failure is only logged at debug level and the menu keeps its
			// default look.
			final Method method = menuClass.getDeclaredMethod("setBackground", Color.class);
			method.setAccessible(true);
			method.invoke(menu, SWTResourceManager.getColor(198, 229, 246));
		} catch (final SecurityException e) {
			logger.debug("", e);
		} catch (final NoSuchMethodException e) {
			logger.debug("", e);
		} catch (final IllegalArgumentException e) {
			logger.debug("", e);
		} catch (final IllegalAccessException e) {
			logger.debug("", e);
		} catch (final InvocationTargetException e) {
			logger.debug("", e);
		}
		viewer.getControl().setMenu(menu);
	}

	
	void initData(){
		// Each call installs a new empty root as input, so a reload replaces the previous nodes
		// instead of adding to them.
		ITreeObject root = new TreeObject(null);
		viewer.setInput(root);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		// This is the same root that was just set as input.
		ITreeObject target = (ITreeObject) viewer.getInput();
		List<CatProductLocalClient> prods = CatFactory.getInstance().loadFavoritCatProductLocals(
																		ApplicationContext.getInstance().getSystemUserId(),
																		TAG);
		 
		// One node per favorite, in the order returned; an empty list leaves an empty tree with
		// headers.
		for (CatProductLocalClient prod : prods) {
			ITreeObject fav = new TreeObject(prod);
			target.addChild(fav);
		}			
		
		// Needed because children were added to the root after setInput.
		viewer.refresh();
		
		
	}
	
	
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	// This method create the toolbar
	private void initializeToolBar() {
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(compare);
		toolBarManager.add(clear);
		// Both filter toggles work on the shared content provider and viewer.
		toolBarManager.add(new Toggle0StockFilterEventAction(provider,viewer,null));
		toolBarManager.add(new TogglePushFilterEventAction(provider,viewer,null));
	}
	
	private void createActions() {
		compare = new CompareProduct(viewer);
		clear = new ClearFavorites(viewer);
		delete = new DeleteFavorite(viewer); 
		openDetail = new OpenDetail();
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {
		// No entries at all unless the last selection was a product selection in this view.
		if(selection == null){
			return;
		}
		// Three selected rows give both compare and delete; a single row gives only delete.
		if(selection.size()>1){
			manager.add(compare);
		}
		if(selection.size()>0){
			manager.add(delete);
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection sel) {
		// Only the first element's node is checked. A selection from any other part, or an empty
		// or non-product one, resets the field to null.
		if (part == this && !sel.isEmpty() && sel instanceof TreeSelection &&
				((ITreeObject) ((TreeSelection) sel).getFirstElement()).getNodeObject() instanceof CatProductLocalClient) {
			selection = (TreeSelection) sel;
		}else{
			selection = null;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reacts only to DaoObservable notifications of a delete on CatProductFavoriteClient,
		// matched by canonical class name.
		if(observable instanceof DaoObservable){
			DaoOperation op = (DaoOperation)data;
			String daoClass = op.getDaoClass();
			if(daoClass.equals(CatProductFavoriteClient.class.getCanonicalName()) && op.getGuiOperation() == DaoOperationType.DAODELETE){
				// initData touches widgets, which SWT allows only on the display thread, so the
				// reload is posted there with asyncExec.
				Display.getDefault().asyncExec(new Runnable() {							
								@Override
								public void run() {
									initData();
								}
				});
				
			}
		}

	}

	/**
	 * The page's listeners added in createPartControl are removed with the view.
	 */
	@Override
	public void dispose() {
		DaoObservable.getInstance().deleteObserver(this);
		getSite().getPage().removeSelectionListener(this);
		// deactivation is null when createPartControl did not get as far as the part listener.
		if (deactivation != null)
			getSite().getPage().removePartListener(deactivation);
		super.dispose();
	}
}
