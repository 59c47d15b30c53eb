/*
 * Builds a panel with a filter text box above a tree viewer rooted at a TreeBasicTreeImpl, and
 * binds catalogue viewer actions, looked up through the extension point manager, to that viewer.
 * One viewer filter decides which nodes show, using the three FilterAction toggles and the typed
 * text, and each key release in the text box refreshes the viewer so the filter runs again.
 * Double-click runs an open action chosen by the client type of the node. The same action fields
 * feed both getActions and the context menu that is rebuilt on each show. createContents must
 * therefore run before any method that touches the viewer, the actions or the menu manager.
 * softRefresh rebuilds the model and then redraws the tree.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.FilterAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.EditBasicTreeSqlAction;
import com.belrorex.plugin.catalogue.action.ext.ExpandBasicTreeRefAction;
import com.belrorex.plugin.catalogue.tree.TreeBasicTreeImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class BasicTreeTreeGui implements IGuiBelrorex {

	public static final String ID = BasicTreeTreeGui.class.getCanonicalName();

	private Composite parent;

	/**
	 * Created on the first getClientTag call and returned unchanged on every later call.
	 */
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}
	
	/**
	 * The viewer, its root model and every action below stay null until createContents assigns
	 * them.
	 */
	private TreeViewerControler viewerBasicTree;
	private TreeBasicTreeImpl rootBasicTree;
	private ViewerActionAbstract editBasicTree;
	private ViewerActionAbstract addPricingRule;
	private ViewerActionAbstract addBasicTree;
	private ViewerActionAbstract deleteBasicTree;
	private ViewerActionAbstract addProduct;
	private ViewerActionAbstract pushProduct;
	private ViewerActionAbstract toggleCanonicalMap;
	private ViewerActionAbstract openDialogShopPricesAction;
	private ViewerActionAbstract openSupplierCategory;
	private ViewerActionAbstract countBasicTreeRef;
	private ViewerActionAbstract moveSupplierCategoryProduct;
	private ViewerActionAbstract expandProducts;
	private EditBasicTreeSqlAction editSql;

	/**
	 * Read again by the product filter every time the viewer refreshes.
	 */
	private Text filtre;
	/**
	 * Always returns null; a value passed to setInput is kept only in the input field.
	 */
	@Override
	public IClient getInput() {
		return null;
	}

	/**
	 * Built by createContextMenu during createContents, so getContexteMenus returns a pair holding
	 * null if called earlier.
	 */
	private MenuManager contextMenuMgr;
	/**
	 * Toggles whose isFiltering state the viewer filter checks for products, supplier categories
	 * and web categories.
	 */
	private FilterAction filterProduct;
	private FilterAction filterSupplierCateg;
	private FilterAction filterTreeMap;
	private IClient input;

	/**
	 * @wbp.parser.entryPoint
	 */
	@Override
	public void createContents(Composite _parent) {
		// Kept so repaint can re-lay it out and getControl can return it.
		this.parent = _parent;
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 2;
		formLayout.marginWidth = 5;
		formLayout.marginHeight = 5;
		parent.setLayout(formLayout);
		
		// Attached to the top edge at a fixed height of 24 pixels and stretched across the full
		// width.
		filtre = new Text(parent, SWT.BORDER);
		FormData fd_filtre = new FormData();
		fd_filtre.right = new FormAttachment(100, 0);
		fd_filtre.bottom = new FormAttachment(0, 24);
		fd_filtre.top = new FormAttachment(0, 0);
		fd_filtre.left = new FormAttachment(0, 0);
		filtre.setLayoutData(fd_filtre);

		// The root must exist before it is passed to setInput on the viewer below.
		rootBasicTree = new TreeBasicTreeImpl();
		viewerBasicTree = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL , ID );
		FormData fd_tree = new FormData();
		// The tree starts just under the filter box and fills the rest of the panel.
		fd_tree.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
		fd_tree.right = new FormAttachment(100, 0);
		fd_tree.left = new FormAttachment(0, 0);
		fd_tree.bottom = new FormAttachment(100, 0);
		viewerBasicTree.getTree().setLayoutData(fd_tree);
		viewerBasicTree.setLabelProvider(new WorkbenchLabelProvider());
		viewerBasicTree.setContentProvider(new BaseWorkbenchContentProvider());
		viewerBasicTree.setInput(rootBasicTree);
		viewerBasicTree.setComparator(new TreeObjectComparator());

	
		viewerBasicTree.expandToLevel(2);
		// Each action is resolved by extension point id and class name and bound to the viewer;
		// these fields feed getActions, the context menu and the double-click handler.
		editBasicTree = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.EditBasicTreeAction" , viewerBasicTree);
		addPricingRule = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.AddPricingRuleAction" , viewerBasicTree);
		addBasicTree = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.AddBasicTreeAction" , viewerBasicTree);
		deleteBasicTree = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.DeleteBasicTreeAction" , viewerBasicTree);
		addProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.AddProductAction" , viewerBasicTree);
		pushProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.PushProductAction" , viewerBasicTree);
		toggleCanonicalMap = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.ToggleCanonicalMapAction" , viewerBasicTree);
		openDialogShopPricesAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenDialogShopPrices" , viewerBasicTree);
		openSupplierCategory = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenSupplierCategory" , viewerBasicTree);
		countBasicTreeRef = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.CountBasicTreeRefAction" , viewerBasicTree);
		moveSupplierCategoryProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.MoveSupplierCategoryProduct" , viewerBasicTree);
		// These open actions are used only by double-click and the context menu, and their fields
		// are declared after this method.
		openTreeMap = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenSimpleTreeMap" , viewerBasicTree);
		openAppTree = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenSimpleAppTree" , viewerBasicTree);
		openbasicTree = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenSimpleBasicTree" , viewerBasicTree);
		// Built directly rather than through the extension point and added to the viewer by
		// itself; it appears only in the context menu.
		expandProducts = new ExpandBasicTreeRefAction();
		expandProducts.addToViewer(viewerBasicTree);

		// Constructed without being bound to the viewer here; it is listed in both getActions and
		// the context menu.
		editSql = new EditBasicTreeSqlAction();

		// Each toggle takes a label plus an enabled and a disabled icon.
		filterProduct = new FilterAction(viewerBasicTree, false,
				"Product", ImagesResourcesManager.getImageDescriptor("icons/SMALL/PRODUCT_SMALL.png"), ImagesResourcesManager.getImageDescriptor("icons/SMALL/PRODUCT_DISABLE_SMALL.png")); 
		
		filterSupplierCateg = new FilterAction(viewerBasicTree, false,
				"Supplier Category", ImagesResourcesManager.getImageDescriptor("icons/SMALL/SUPPLIERCRATE_SMALL.png") , ImagesResourcesManager.getImageDescriptor("icons/SMALL/SUPPLIERCRATE_DISABLE_SMALL.png") );	
		filterTreeMap= new FilterAction(viewerBasicTree, false,
				"Web Category", ImagesResourcesManager.getImageDescriptor("icons/SMALL/WEB_SMALL.png") , ImagesResourcesManager.getImageDescriptor("icons/SMALL/WEB_DISABLE_SMALL.png") );	
		// Every element is cast to ITreeObject, so the content provider must only yield such
		// nodes. Node types other than the four checked here are always hidden.
		viewerBasicTree.addFilter(new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Basic tree nodes always stay visible, whatever the toggles or the text, so the
				// hierarchy above any matching product is kept.
				if (((ITreeObject)element).getNodeObject() instanceof CatBasicTreeClient ) {
					return true;
				} else	if (((ITreeObject)element).getNodeObject() instanceof CatSupplierCategoryClient && !filterSupplierCateg.isFiltering() ) {
						return true;
				} else	if (((ITreeObject)element).getNodeObject() instanceof CatTreeMapClient && !filterTreeMap.isFiltering() ) {

					return true;
				} else	if (((ITreeObject)element).getNodeObject() instanceof CatProductClient && !filterProduct.isFiltering() ) {
					
					// The typed text applies only to products and is inserted into a regular
					// expression, so characters such as '.' or '*' keep their regex meaning. Both
					// sides are upper-cased, so "ssd" matches a product named "Disk SSD 1TB".
					// Text that is not a valid expression is matched as plain text.
					String nom = ((ITreeObject)element).getName().toUpperCase();
					// An empty box yields the pattern ".*.*", which matches every product name.
					String texte = filtre.getText().toUpperCase();
					try {
						return nom.matches(".*" + texte + ".*");
					} catch (PatternSyntaxException e) {
						// For example, typing "(SSD" does not compile as a pattern, so it is
						// looked up with contains instead.
						return nom.contains(texte);
					}
				}  else  { return false;}
 
			}
		});
		
		// Every key release re-runs the filter over the whole tree, including keys that do not
		// change the text.
		filtre.addListener(SWT.KeyUp, new Listener() {
		      public void handleEvent(Event e) {
		    	  viewerBasicTree.refresh();
		      }
		    });
		// Runs the matching open action once for each selected node of a handled type; run is
		// called with no argument, so the action works only from its binding to the viewer.
		viewerBasicTree.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection selected = event.getSelection();
				if (selected instanceof TreeSelection)
				{
					
					TreeSelection treeSelection = (TreeSelection) selected;
					
					Iterator currentSelect = treeSelection.iterator();
					while (currentSelect.hasNext()) {
						Object current =  currentSelect.next(); 
						IClient element = null;
						// Nodes whose object is not an IClient are skipped.
						if ( current instanceof ITreeObject && ((ITreeObject)current).getNodeObject() instanceof IClient) {
							element = (IClient) ((ITreeObject)current).getNodeObject();
						} 
							if ( element != null) {
								// Tree map is tested first, then app tree, then basic tree. Any
								// other client type is ignored, and each action runs only when
								// isAllowed returns true.
								if ( element instanceof CatTreeMapClient )  { if (openTreeMap.isAllowed()) { openTreeMap.run(); }}
								else
									if ( element instanceof CatAppTreeClient )  { if (openAppTree.isAllowed()) { openAppTree.run(); }}
								else
									if ( element instanceof CatBasicTreeClient )  { if (openbasicTree.isAllowed()) { openbasicTree.run(); }}
							}
						
					}
				}
			}
		});
		createContextMenu();
		
	}
	/**
	 * Assigned in createContents.
	 */
	private ViewerActionAbstract openTreeMap;
	private ViewerActionAbstract openbasicTree;
	private ViewerActionAbstract openAppTree;
	private ViewerActionAbstract openBasicTree;
	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public void setInput(IClient _input) {
		// A null argument clears both the stored input and the viewer selection.
		if( _input!= null) {
			this.input = _input;
			viewerBasicTree.setSelection(new StructuredSelection(input));
		} else {
			this.input = null;
			viewerBasicTree.setSelection(StructuredSelection.EMPTY);
		}
	
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// A single controlled part is reported: the viewer, with id ID plus ".viewerBasicTree" and
		// the flag false.
		parts.add(new GuiPartToControl(ID, viewerBasicTree, ID
				+ ".viewerBasicTree", false));

		return parts;
	}

	@Override
	public boolean validateInput() {
		
		// nothing to validate
		return true;
	}

	@Override
	public List<Action> getActions() {
		// A new list is built on each call. It holds the filter toggles and editSql, but not the
		// open actions or expandProducts.
		List<Action> actions = new ArrayList<Action>();
		
		actions.add(addPricingRule);
		actions.add(openDialogShopPricesAction);
		actions.add(addProduct);
		actions.add(addBasicTree);
		actions.add(editBasicTree);
		actions.add(deleteBasicTree);
		actions.add(pushProduct);
		actions.add(toggleCanonicalMap);
		actions.add(filterProduct);
		actions.add(filterSupplierCateg);
		actions.add(filterTreeMap);
		actions.add(openSupplierCategory);
		actions.add(countBasicTreeRef);
		actions.add(moveSupplierCategoryProduct);
		actions.add(editSql);
		return actions;
	}

	
	protected void createContextMenu() {


		contextMenuMgr = new MenuManager();
		// The menu is emptied before each show, and the listener adds the items back; without
		// this, items would pile up on every opening.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(addPricingRule);
				mgr.add(openDialogShopPricesAction);
				mgr.add(addProduct);
				mgr.add(addBasicTree);
				mgr.add(editBasicTree);
				mgr.add(deleteBasicTree);
				mgr.add(pushProduct);
				mgr.add(toggleCanonicalMap);
				mgr.add(openSupplierCategory);
				mgr.add(countBasicTreeRef);
				mgr.add(moveSupplierCategoryProduct);
		     	// The three open actions and expandProducts are offered only here and not in
		     	// getActions.
		     	mgr.add(openAppTree);
	 	     	mgr.add(openbasicTree);
 	     		mgr.add(openTreeMap);
 	     		
				mgr.add(expandProducts);
				mgr.add(editSql);
			
				
			}
		});
	
	}
	
	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> contexteMenu = new ArrayList<ContexteMenu>();
		// Pairs the menu manager with the viewer; attaching the menu to the control is left to the
		// caller.
		contexteMenu.add(new ContexteMenu(contextMenuMgr, viewerBasicTree));
		return contexteMenu;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerBasicTree;
	}

	@Override
	public void repaint() {
		parent.layout();	
	}

	/**
	 * This panel takes no editor input: isValidCandidateInput, isSameInput, inputNeedLocking and
	 * hasInput all return false.
	 */
	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		// Returns the parent composite that holds both the filter box and the tree, not the tree
		// itself.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Tree BasicTree";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	/**
	 * The model is rebuilt before the viewer refresh, so the refresh reads the new nodes and not
	 * stale ones.
	 */
	public void softRefresh() {
		rootBasicTree.rebuildTree();
		viewerBasicTree.refresh();
		
	}
}
