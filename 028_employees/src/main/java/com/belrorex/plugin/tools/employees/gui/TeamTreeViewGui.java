/*
 * Shows teams from the shared TeamTreeImplSGA model in a tree, with a search box above it that
 * narrows the tree as the user types. Each key release in the box refreshes the viewer so that
 * TreeFilter reapplies the box text, and a double click runs the edit-team action when it is
 * enabled. The edit, add-team and add-user actions come from the viewer action extension point and
 * are offered both through getActions and through a context menu rebuilt each time it opens. It
 * takes no editable input, so the input-related methods return fixed values.
 */
package com.belrorex.plugin.tools.employees.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeFilter;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.tree.TeamTreeImplSGA;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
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

public class TeamTreeViewGui implements IGuiBelrorex {

    public static final String ID                 = TeamTreeViewGui.class.getCanonicalName();

    private static final Logger        logger             = Logger.getLogger(TeamTreeViewGui.class);

    private Composite                  parent;

    /**
     * Package-visible. The actions and the context menu are bound to it, and getSelectionProvider
     * returns it.
     */
    TreeViewerControler                viewer;

    private Text                       searchBox;

    private MenuManager                contextMenuMgr;

    /**
     * Obtained from TeamTreeImplSGA.getInstance, so the same model object is shared with any other
     * caller of that method.
     */
    private TeamTreeImplSGA           teamInput;

    ViewerActionAbstract addNewTeamAction;

    ViewerActionAbstract addNewUserAction;

    private ViewerActionAbstract editTeamAction;

    @Override
    public void createContents(Composite newParent) {
        parent = newParent;
        parent.setLayout(new FormLayout());
        final Label searchLabel = new Label(parent, SWT.NONE);
        final FormData fd_searchLabel = new FormData();
        // Offsets from the top-left corner put the label 5 to 50 px from the left and 11 to 25 px
        // from the top. That band lies inside the search box's band, 7 to 30 px from the top.
        fd_searchLabel.right = new FormAttachment(0, 50);
        fd_searchLabel.top = new FormAttachment(0, 11);
        fd_searchLabel.bottom = new FormAttachment(0, 25);
        fd_searchLabel.left = new FormAttachment(0, 5);
        searchLabel.setLayoutData(fd_searchLabel);
        searchLabel.setText("Search :");

        searchBox = new Text(parent, SWT.BORDER);
        final FormData fd_searchBox = new FormData();
        fd_searchBox.right = new FormAttachment(100, -5);
        // Alignment SWT.DEFAULT attaches the box's left side 2 px past the label's
        // right edge.
        fd_searchBox.left = new FormAttachment(searchLabel, 2, SWT.DEFAULT);
        fd_searchBox.top = new FormAttachment(0, 7);
        fd_searchBox.bottom = new FormAttachment(0, 30);
        searchBox.setLayoutData(fd_searchBox);

        // The viewer must exist before its tree receives fd_tree below and before the actions are
        // bound to it.
        viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.V_SCROLL, ID);

        teamInput = TeamTreeImplSGA.getInstance();
        // The model gets a fresh tag, because getClientTag builds a new one on each call.
        teamInput.setClientTag(getClientTag());

        final FormData fd_tree = new FormData();
        // The tree starts 5 px below the search box's bottom edge and stretches to within 5 px of
        // the other three sides.
        fd_tree.top = new FormAttachment(searchBox, 5, SWT.BOTTOM);
        fd_tree.bottom = new FormAttachment(100, -5);
        fd_tree.right = new FormAttachment(100, -5);
        fd_tree.left = new FormAttachment(0, 5);
        viewer.getTree().setLayoutData(fd_tree);

        viewer.setLabelProvider(new WorkbenchLabelProvider());
        viewer.setContentProvider(new BaseWorkbenchContentProvider());
        viewer.setInput(teamInput);
        // Opens the top two levels of the tree when the view is built.
        viewer.expandToLevel(2);

        // The filter is given the search box so it can read its text on each refresh.
        viewer.addFilter(new TreeFilter(viewer, searchBox));

        // Listeners are attached before the actions exist. This works because the double-click
        // handler reads editTeamAction only when a click happens, and by then createActions has
        // assigned it.
        setListener();
        createActions();
        createContextMenu();
    }

    private void setListener() {
        searchBox.addListener(SWT.KeyUp, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Refreshing reruns the filter against the current text, so the tree updates on
                // every key release, including those that delete characters.
                viewer.refresh();
            }
        });

        viewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {

                // The action's own enabled state decides whether a double click does anything.
                if (editTeamAction.isEnabled()) {
                	editTeamAction.run();
                }
            }
        });
    }

    /**
     * Each action is looked up by the extension point id and an action class name, and is bound to
     * this viewer.
     */
    private void createActions() {

    	// Get the action from plug-in interface
    	editTeamAction = ExtensionPointManager
                            .getViewerOpener(
                                             "com.belrorex.common.viewerAction",
                                             "com.belrorex.plugin.tools.employees.action.ext.EditTeamAction", viewer);
    	
    	addNewTeamAction = ExtensionPointManager
                .getViewerOpener(
                                 "com.belrorex.common.viewerAction",
                                 "com.belrorex.plugin.tools.employees.action.ext.AddNewTeamAction", viewer);

    	addNewUserAction = ExtensionPointManager
                .getViewerOpener(
                                 "com.belrorex.common.viewerAction",
                                 "com.belrorex.plugin.tools.employees.action.ext.AddNewUserAction", viewer);
    }

    private void createContextMenu() {
        contextMenuMgr = new MenuManager();
        // With remove-all-when-shown set, the menu is emptied before each display and the listener
        // re-adds the three actions, so items never pile up.
        contextMenuMgr.setRemoveAllWhenShown(true);
        contextMenuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager mgr) {
                mgr.add(editTeamAction);
                mgr.add(addNewTeamAction);
                mgr.add(addNewUserAction);
            }
        });
    }

    @Override
    public List<Action> getActions() {
        // A new list is built on each call, in the same order as the context menu: edit, add team,
        // add user.
        final List<Action> actions = new ArrayList<Action>();
        actions.add(editTeamAction);
        actions.add(addNewTeamAction);
        actions.add(addNewUserAction);
        return actions;
    }

    @Override
    public ClientTag getClientTag() {
        // No caching: each call creates a separate tag for this class.
        return ClientPoolTagger.getInstance().createClientTag(getClass());
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
        final List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
        // Pairs the menu manager with the tree viewer. Both are null until createContents runs, so
        // this must be called after it.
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
        // not interested
        return null;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        return viewer;
    }

    @Override
    public String getTitle() {
        // not interested
        return null;
    }

    @Override
    public boolean hasInput() {
        // not interested
        return false;
    }

    @Override
    public boolean inputNeedLocking() {
        // not interested
        return false;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
        // not interested
        return false;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
        // not interested
        return false;
    }

    @Override
    public void repaint() {
        // Repainting only refreshes the tree, which also reapplies the search filter.
        viewer.refresh();

    }

    @Override
    public void requestFocus() {
        // Focus goes to the tree control, not to the search box.
        viewer.getControl().setFocus();
    }

    @Override
    public void setInput(IClient input) {
        // not interested
        return;
    }

    @Override
    public boolean validateInput() {
        // not interested
        return false;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public void setAccessToUncontrolledParts() {
        return;
    }

    @Override
    public void softRefresh() {
        return;
    }

    @Override
    public void setAccessReadOnlyToUncontrolledParts() {
        return;
    }
}
