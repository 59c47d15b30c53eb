/*
 * Builds a two-pane component view: a searchable tree on the left, filled from
 * `ComponentTreeImplSGA.getInstance()`, and a component table on the right, filled from
 * `ComponentTreeTableImplSGA.getInstance()`. Choosing a String-backed node in the left tree
 * rebuilds the table's input from that string and refreshes the table. Edit, delete and the three
 * right actions are attached to the table. They are offered through a context menu that is rebuilt
 * each time it opens, and a double-click on the table runs the edit action. `createContents` must
 * run before any other method, because it creates the viewers, search box, actions and menu
 * manager the others use. `removeRecord` asks for confirmation twice before deleting a component
 * through `LuFactory` and dropping its node from the table input.
 */
package com.belrorex.plugin.tools.rights.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treeImpls.ComponentTreeImplSGA;
import com.belrorex.common.treeImpls.ComponentTreeTableImplSGA;
import com.belrorex.common.treeImpls.ForgeryIClient;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeFilter;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.action.AddNewComponentAction;
import com.belrorex.plugin.tools.rights.action.EditComponentAction;
import com.belrorex.plugin.tools.rights.tool.ComponentTreeLabelProvider;
import com.belrorex.plugin.tools.rights.tool.TreeColorProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

public class ComponentsViewGui implements IGuiBelrorex, ISelectionChangedListener{
	/**
	 * Canonical class name, used as the GUI id and passed as the id of both `TreeViewerControler`
	 * instances.
	 */
	public static final String ID=ComponentsViewGui.class.getCanonicalName();
	private Composite parent;
	/**
	 * Left-hand tree; it is also the viewer handed to the delete action's extension lookup.
	 */
	TreeViewerControler viewer;
	private TreeViewerControler tableViewer;
	private Text searchBox;
	private MenuManager contextMenuMgr;
	private ComponentTreeImplSGA rightsInput;
	private ComponentTreeTableImplSGA composTableInput;
	//ACTIONS
	private ViewerActionAbstract addNewComponentAction;
	private ViewerActionAbstract editComponentAction;
	private ViewerActionAbstract deleteComponentAction;
	private ViewerActionAbstract rightFull;
	private ViewerActionAbstract rightReadOnly;
	private ViewerActionAbstract rightForbid;
	
	
	@Override
	public void createContents(Composite _parent) {
		this.parent=_parent;
		this.parent.setLayout(new FillLayout());
		SashForm sashForm = new SashForm(this.parent, SWT.NONE);
		
		Composite cpTree=new Composite(sashForm, SWT.NONE);
		cpTree.setLayout(new FormLayout());
		Label lblSearch=new Label(cpTree, SWT.NONE);
		FormData fd_lblSearch=new FormData();
		fd_lblSearch.top=new FormAttachment(0, 11);
		fd_lblSearch.left=new FormAttachment(0, 5);
		lblSearch.setLayoutData(fd_lblSearch);
		lblSearch.setText("Search :");
		
		this.searchBox=new Text(cpTree, SWT.BORDER);
		FormData fd_searchBox=new FormData();
		fd_searchBox.right=new FormAttachment(100, 0);
		fd_searchBox.left=new FormAttachment(lblSearch, 5, -1);
		fd_searchBox.top=new FormAttachment(lblSearch, -3, SWT.TOP);
		this.searchBox.setLayoutData(fd_searchBox);
		
		// The left tree has no `MULTI` style, so it holds one selection at a time, which is what
		// `selectionChanged` reads.
		this.viewer=new TreeViewerControler(cpTree, SWT.BORDER | SWT.V_SCROLL, ID);
		
		this.rightsInput=ComponentTreeImplSGA.getInstance();
		
		FormData fd_tree=new FormData();
		fd_tree.bottom=new FormAttachment(100, 0);
		fd_tree.right=new FormAttachment(100, 0);
		fd_tree.top=new FormAttachment(lblSearch, 10, -1);
		fd_tree.left=new FormAttachment(0, 0);
		this.viewer.getTree().setLayoutData(fd_tree);
		
		this.viewer.setLabelProvider(new ComponentTreeLabelProvider());
		this.viewer.setContentProvider(new BaseWorkbenchContentProvider());
		this.viewer.setInput(this.rightsInput);
		// Opens the tree four levels deep on first display.
		this.viewer.expandToLevel(4);
		//listener to filter the tree
		ViewerFilter componenetFilter=new TreeFilter(this.viewer, this.searchBox);
		
		// JFace shows an element only when every added filter selects it, so the text filter and
		// the children filter below both apply.
		this.viewer.addFilter(componenetFilter);
		// ne garde que les noeuds qui ont des enfants
		this.viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer view, Object parentElement, Object element) {
				TreeObject o = (TreeObject)element;
				if(o.hasChildren())return true;
				return false;
			}
		});
		this.viewer.setSorter(new ViewerSorter(){
			@Override
			public int category(Object element) {
				if(((TreeObject) element).getNodeObject() instanceof String)return 1;
				if(((TreeObject) element).getNodeObject() instanceof LuAppComponentClient)return 2;
				return 3;//protection
			}
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				int cat1 = this.category(e1);
				int cat2 = this.category(e2);
				String node1;
				String node2;
				if(cat1 != cat2)return cat1 - cat2;
				if(cat1 == 1){ // STRING
					node1= (String) ((TreeObject)e1).getNodeObject();
					node2= (String) ((TreeObject)e2).getNodeObject();
					return node1.toUpperCase().compareTo(node2.toUpperCase());
				}
				// At this point `cat1` equals `cat2`, so testing `cat2` selects the component
				// case.
				if(cat2 == 2){ // LuAppComponent
					node1= ((LuAppComponentClient)((TreeObject)e1).getNodeObject()).getName();
					node2= ((LuAppComponentClient)((TreeObject)e2).getNodeObject()).getName();
					return node1.toUpperCase().compareTo(node2.toUpperCase());
				}
				return 0;
			}
		});
		// This view listens to its own left tree; see `selectionChanged`.
		this.viewer.addSelectionChangedListener(this);
		Composite cpTable=new Composite(sashForm, SWT.NONE);
		cpTable.setLayout(new FillLayout());
		// The right pane is also a tree viewer, with full-row and multiple selection, shown as a
		// table with the columns added below.
		this.tableViewer=new TreeViewerControler(cpTable,  SWT.FULL_SELECTION|
				SWT.MULTI | 
				SWT.BORDER, ID);
		this.composTableInput=ComponentTreeTableImplSGA.getInstance();
		this.tableViewer.setContentProvider(new BaseWorkbenchContentProvider());
		this.tableViewer.setInput(this.composTableInput);
		this.tableViewer.expandToLevel(1);
		//columns
		TreeColorProvider color=new TreeColorProvider();
		// Only the Name column gets the color provider; Description is added without one.
		TreeListObjectColumnBuilder.addColumn(this.tableViewer, LuAppComponentClient.class, SWT.LEFT, "Name", "Component Name", 350, color, null);
		TreeListObjectColumnBuilder.addColumn(this.tableViewer, LuAppComponentClient.class, SWT.LEFT, "Description", "Description", 400);
		// Splits the width 100:298, so the left tree gets about a quarter (100/398).
		sashForm.setWeights(new int[] {100, 298});
		// The listeners read the action fields only when an event fires, so creating the actions
		// after `setListener` still works.
		setListener();
		createActions();
		createContextMenu();
	}
	//LISTENER
	private void setListener() {
		// Every key release refreshes the left tree, which re-runs the `TreeFilter` bound to the
		// search box.
		this.searchBox.addListener(SWT.KeyUp, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				ComponentsViewGui.this.viewer.refresh();
			}
		});
		this.tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Runs the same edit action as the context menu, acting on whatever the table has
				// selected.
				ComponentsViewGui.this.editComponentAction.run();
				
			}
		});
	}
	
	/**
	 * Asks twice with Ok/Cancel dialogs; only button index 0 (Ok) on both proceeds. The node must
	 * be a `TreeObject` holding a `LuAppComponentClient`, otherwise the cast throws. The record is
	 * deleted through `LuFactory` first, then the node is removed from the table input and the
	 * table is refreshed.
	 */
	public void  removeRecord(ITreeObject node){
		String[] buts={"Ok", "Cancel"};
		String msgTxt="\n******************************************************" +
				"\nYou have selected one or more component to be deleted." +
				"\nThis action will delete all maps ComponentRole linked to this component." +
				"" +
				"\n\nAre you sure you want REALY to delete this record ? " +
				"\n******************************************************";
		MessageDialog msg=new MessageDialog(
				Display.getDefault().getActiveShell(), 
				"WARNING", null, msgTxt, MessageDialog.WARNING,
				buts, 0);
		int answer=msg.open();
		if(answer==0){
			msgTxt="\n******************************************************" +
					"\nSorry to be a pain in the ass !" +
					"\nHowever you are going to delete all maps linked to this component" +
					"\nas this component !!" +
					"" +
					"\n\nSo I'm asking it again!! Are you sure you want to do it ???" +
					"\n\nRemenber, after you will not be able to get it back." +
					"\n******************************************************";
			MessageDialog msg2=new MessageDialog(
					Display.getDefault().getActiveShell(), 
					"WARNING", null, msgTxt, MessageDialog.WARNING,
					buts, 0);
			int answer2=msg2.open();
			if(answer2==0){
				LuFactory.getInstance().deleteLuAppComponent(((LuAppComponentClient) ((TreeObject) node).getNodeObject()).getAppComponentId());
				this.composTableInput.removeChild(node);
				this.tableViewer.refresh();
			}
		}
	}
	
	private void createActions(){
		this.addNewComponentAction = new AddNewComponentAction();
		this.editComponentAction = new EditComponentAction();
		// The delete action is loaded through the extension point by class name and bound to the
		// left tree, although it is added to the table below.
		this.deleteComponentAction = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", 
				"com.belrorex.plugin.tools.rights.action.DeleteComponentAction"
				, this.viewer);
		
		
		// Edit and delete are attached to the table; the three right actions are obtained with the
		// table as their viewer.
		this.editComponentAction.addToViewer(this.tableViewer);
		this.deleteComponentAction.addToViewer(this.tableViewer);
		
		this.rightFull = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", 
				"com.belrorex.plugin.tools.rights.action.RightComponentFullAction"
				, this.tableViewer);
		
		this.rightReadOnly = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", 
				"com.belrorex.plugin.tools.rights.action.RightComponentReadAction"
				, this.tableViewer);
		
		this.rightForbid = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", 
				"com.belrorex.plugin.tools.rights.action.RightComponentForbiddenAction"
				, this.tableViewer);
	}
	private void createContextMenu() {
		
		this.contextMenuMgr=new MenuManager();
		// The menu is emptied before each display, and `menuAboutToShow` adds the same five
		// actions back in a fixed order.
		this.contextMenuMgr.setRemoveAllWhenShown(true);
		
		this.contextMenuMgr.addMenuListener(new IMenuListener(){

			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(ComponentsViewGui.this.editComponentAction);
				mgr.add(ComponentsViewGui.this.deleteComponentAction);
				mgr.add(ComponentsViewGui.this.rightForbid);
				mgr.add(ComponentsViewGui.this.rightReadOnly);
				mgr.add(ComponentsViewGui.this.rightFull);
			}});
	}
	
	@Override
	public List<Action> getActions() {
		List<Action> actions=new ArrayList<Action>();
		actions.add(this.addNewComponentAction);
		return actions;
	}

	@Override
	public ClientTag getClientTag() {
		return ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus=new ArrayList<ContexteMenu>();
		// The context menu is registered for the table only, not the left tree.
		menus.add(new ContexteMenu(this.contextMenuMgr, this.tableViewer));
		return menus;
	}

	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Outside selection listeners therefore see table rows, not left tree nodes.
		return this.tableViewer;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public void repaint() {
		// Refreshes both panes.
		this.viewer.refresh();
		this.tableViewer.refresh();
		
	}

	@Override
	public void requestFocus() {
		this.viewer.getControl().setFocus();
	}

	@Override
	public void setInput(IClient input) {
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if(event.getSelection()!=null){
			if(((StructuredSelection)event.getSelection()).getFirstElement() instanceof TreeObject){
				ITreeObject treeObjectSelected=(ITreeObject) ((StructuredSelection)event.getSelection()).getFirstElement();
				if(treeObjectSelected.getNodeObject() instanceof String){
					ForgeryIClient stringAsIClient = new ForgeryIClient((String) treeObjectSelected.getNodeObject(), treeObjectSelected.getNodeObject());
					this.composTableInput.rebuiltTree(stringAsIClient);
					this.tableViewer.refresh();
				}
			}
		}
		
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
		
	}

	@Override
	public void softRefresh() {
		
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}
}
