/*
 * Eclipse view that shows the component-role links of the role selected in RolesView. The tree has
 * name and description columns plus R, W and X checkbox columns. createPartControl builds the tree
 * on the CompoRoleTreeImplSGA instance and registers the view as a page selection listener. It
 * then sets up the cell editors, loads the delete action and creates the context menu. A selection
 * in RolesView stores the role node and rebuilds the tree for that role. Toggling a checkbox sets
 * the flag on the link, saves it at once and refreshes the tree.
 */
package com.belrorex.plugin.tools.rights.views;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treeImpls.CompoRoleTreeImplSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.rights.tool.TreeColorProvider;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class ComponentRoleView extends ViewPart implements IMenuListener,ISelectionListener {
	public static final String ID = ComponentRoleView.class.getCanonicalName();
	/**
	 * Created per view instance and passed to every save made from this view.
	 */
	public ClientTag tag= ClientPoolTagger.getInstance().createClientTag(this.getClass());

	private static final Logger logger= Logger.getLogger(ComponentRoleView.class);
	private Composite parent;
	private TreeViewerControler viewer;
	private ViewerActionAbstract            deleteCompoRole;
	/**
	 * Last node selected in RolesView; it stays null until such a selection arrives.
	 */
	private TreeObject roleSelected;
	private CompoRoleTreeImplSGA treeInput;
	
	@Override
	public void createPartControl(Composite parent) {
		this.parent=parent;
		parent.setLayout(new FillLayout(SWT.VERTICAL));
		this.viewer=new TreeViewerControler(parent,SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI,ID);
		this.treeInput=CompoRoleTreeImplSGA.getInstance();
		
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewer.setInput(this.treeInput);
		// Expands the first two levels of the tree.
		viewer.expandToLevel(2);
		TreeColorProvider color= new TreeColorProvider();
		// Only the name column gets the TreeColorProvider; the columns read nested properties of
		// each link.
		TreeListObjectColumnBuilder.addColumn(viewer,LuAppComponentRoleClient.class,SWT.LEFT,"LuAppComponent.Name","Component Name",350,color,null);
		TreeListObjectColumnBuilder.addColumn(viewer,LuAppComponentRoleClient.class,SWT.LEFT,"LuAppComponent.Description","Description",400);

		// The R, W and X columns bind the Read, Write and Execute properties, which the cell
		// modifier below edits.
		TreeListObjectColumnBuilder.addColumn(viewer,LuAppComponentRoleClient.class,SWT.CENTER,"Read","R",25);
		TreeListObjectColumnBuilder.addColumn(viewer,LuAppComponentRoleClient.class,SWT.CENTER,"Write","W",25);
		TreeListObjectColumnBuilder.addColumn(viewer,LuAppComponentRoleClient.class,SWT.CENTER,"Execute","X",25);
		
		// Removed again in dispose before the part is disposed.
		getSite().getPage().addSelectionListener(this);
		// Must follow the column creation, because the properties set in buildCellEditors are
		// matched to columns by position.
		buildCellEditors();
		// Must precede menu use, because menuAboutToShow adds the deleteCompoRole action created
		// here.
		createActions();
		createContextMenu();
	}
	
	private void buildCellEditors(){
	  // These names match the column headers in order; GuiUtils.getViewerPropertyIndex maps a
	  // property back to its column position.
	  String [] PROPS = 
		{ "Component Name", "Description", "R", "W","X"};
	  viewer.setColumnProperties(PROPS);
	  
	  // Create the cell editors
	  Tree t = viewer.getTree();
	  // One editor slot per column; the null entries for positions 0 and 1 leave name and
	  // description without an editor.
	  CellEditor[] editors   = new CellEditor[5];
	  editors[0] = null;
	  editors[1] = null;

	  editors[2] = new CheckboxCellEditor(t);
	  editors[3] = new CheckboxCellEditor(t);
	  editors[4] = new CheckboxCellEditor(t);

	  // Assign the cell editors to the viewer 
	  viewer.setCellEditors(editors);
	  viewer.setCellModifier(new ICellModifier() {
		
		@Override
		public boolean canModify(Object element, String property) {
				// Positions 0 and 1 are read-only; every other position, the R, W and X
				// checkboxes, can be edited.
				switch(GuiUtils.getViewerPropertyIndex(viewer, property)){
				case 0: return false;
				case 1: return false;
				default : return true;
				}
			}
		@Override
		public Object getValue(Object element, String property) {
			// getValue receives the tree object itself, while modify receives a TreeItem whose
			// data holds it, hence the different unwrapping below.
			LuAppComponentRoleClient compRole = (LuAppComponentRoleClient)((ITreeObject)element).getNodeObject();
			switch(GuiUtils.getViewerPropertyIndex(viewer, property)){
			case 2: return compRole.isRead();
			case 3: return compRole.isWrite();
			case 4: return compRole.isExecute();
			}
			// Any position other than 2 to 4 yields null.
			return null;
		}
		@Override
		public void modify(Object element, String property, Object value) {
			// A null value or element is ignored, and nothing is saved.
			if(value!=null && element!=null){
				LuAppComponentRoleClient compRole = (LuAppComponentRoleClient)((ITreeObject)((TreeItem)element).getData()).getNodeObject();
				switch(GuiUtils.getViewerPropertyIndex(viewer, property)){
				case 2: compRole.setRead((Boolean)value);break;
				case 3: compRole.setWrite((Boolean)value);break;
				case 4: compRole.setExecute((Boolean)value);break;
				}
				// Each single toggle is saved immediately, then the viewer is refreshed to redraw
				// the checkbox.
				save(compRole);
				viewer.refresh();
			}
		}
	});
	}
	
	/**
	 * Saves as the system user with this view's tag; the object returned by the save is not kept.
	 */
	void save(LuAppComponentRoleClient compRole){
		logger.debug("=============================> Saved !!");
		LuFactory.getInstance().saveLuAppComponentRole(compRole,UserContextSGS.getInstance().getSystemUserId(),0, this.tag);
	}
	
	public Viewer getViewer() {
		return viewer;
	}
	
	public void refresh(){
		// Nothing happens until a node is selected in RolesView, and only if that node wraps a
		// LuAppRoleClient.
		if(this.roleSelected!=null){
			if(roleSelected.getNodeObject() instanceof LuAppRoleClient){
				LuAppRoleClient role= (LuAppRoleClient) this.roleSelected.getNodeObject();
				this.treeInput.rebuiltTree(role);
				this.viewer.refresh();
			}
		}
	}

	private void createActions() {
		// The delete action is obtained through the extension point by its action id and bound to
		// this viewer.
		this.deleteCompoRole=  ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.tools.rights.action.DeleteCompoRoleAction",this.viewer);
	}
	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied every time it is shown, so menuAboutToShow adds the delete action
		// again on each opening.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {
			manager.add(this.deleteCompoRole);
	}
	@Override
	public void setFocus() {
			viewer.getControl().setFocus();
	}
	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// An empty selection keeps the previously selected role.
		if (selection.isEmpty()) {
			return;
		}
		// Only selections from RolesView are used; the cast expects a tree selection whose first
		// element is a TreeObject.
		if(part instanceof RolesView ){
			// Register the selected role
			this.roleSelected= (TreeObject) ((ITreeSelection) selection)
			.getFirstElement();
			refresh();
		}
	}
}
