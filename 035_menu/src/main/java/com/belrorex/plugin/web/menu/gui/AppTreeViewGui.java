/*
 * Builds a searchable tree view over the shared AppTreeMenuImplSGA root: a search label and text
 * box sit above a tree, a TreeFilter is tied to the box, and each key release refreshes the
 * viewer. createContents must run first, because it creates the viewer and then the actions and
 * the context menu that most other methods use. Each action is looked up from one extension point
 * by id and bound to the viewer. Double-click runs the editor opener, and the context menu is
 * rebuilt on each show from the type and level of the first selected node. The input-related
 * methods are fixed stubs because the view holds no single client input.
 */
package com.belrorex.plugin.web.menu.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeFilter;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.tree.AppTreeLabelProvider;
import com.belrorex.plugin.web.menu.tree.AppTreeMenuImplSGA;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class AppTreeViewGui implements IGuiBelrorex {

	/**
	 * Canonical class name, used both as the viewer's id and as the GUI id; the viewer's
	 * controlled part adds the suffix ".viewer" to it.
	 */
	public static final String ID = AppTreeViewGui.class.getCanonicalName();

	/** Tag shared by every instance of this view, created lazily. */
	public static ClientTag clientTag = null;
	
	private Composite parent;
	private TreeViewerControler viewer;
	private Text searchBox;

	//ContextMenu
	private MenuManager contextMenuMgr;
	
	//Actions
	private ViewerActionAbstract openAppTreeEditor;
	private ViewerActionAbstract addSubSite;
	private ViewerActionAbstract addNode;
	private ViewerActionAbstract addNewShop;
	private ViewerActionAbstract setOnline;
	private ViewerActionAbstract delete;
	
	private ViewerActionAbstract hardRefresh;
	
	private AppTreeMenuImplSGA rootTree;
	/**
	 * Built on the first call to getGuiPartsToControl and reused afterwards.
	 */
	private List<GuiPartToControl> parts;
	
	/**
	 * Creates the tag once, keyed by this class, and stores it in the static field, so later
	 * instances and calls get the same tag.
	 */
	public ClientTag getClientTag() {
		if( clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}
	
	/**
	 * The view is not bound to one client, so there is no input to return; setInput ignores its
	 * argument and hasInput reports false to match.
	 */
	public IClient getInput() {
		return null;
	}
	
	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		// Every child below is placed with FormData: offsets are in pixels from the parent's edges
		// (0 or 100 percent) or from a sibling control.
		parent.setLayout(new FormLayout());
		
		Label searchLabel = new Label(parent, SWT.NONE);
		FormData fd_searchLabel = new FormData();
		// The label spans pixels 5 to 50 across and 11 to 25 down, fixed whatever the window size.
		fd_searchLabel.right = new FormAttachment(0, 50);
		fd_searchLabel.top = new FormAttachment(0, 11);
		fd_searchLabel.bottom = new FormAttachment( 0, 25);
		fd_searchLabel.left = new FormAttachment( 0, 5);
		searchLabel.setLayoutData(fd_searchLabel);
		searchLabel.setText("Search :");
		
		searchBox = new Text(parent, SWT.BORDER);
		FormData fd_searchBox = new FormData();
		fd_searchBox.right = new FormAttachment(100, - 5);
		// Starts 2 pixels right of the label and ends 5 pixels short of the parent's right edge,
		// so the box widens with the window.
		fd_searchBox.left = new FormAttachment( searchLabel , 2, SWT.DEFAULT );
		fd_searchBox.top = new FormAttachment(0, 7);
		fd_searchBox.bottom = new FormAttachment( 0, 30);
		searchBox.setLayoutData(fd_searchBox);
	
		//TREE.
		viewer = new TreeViewerControler (parent, SWT.BORDER | SWT.V_SCROLL, ID );
		rootTree = AppTreeMenuImplSGA.getInstance();
		// The root is a singleton, so every instance of this view sets the same static tag on it
		// before it becomes the viewer input.
		rootTree.setClientTag(getClientTag());
		FormData fd_Tree = new FormData();
		// The tree takes the rest of the space: from 5 pixels under the search box down to 5
		// pixels above the bottom edge, with 5-pixel side margins.
		fd_Tree.top = new FormAttachment(searchBox, 5, SWT.BOTTOM);
		fd_Tree.bottom = new FormAttachment(100, -5);
		fd_Tree.right = new FormAttachment(100, -5);
		fd_Tree.left = new FormAttachment(0, 5);
		viewer.getTree().setLayoutData(fd_Tree);

		viewer.setLabelProvider(new AppTreeLabelProvider());
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewer.setInput(rootTree);
		// Only the first level under the root starts expanded.
		viewer.expandToLevel(1);
		// The filter is given the search box, and it is re-evaluated only when the viewer
		// refreshes, which the KeyUp listener below triggers.
		viewer.addFilter(new TreeFilter(viewer, searchBox));
		viewer.setComparator(ViewerComparatorProvider.catAppTreeElseByTreeObjectName);


		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick (DoubleClickEvent event) {
				// openAppTreeEditor is assigned by createActions at the end of createContents, so
				// it is set before the user can double-click.
				openAppTreeEditor.run();
			}
		});

		// Re-apply the filter on every key release in the search box
		searchBox.addListener( SWT.KeyUp, new Listener() {
			public void handleEvent (Event event) {
				viewer.refresh();
			}
		});
		
		// Must follow viewer creation, since each action is bound to the viewer.
		createActions();
		createContextMenu();
	}

	private void createActions() {

		// All actions come from the same extension point, each picked by its own id and given this
		// viewer.
		openAppTreeEditor = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction" , "com.belrorex.plugin.web.menu.action.OpenEditors", viewer);
		addSubSite = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction" , "com.belrorex.plugin.web.menu.action.AddSubSite", viewer);
		addNode = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction" , "com.belrorex.plugin.web.menu.action.AddNode", viewer);
		addNewShop = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction" , "com.belrorex.plugin.web.menu.action.AddNewShop", viewer);
		setOnline = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction" , "com.belrorex.plugin.web.menu.action.SetOnline", viewer);
		delete = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction" , "com.belrorex.plugin.web.menu.action.Delete", viewer);

		hardRefresh = ExtensionPointManager.getViewerOpener( "com.belrorex.common.viewerAction", "com.belrorex.common.sql.HardRefreshAction", viewer);
	}

	private void createContextMenu() {
	      // Create menu manager.
		contextMenuMgr = new MenuManager();
	
	      // Clearing the menu before each show lets menuAboutToShow rebuild it for the current
	      // selection, so entries for an earlier node do not linger.
	      contextMenuMgr.setRemoveAllWhenShown(true);
	      contextMenuMgr.addMenuListener(new IMenuListener() {
	         public void menuAboutToShow(IMenuManager mgr) {
	        	 
	        	ISelection selections = viewer.getSelection();
	        	// Only the first selected element counts; an empty selection or an element that is
	        	// not an ITreeObject leaves the menu empty.
	        	if( !selections.isEmpty() && ((IStructuredSelection)selections).iterator().hasNext() ) {
		        	Object selection = ((IStructuredSelection)selections).iterator().next();
		        	if( selection instanceof ITreeObject )
		        		fillContextMenu(mgr, (ITreeObject)selection);
	        	}

		      }
		   });		
	}
	
	/**
	 * Example: a non-mirror CatAppTreeClient at level 0 gets addNode, addNewShop, a separator,
	 * setOnline and delete; at level 4 only the separator, setOnline and delete; a mirror node
	 * only setOnline and delete. A SiteSiteClient gets only addSubSite.
	 */
	public void fillContextMenu(IMenuManager mgr, ITreeObject selection) {

		if(selection.getNodeObject() instanceof CatAppTreeClient) {
			if( !((CatAppTreeClient)selection.getNodeObject()).getTypeTree().equals("mirror")) {
				if( ((CatAppTreeClient)selection.getNodeObject()).getLevel() != 4) {
					mgr.add(addNode);
				} 
				if( ((CatAppTreeClient)selection.getNodeObject()).getLevel() == 0) { //Only root nodes can get a new shop
					mgr.add(addNewShop);
				}
				mgr.add(new Separator());
			}
			// Added for every CatAppTreeClient, mirror or not.
			mgr.add(setOnline);
			mgr.add(delete);
		}
		if(selection.getNodeObject() instanceof SiteSiteClient) { 
			mgr.add(addSubSite);
		}
	}

	/**
	 * Returns a new list on each call, holding only the hard-refresh action.
	 */
	public List<Action> getActions() {
		List <Action> actions = new ArrayList<Action>();
		actions.add(hardRefresh);
		return actions;
	}

	public List<ContexteMenu> getContexteMenus() {
		List <ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// Hands the context menu manager to the caller together with the viewer it belongs to;
		// nothing in this class sets the menu on the tree control.
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}

	/** Reloads the tree from the back-end. */
	public void hardRefresh() {
		// Requires createContents to have run, since the action is assigned in createActions.
		hardRefresh.run();
	}

	public void softRefresh() {
		
	}

	public void repaint() {
		// Re-runs the search filter and relabels nodes without running the hard-refresh action.
		viewer.refresh();
	}

	public String getGuiId() {
		return ID;
	}

	public void setInput(IClient _input) {
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		if( parts == null ) {
			parts = new ArrayList<GuiPartToControl>();
			// A single controlled part: the tree viewer, registered under this view's ID with the
			// part id ID + ".viewer".
			parts.add(new GuiPartToControl( ID, viewer, ID + ".viewer", false ));
		}
		return parts;
	}

	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	@Override
	public TreeObject getViewerSelection() {
		if( viewer.getSelection().isEmpty() )
			return null;
		
		// Assumes every tree element is a TreeObject; from a multiple selection only the first
		// element is returned.
		return (TreeObject) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
	}

	public Control getControl() {
		// Returns the composite holding the search row and the tree, not the tree itself.
		return parent;
	}

	public String getTitle() {
		return "AppTreeView Menu";
	}

	public void requestFocus() {
	}

	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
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
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}
}
