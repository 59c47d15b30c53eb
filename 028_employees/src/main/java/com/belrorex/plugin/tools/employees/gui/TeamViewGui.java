/*
 * Builds an SWT panel with a search label, a search box and a tree of teams, all laid out with
 * FormLayout. The tree's model comes from TeamTreeImplSGA and is tagged with this GUI's client
 * tag. createContents must run first, because it sets the viewer, the search box and the actions
 * that the listeners, the menu and the IGuiBelrorex accessors read. Typing in the box refreshes
 * the tree so its filter runs again, and double-clicking a team node opens TeamEditor. The input
 * methods return fixed false or null values, as the code's own comments mark this as a multi-input
 * GUI.
 */
package com.belrorex.plugin.tools.employees.gui;

import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.plugin.tools.employees.tree.TeamTreeImplSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeFilter;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.tools.employees.action.AddNewTeamAction;
import com.belrorex.plugin.tools.employees.action.AddNewUserAction;
import com.belrorex.plugin.tools.employees.editor.TeamEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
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
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class TeamViewGui implements IGuiBelrorex{

	/**
	 * ID is the fully qualified class name; getGuiId returns it and getClientTag passes it to
	 * ClientPoolTagger.
	 */
	public static final String ID = TeamViewGui.class.getCanonicalName();
	private Composite parent;
	TreeViewerControler viewer;
	private Text searchBox;
	private MenuManager contextMenuMgr;

	private TeamTreeImplSGA teamInput;

	AddNewTeamAction addNewTeamAction;
	AddNewUserAction addNewUserAction;

	public TeamViewGui(){}

	public void createContents(Composite _parent){
		
		parent = _parent;
		
		// Each FormAttachment(n, offset) is n percent of the parent plus offset pixels, so the
		// label below spans x 5 to 50 and y 11 to 25.
		parent.setLayout(new FormLayout());
		
		
		//Label
		Label searchLabel = new Label(parent, SWT.NONE);
		FormData fd_searchLabel = new FormData();	
		fd_searchLabel.right = new FormAttachment(0,50);
		fd_searchLabel.top = new FormAttachment(0,11);
		fd_searchLabel.bottom = new FormAttachment(0,25);
		fd_searchLabel.left = new FormAttachment(0,5);
		searchLabel.setLayoutData(fd_searchLabel);
		searchLabel.setText("Search :");
		
		//Text
		searchBox = new Text(parent, SWT.BORDER);
		FormData fd_searchBox = new FormData();
		fd_searchBox.right = new FormAttachment(100,-5);
		// The box starts 2 px right of the label and ends 5 px from the parent's right edge, so it
		// widens with the panel.
		fd_searchBox.left = new FormAttachment(searchLabel,2,SWT.DEFAULT);
		fd_searchBox.top = new FormAttachment(0,7);
		fd_searchBox.bottom = new FormAttachment(0,5+25);
		searchBox.setLayoutData(fd_searchBox);

		//Tree
		viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.V_SCROLL );
		
		// The model is taken from TeamTreeImplSGA.getInstance() and gets this GUI's tag before it
		// becomes the viewer input.
		teamInput = TeamTreeImplSGA.getInstance();
		teamInput.setClientTag(getClientTag());
		
		FormData fd_tree = new FormData();
		// The tree starts 5 px below the search box's bottom and fills the rest of the panel, down
		// to 5 px from its bottom edge.
		fd_tree.top = new FormAttachment(searchBox,5, SWT.BOTTOM);
		fd_tree.bottom = new FormAttachment(100,-5);
		fd_tree.right = new FormAttachment(100,-5);
		fd_tree.left = new FormAttachment(0,5);
		viewer.getTree().setLayoutData(fd_tree);

		viewer.setLabelProvider(new WorkbenchLabelProvider());
		// BaseWorkbenchContentProvider and WorkbenchLabelProvider get children and labels through
		// each element's IWorkbenchAdapter, so the tree nodes must adapt to it.
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		viewer.setInput(teamInput);
		// Level 2 shows the root's direct children already expanded.
		viewer.expandToLevel(2);

		// The filter reads the search box each time the viewer refreshes, and the KeyUp listener
		// triggers that refresh.
		viewer.addFilter(new TreeFilter(viewer, searchBox));

		// These calls need the viewer built above, because the listener and both actions refer to
		// it.
		setListener();

		createActions();

		createContextMenu();

	}

	private void setListener(){
		// Each key release refreshes the whole tree, which runs the filter against the box's
		// current text.
		searchBox.addListener(SWT.KeyUp, new Listener() {

			@Override
			public void handleEvent(Event event) {
				viewer.refresh();			
			}
		});

		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Expects a selection whose first element is an ITreeObject wrapping an
				// EmpTeamClient. Any other node object is ignored.
				ITreeObject obj = (ITreeObject) ((IStructuredSelection)event.getSelection()).getFirstElement();
				if (obj.getNodeObject() instanceof EmpTeamClient) {
					TeamEditor.openEditor((EmpTeamClient) obj.getNodeObject());
				}
			}
		});
	}

	private void createActions(){
		addNewTeamAction = new AddNewTeamAction(viewer);
		addNewUserAction = new AddNewUserAction(viewer);
	}

	private void createContextMenu(){
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each display, so menuAboutToShow can add the two actions
		// again without duplicating them.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {		
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(addNewTeamAction);
				mgr.add(addNewUserAction);				
			}
		});
	}
	
	@Override
	public List<Action> getActions() {
		// This GUI adds no extra actions; each call returns a new empty list.
		return new ArrayList<Action>();
	}
	
	@Override
	public ClientTag getClientTag() {
		// A tag is created from ID on each call rather than kept in a field.
		return ClientPoolTagger.getInstance().createClientTag(ID);	
	
	}
	
	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// The single context menu pairs contextMenuMgr with the viewer; both fields are still null
		// if createContents has not run.
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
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
		//Multi-Input Gui 
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// The viewer serves as the selection provider, so the selected tree nodes are what others
		// see.
		return viewer;
	}

	@Override
	public String getTitle() {
		//Multi-Input Gui
		return null;
	}

	/**
	 * Along with isSameInput and isValidCandidateInput, this returns a fixed false, so no single
	 * client is taken as this GUI's input.
	 */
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
		//Multi-Input Gui
		return false;
	}




	@Override
	public void repaint() {
		// The refresh reloads the content provider's children and runs the search filter again.
		viewer.refresh();
	}

	@Override
	public void requestFocus() {	
		viewer.getControl().setFocus();
	}

	@Override
	public void setInput(IClient input) {
		//Multi-Input Gui
	}
	
	@Override
	public boolean validateInput() {
		//Multi-Input Gui
		return false;
	}

}
