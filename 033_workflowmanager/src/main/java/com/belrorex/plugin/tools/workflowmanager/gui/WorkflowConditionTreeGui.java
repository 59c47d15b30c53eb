/*
 * Builds a panel with a text box along the top and a tree of workflow conditions filling the space
 * below it. The tree's content comes from a WorkflowConditionTreeImpl model. Its labels and
 * content come from the workbench providers. Three actions are loaded from the viewerAction
 * extension point. A double-click runs the edit action, and a context menu rebuilt on every
 * opening offers add and edit. createContents builds the viewer and the actions, so it must run
 * before any method that uses them. softRefresh reloads the model and then redraws the viewer.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.WorkflowConditionTreeImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class WorkflowConditionTreeGui implements IGuiBelrorex {

	public static final String ID = WorkflowConditionTreeGui.class.getCanonicalName();

	/**
	 * Created lazily by getClientTag on its first call and reused afterwards, so each instance
	 * keeps a single tag from ClientPoolTagger.
	 */
	private ClientTag clientTag = null;

	private IClient input; // any type of daoClient

	private org.eclipse.swt.widgets.Composite parent;

	private org.eclipse.swt.widgets.Text filtre;

	/**
	 * Assigned only in createContents. setInput, getGuiPartsToControl, getContexteMenus,
	 * getSelectionProvider and softRefresh all use it, so createContents has to run before any of
	 * them.
	 */
	private com.belrorex.common.treetools.TreeViewerControler viewer;

	private WorkflowConditionTreeImpl rootWorkflowConditionTree;

	private org.eclipse.jface.action.MenuManager contextMenuMgr;
	
	/**
	 * Resolved from the same extension id as addInWorkflowCondition, but with no viewer passed. It
	 * is the only action returned by getActions.
	 */
	private com.belrorex.common.action.ext.ViewerActionAbstract addWorkflowCondition;
	/**
	 * Same extension as addWorkflowCondition, but bound to the tree viewer. It reaches the user
	 * only through the context menu.
	 */
	private com.belrorex.common.action.ext.ViewerActionAbstract addInWorkflowCondition;
	private com.belrorex.common.action.ext.ViewerActionAbstract editWorkflowCondition;

	public WorkflowConditionTreeGui() {
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	/**
	 * A non-null client is stored and selected in the tree, while null clears both the stored
	 * client and the selection. The stored value is not what getInput gives back, since that
	 * returns null.
	 */
	@Override
	public void setInput(IClient _input) {
		if (_input != null) {
			this.input = _input;
			viewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(input));
		} else {
			this.input = null;
			viewer.setSelection(org.eclipse.jface.viewers.StructuredSelection.EMPTY);
		}
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		org.eclipse.swt.layout.FormLayout parentLayout = new org.eclipse.swt.layout.FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);

		// ------------------------ Filtre ----------------------------------
		filtre = new org.eclipse.swt.widgets.Text(parent, org.eclipse.swt.SWT.BORDER);
		// The filter box is pinned to the top, left and right edges. Its bottom edge sits 24
		// pixels below the top of the parent area, which fixes its height instead of leaving it to
		// the text size.
		org.eclipse.swt.layout.FormData fd_filtre = new org.eclipse.swt.layout.FormData();
		fd_filtre.right = new org.eclipse.swt.layout.FormAttachment(100, 0);
		fd_filtre.bottom = new org.eclipse.swt.layout.FormAttachment(0, 24);
		fd_filtre.top = new org.eclipse.swt.layout.FormAttachment(0, 0);
		fd_filtre.left = new org.eclipse.swt.layout.FormAttachment(0, 0);
		filtre.setLayoutData(fd_filtre);

		// ------------------------- TreeViewer ----------------------------
		rootWorkflowConditionTree = new WorkflowConditionTreeImpl();
		viewer = new TreeViewerControler(parent,
				org.eclipse.swt.SWT.MULTI|org.eclipse.swt.SWT.V_SCROLL|org.eclipse.swt.SWT.BORDER, ID);
		org.eclipse.swt.layout.FormData fd_tree = new org.eclipse.swt.layout.FormData();
		// The tree's top is attached to the filter's bottom edge and its other three sides to the
		// parent, so on resize the tree takes all the space under the filter.
		fd_tree.top = new org.eclipse.swt.layout.FormAttachment(filtre, 0,
				org.eclipse.swt.SWT.BOTTOM);
		fd_tree.right = new org.eclipse.swt.layout.FormAttachment(100, 0);
		fd_tree.left = new org.eclipse.swt.layout.FormAttachment(0, 0);
		fd_tree.bottom = new org.eclipse.swt.layout.FormAttachment(100, 0);
		viewer.getTree().setLayoutData(fd_tree);
		viewer.setLabelProvider(new org.eclipse.ui.model.WorkbenchLabelProvider());
		viewer.setContentProvider(new org.eclipse.ui.model.BaseWorkbenchContentProvider());
		// The model is set as input before the comparator and the expansion. expandToLevel(2)
		// therefore opens the top levels of the freshly built model, already sorted by
		// TreeObjectComparator.
		viewer.setInput(rootWorkflowConditionTree);
		viewer.setComparator(new com.belrorex.common.treetools.TreeObjectComparator());
		viewer.expandToLevel(2);

		addWorkflowCondition = com.belrorex.common.action.ext.ExtensionPointManager
				.<com.belrorex.common.action.ext.ViewerActionAbstract>getViewerOpener
				("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.tools.workflowmanager.action.ext.AddWorkflowCondition", 
				null);

		addInWorkflowCondition = com.belrorex.common.action.ext.ExtensionPointManager
				.<com.belrorex.common.action.ext.ViewerActionAbstract>getViewerOpener
				("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.tools.workflowmanager.action.ext.AddWorkflowCondition", 
				viewer);

		editWorkflowCondition = com.belrorex.common.action.ext.ExtensionPointManager
				.<com.belrorex.common.action.ext.ViewerActionAbstract>getViewerOpener
					("com.belrorex.common.viewerAction",
					"com.belrorex.plugin.tools.workflowmanager.action.ext.EditWorkflowCondition", 
					viewer);
			
		// Double-clicking any element runs the edit action, which received this viewer when it was
		// resolved.
		viewer.addDoubleClickListener(new org.eclipse.jface.viewers.IDoubleClickListener() {
			@Override
			public void doubleClick(org.eclipse.jface.viewers.DoubleClickEvent event) {
				editWorkflowCondition.run();
			}
		});

		/*
		 * Contexte Menu
		 */
		createContextMenu();
	}


	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// The viewer is registered for control under this GUI's ID with the ".viewerBasicTree"
		// suffix.
		parts.add(new GuiPartToControl(ID, viewer, ID + ".viewerBasicTree", false));
		return parts;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		// Only the viewer-less add action is exposed here. The viewer-bound actions reach the user
		// through the context menu and the double-click.
		List<Action> actions = new ArrayList<Action>();
		actions.add(addWorkflowCondition);
		return actions;
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown set, the manager empties itself before each opening, and the
		// listener adds the two actions again. The menu therefore always lists exactly these two
		// entries.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(addInWorkflowCondition);
				mgr.add(editWorkflowCondition);
			}
		});
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// The manager is not attached to the tree here; it is only paired with the viewer in the
		// returned ContexteMenu. createContextMenu must have run first, or the manager is null.
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	@Override
	public void repaint() {
		// Re-lays out the parent composite, which holds both the filter box and the tree.
		parent.layout();
	}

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
		// Returns the whole composite passed to createContents, not the tree alone.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Workflow Condition";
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
	public void softRefresh() {
		// The model is rebuilt before the viewer refreshes so that the viewer reads the new nodes;
		// in the reverse order it would redraw the previous tree.
		rootWorkflowConditionTree.rebuildTree();
		viewer.refresh();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
