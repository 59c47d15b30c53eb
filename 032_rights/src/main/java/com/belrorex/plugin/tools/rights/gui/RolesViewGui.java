/*
 * Shows the roles as a tree with a search box and hosts it through the IGuiBelrorex and ICometPart
 * callbacks. createContents builds the widgets with a FormLayout and binds the tree to the shared
 * RoleTreeImplSGA instance. It then wires listeners, loads the edit, add and delete actions from
 * an extension point, and builds the context menu; the listeners and the menu reach those actions
 * through fields. When updateUi receives a DAO operation on role records, it rebuilds that shared
 * tree. removeRecord deletes a role only when no component-role links refer to it.
 */
package com.belrorex.plugin.tools.rights.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treeImpls.RoleTreeImplSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeFilter;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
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
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class RolesViewGui implements IGuiBelrorex, ICometPart {

	/**
	 * The canonical class name serves both as the id given to the tree controller and as the value
	 * returned by getGuiId.
	 */
	public final static String ID = RolesViewGui.class.getCanonicalName();

	private Composite parent;
	private TreeViewerControler viewer;
	private Text searchBox;
	private MenuManager contextMenuMgr;
	private RoleTreeImplSGA rolesInput;
	private ViewerActionAbstract addNewRoleAction;
	private ViewerActionAbstract editRoleAction;
	private ViewerActionAbstract deleteRoleAction;



	/**
	 * <br>
	 * (non-Javadoc)<br>
	 * 
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#createContents(org.eclipse.swt.widgets.Composite)
	 *      <br>
	 */
	public void createContents(Composite _parent) {

		this.parent = _parent;
		this.parent.setLayout(new FormLayout());

		/** SearchSystemLabel **/
		Label searchLabel = new Label(parent, SWT.NONE);
		FormData fd_searchLabel = new FormData();
		// The label is pinned between 5 and 50 px from the left edge and between 11 and 25 px from
		// the top.
		fd_searchLabel.right = new FormAttachment(0, 50);
		fd_searchLabel.top = new FormAttachment(0, 11);
		fd_searchLabel.bottom = new FormAttachment(0, 25);
		fd_searchLabel.left = new FormAttachment(0, 5);
		searchLabel.setLayoutData(fd_searchLabel);
		searchLabel.setText("Search :");

		/** SearchBox **/
		searchBox = new Text(parent, SWT.BORDER);
		FormData fd_searchBox = new FormData();
		fd_searchBox.right = new FormAttachment(100, -5);
		// The box starts 2 px to the right of the label and stretches to 5 px from the right edge,
		// so it widens with the part.
		fd_searchBox.left = new FormAttachment(searchLabel, 2, SWT.DEFAULT);
		fd_searchBox.top = new FormAttachment(0, 7);
		fd_searchBox.bottom = new FormAttachment(0, 30);
		searchBox.setLayoutData(fd_searchBox);

		/** populate Tree **/
		viewer = new TreeViewerControler(parent, SWT.BORDER
				| SWT.V_SCROLL, ID);
		// This is the same singleton that updateUi rebuilds, so rebuilding it changes what this
		// viewer shows.
		this.rolesInput = RoleTreeImplSGA.getInstance();

		FormData fd_tree = new FormData();
		// The tree starts 5 px below the search box and fills the rest of the part with 5 px
		// margins on the other sides.
		fd_tree.top = new FormAttachment(searchBox, 5, SWT.BOTTOM);
		fd_tree.bottom = new FormAttachment(100, -5);
		fd_tree.right = new FormAttachment(100, -5);
		fd_tree.left = new FormAttachment(0, 5);
		viewer.getTree().setLayoutData(fd_tree);

		viewer.setLabelProvider(new WorkbenchLabelProvider());
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		viewer.setInput(rolesInput);
		// Level 2 shows the top-level nodes already expanded to their children.
		viewer.expandToLevel(2);

		/** viewer actions **/
		viewer.addFilter(new TreeFilter(viewer, searchBox));
		// The double-click and menu listeners read the action fields only when an event fires.
		// createActions runs within this same call, so those fields are set before any user input
		// arrives.
		setListener();
		createActions();
		createContextMenu();


	}

	private void setListener() {


		/** refresher listener **/
		searchBox.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event event) {
				// KeyUp fires after the character is in the box, so the refresh filters against
				// the updated text.
				viewer.refresh();
			}
		});

		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// A double-click runs the same edit action that the context menu offers.
				editRoleAction.run();
				
			}
			
		});
	}

	public void removeRecord(ITreeObject node) {
		// The node must be a TreeObject that wraps a LuAppRoleClient, or the casts throw
		// ClassCastException. Links are loaded by that role's id under a client tag from
		// getClientTag.
		List<LuAppComponentRoleClient> compoRoles =  LuFactory.getInstance().loadLuAppComponentRole4Role(((LuAppRoleClient)((TreeObject)node).getNodeObject()).getAppRoleId(), getClientTag());
		// Any link at all blocks deletion. The dialog has a single "Ok" button (default index 0),
		// and nothing is deleted.
		if(compoRoles.size()>0){
			String buts[] = { "Ok" };
			String msgTxt = "\nYou cannot delete this role until it is linked to some components.\nYou should delete them before deleting this role.";
			MessageDialog msg = new MessageDialog(Display.getDefault()
					.getActiveShell(), "INFORMATION", null, msgTxt,
					MessageDialog.INFORMATION, buts, 0);
			msg.open();
		} else {
			// With zero links the role is deleted by id. The tree is not refreshed here.
			LuFactory.getInstance().deleteLuAppRole(((LuAppRoleClient)((TreeObject)node).getNodeObject()).getAppRoleId());			
		}
	}	
	
	/**
	 * create actions for this view
	 */
	private void createActions() {

		// Each action is looked up by the extension point id and an action class name, and is
		// bound to this viewer.
		addNewRoleAction = ExtensionPointManager
				.getViewerOpener("com.belrorex.common.viewerAction",
						"com.belrorex.plugin.tools.rights.action.AddNewRoleAction",
						viewer);
		
		editRoleAction = ExtensionPointManager
			.getViewerOpener("com.belrorex.common.viewerAction",
					"com.belrorex.plugin.tools.rights.action.EditRoleAction",
					viewer);

		deleteRoleAction = ExtensionPointManager
		.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.tools.rights.action.DeleteRoleAction",
				viewer);

	}

	private void createContextMenu() {

		contextMenuMgr = new MenuManager();
		// The menu is emptied before every showing, so the listener adds edit and delete afresh
		// each time without duplicating them.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(editRoleAction);
				mgr.add(deleteRoleAction);
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getActions()
	 */
	public List<Action> getActions() {

		// Only the add action is exposed to the host. Edit and delete are reached through the
		// context menu or a double-click.
		List<Action> actions = new ArrayList<Action>();
		actions.add(addNewRoleAction);

		return actions;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getClientTag()
	 */
	public ClientTag getClientTag() {
		// A new tag is created from this class on every call, including each call made from
		// removeRecord.
		return ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getContexteMenus()
	 */
	public List<ContexteMenu> getContexteMenus() {

		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// The menu manager is paired with the viewer and handed to the host; no menu is attached
		// to the tree control in this class.
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getControl()
	 */
	public Control getControl() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiId()
	 */
	public String getGuiId() {
		return ID;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiPartsToControl()
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getInput()
	 */
	public IClient getInput() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getSelectionProvider()
	 */
	public ISelectionProvider getSelectionProvider() {
		// The tree viewer's selection is what the host and the extension actions see.
		return viewer;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getTitle()
	 */
	public String getTitle() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#hasInput()
	 */
	public boolean hasInput() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#inputNeedLocking()
	 */
	public boolean inputNeedLocking() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#isSameInput(com.belrorex.interfaces.IClient)
	 */
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#isValidCandidateInput(com.belrorex.interfaces.IClient)
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#repaint()
	 */
	public void repaint() {
		// A refresh re-reads the shared tree input and re-applies the search filter.
		viewer.refresh();
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#requestFocus()
	 */
	public void requestFocus() {
		// Focus goes to the underlying SWT tree, not to the search box.
		viewer.getControl().setFocus();
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#setInput(com.belrorex.interfaces.IClient)
	 */
	public void setInput(IClient input) {

	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#validateInput()
	 */
	public boolean validateInput() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#isWritable()
	 */
	public boolean isWritable() {
		// The view reports itself as writable even though it takes no input and does no locking.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#setAccessToUncontrolledParts()
	 */
	public void setAccessToUncontrolledParts() {

	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#updateUi(java.lang.Object)
	 */
	public boolean updateUi(Object _event) {
		
		// Events that are not DAO operations are ignored but still answered with true.
		if(!(_event instanceof DaoOperation)) {
			return true;
		}

		// Only operations whose DAO class name equals the LuAppRoleClient canonical name trigger a
		// rebuild. A null DAO class here throws NullPointerException.
		if(((DaoOperation
				)_event).getDaoClass().equals(LuAppRoleClient.class.getCanonicalName())) {
			
			// The singleton is rebuilt in place. No viewer.refresh follows in this method.
			RoleTreeImplSGA.getInstance().rebuildTree();
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getDirtyControler()
	 */
	public DirtyControler getDirtyControler() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.comet.ICometPart#saveAction()
	 */
	public boolean saveAction() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.comet.ICometPart#cancelUpdateAction()
	 */
	public void cancelUpdateAction() {
		
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.comet.ICometPart#openLockEdit()
	 */
	public boolean openLockEdit() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.comet.ICometPart#closeLockEdit()
	 */
	public void closeLockEdit() {
		
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.comet.ICometPart#isLocking()
	 */
	public boolean isLocking() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.comet.ICometPart#softRefresh()
	 */
	public void softRefresh() {
		
	}

	/**
	 * No parts are switched to read-only here.
	 */
	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}
	
	
	
}
