/*
 * Builds the CRM navigation panel: a text box on top and, under it, a tree of customer groups and
 * accounts that narrows as the user types. createContents must run first, since it builds the
 * widgets, the tree controller, the filter and every action that getActions, getContexteMenus and
 * repaint later read. Groups are shown when their name or a direct child's name contains the
 * filter text, case-insensitively. The search and leaser nodes stay visible whatever is typed. The
 * same action objects feed the toolbar list from getActions and the context menu, which is rebuilt
 * each time it opens.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.action.CollapseAllAction;
import com.belrorex.main.action.ExpandAllAction;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.crm.customer.action.ShowCommentsAction;
import com.belrorex.plugin.crm.customer.action.customer.MoveCustAccountToGroup;
import com.belrorex.plugin.crm.customer.action.event.NewCommentAction;
import com.belrorex.plugin.crm.customer.action.ext.NewAccountAction;
import com.belrorex.plugin.crm.customer.action.group.EditGroupAction;
import com.belrorex.plugin.crm.customer.action.group.NewGroupAction;
import com.belrorex.plugin.crm.customer.tool.CrmNavigationGUILabelProvider;
import com.belrorex.plugin.crm.customer.tree.CrmNavigationGuiTreeImpl;
import com.belrorex.utils.gui.DynamicViewerFilter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Singleton view reached through getInstance; all widget and action fields stay null until
 * createContents has run on it.
 */
public class CrmNavigationGUI implements IGuiBelrorex {

  final static Logger                                 logger                  = Logger.getLogger(CrmNavigationGUI.class);
  private final static String                         ID                      = CrmNavigationGUI.class.getCanonicalName();

  /**
   * Built once when the class loads, from the canonical class name, so getClientTag always hands
   * back the same tag.
   */
  private final static ClientTag                      TAG                     =
                                                                                  ClientPoolTagger.getInstance().createClientTag(CrmNavigationGUI.ID);

  private static CrmNavigationGUI                     instance                = null;

  /**
   * Tree style: whole-row selection, a border and a vertical scroll bar.
   */
  private static int                                  STYLE                   =
                                                                                  SWT.FULL_SELECTION
                                                                                      | SWT.BORDER
                                                                                      | SWT.V_SCROLL;

  private TreeViewerControler                         treeViewerController;

  private CrmNavigationGuiTreeImpl                    crmNavigationGuiTreeImpl = null;
  private Tree                                        tree;
  private Composite                                   parent;

  /**
   * Filter text box; the tree filter reads its current text on every select call rather than
   * caching it.
   */
  Text                                                myFilter;

  private CollapseAllAction                           collapseAll;
  private ExpandAllAction                             expandAll;
  private NewGroupAction                              createGroup;
  private NewAccountAction                            createGroupLeaser;
  private NewAccountAction                            createGroupCustomer;
  private EditGroupAction                             editGroup;
  private NewAccountAction                            createCustomer;
  private NewAccountAction                            createLeaser;
  private MenuManager                                 contextMenuMgr;
  private ShowCommentsAction                          showComments;
  private NewCommentAction                            newComments;
  private MoveCustAccountToGroup                      moveCustAccountToGroup;

  private CrmNavigationGUI() {}

  /**
   * Lazily creates the single instance on the first call; later calls return that same object.
   */
  public static CrmNavigationGUI getInstance()
  {
    if (CrmNavigationGUI.instance == null) {
      CrmNavigationGUI.instance = new CrmNavigationGUI();
    }
    return CrmNavigationGUI.instance;
  }

  @Override
  public void createContents(Composite _parent) {
    parent = _parent;
    parent.setLayout(new FormLayout());
    {
      myFilter = new Text(parent, SWT.BORDER);
      FormData fd_text = new FormData();
      fd_text.top = new FormAttachment(0, 1);
      fd_text.left = new FormAttachment(0, 1);
      fd_text.right = new FormAttachment(100, -1);
      myFilter.setLayoutData(fd_text);
    }

    // The tree's input is the shared CrmNavigationGuiTreeImpl singleton, and keeping it in
    // crmNavigationGuiTreeImpl is what makes hasInput return true afterwards.
    treeViewerController = new TreeViewerControler(parent, CrmNavigationGUI.STYLE, true);
    treeViewerController.setLabelProvider(new CrmNavigationGUILabelProvider());
    treeViewerController.setContentProvider(BelrorexContentProvider.getInstance());
    crmNavigationGuiTreeImpl = CrmNavigationGuiTreeImpl.getInstance();
    treeViewerController.setInput(crmNavigationGuiTreeImpl);
    treeViewerController.setComparator(ViewerComparatorProvider.forCrmNavigationGUI);
    tree = treeViewerController.getTree();

    treeViewerController.addDoubleClickListener(new IDoubleClickListener() {

      @Override
      public void doubleClick(DoubleClickEvent event) {
        // A double-click edits only when the edit action is currently enabled; otherwise nothing
        // happens.
        if (editGroup.isEnabled()) {
          editGroup.run();
        }
      }
    });

    treeViewerController.addFilter(new ViewerFilter() {

      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element) {

        // Assumes every element the content provider yields is an ITreeObject; the cast fails
        // otherwise.
        ITreeObject treeElt = (ITreeObject) element;

        // for search entry : always shown
        if (treeElt == CrmNavigationGuiTreeImpl.getInstance().getSearchNode()
            || parentElement == CrmNavigationGuiTreeImpl.getInstance().getSearchNode()) {
          return true;
        }

        // leaser node and its children : always shown
        if (CrmNavigationGuiTreeImpl.getInstance().getLeaserNode() != null
            && (treeElt == CrmNavigationGuiTreeImpl.getInstance().getLeaserNode() || parentElement == CrmNavigationGuiTreeImpl.getInstance()
                .getLeaserNode())) {
          return true;
        }

        // The typed text is quoted, so characters like "." or "*" match literally; for "ab" the
        // pattern is .*\QAB\E.*, matching any upper-cased name containing AB, and an empty box
        // matches every name.
        Pattern pattern = Pattern.compile(".*" + Pattern.quote(myFilter.getText().toUpperCase()) + ".*");

        if (treeElt.getNodeObject() instanceof CustGroupClient) {

          // parent case
          if (pattern.matcher(treeElt.getName().toUpperCase()).matches()) {
            return true;
          }

          // child case : a parent must be shown if any of its child are shown

          for (ITreeObject child : treeElt.getChildren()) {
            if (pattern.matcher(child.getName().toUpperCase()).matches()) {
              return true;
            }
          }

          return false;
        }
        else
        {
          if (treeElt.getNodeObject() instanceof CustAccountClient) {
            // An account is shown when its parent group matches, so typing a group name reveals
            // all of that group's accounts; otherwise its own name decides.
            if (pattern.matcher(treeElt.getParent().getName().toUpperCase()).matches()) {
              return true;
            }
            return pattern.matcher(treeElt.getName().toUpperCase()).matches();
          }
          // Any other node outside the search and leaser branches is hidden as soon as the filter
          // runs.
          return false;
        }
      }
    });

    // The object is not kept; only its constructor's effect of tying the text box to the tree
    // controller is relied on.
    new DynamicViewerFilter(myFilter, treeViewerController, 1000L);

    FormData fd_tree = new FormData();
    // The tree sits 2 pixels below the filter box and fills the rest of the panel with 1-pixel
    // margins.
    fd_tree.top = new FormAttachment(myFilter, 2);
    fd_tree.left = new FormAttachment(0, 1);
    fd_tree.right = new FormAttachment(100, -1);
    fd_tree.bottom = new FormAttachment(100, -1);
    tree.setLayoutData(fd_tree);

    // Actions must exist before the context menu, whose listener adds these fields each time it
    // opens.
    this.createActions();
    this.createContextMenu();
  }

  @Override
  public List<Action> getActions() {
    // Order here sets the order the caller receives; the two leaser-creation actions are added
    // only when isAllowed reports true at call time.
    List<Action> list = new LinkedList<Action>();
    list.add(collapseAll);
    list.add(expandAll);
    list.add(createGroup);
    list.add(createGroupCustomer);
    if (createGroupLeaser.isAllowed()) {
      list.add(createGroupLeaser);
    }
    list.add(editGroup);
    list.add(createCustomer);
    if (createLeaser.isAllowed()) {
      list.add(createLeaser);
    }
    list.add(showComments);
    list.add(newComments);
    return list;
  }

  @Override
  public ClientTag getClientTag()
  {
    return CrmNavigationGUI.TAG;
  }

  private void createContextMenu() {
    contextMenuMgr = new MenuManager();
    // With remove-all-when-shown, JFace empties the menu before each display, so the listener
    // refills it and re-checks createLeaser.isAllowed on every opening.
    contextMenuMgr.setRemoveAllWhenShown(true);
    contextMenuMgr.addMenuListener(new IMenuListener() {
      @Override
      public void menuAboutToShow(IMenuManager mgr) {
        mgr.add(editGroup);
        mgr.add(new Separator());
        mgr.add(createCustomer);
        if (createLeaser.isAllowed()) {
          mgr.add(createLeaser);
        }
        mgr.add(new Separator());
        mgr.add(showComments);
        mgr.add(newComments);
        mgr.add(new Separator());
        mgr.add(moveCustAccountToGroup);
      }
    });
  }

  @Override
  public List<ContexteMenu> getContexteMenus()
  {
    List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
    // One context menu, pairing the manager built in createContextMenu with the tree controller;
    // it is null if createContents has not run.
    menus.add(new ContexteMenu(contextMenuMgr, treeViewerController));
    return menus;
  }

  @Override
  public Control getControl()
  {
    return parent;
  }

  @Override
  public String getGuiId() {
    return CrmNavigationGUI.ID;
  }

  @Override
  public List<GuiPartToControl> getGuiPartsToControl()
  {
    return null;
  }

  /**
   * This view takes no client input: getInput returns null and isSameInput and
   * isValidCandidateInput both return false for any client.
   */
  @Override
  public IClient getInput()
  {
    return null;
  }

  @Override
  public ISelectionProvider getSelectionProvider() {
    return treeViewerController;
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public boolean hasInput() {
    // True once createContents has stored the tree model.
    if (crmNavigationGuiTreeImpl != null) {
      return true;
    }
    return false;
  }

  @Override
  public boolean inputNeedLocking()
  {
    return false;
  }

  @Override
  public boolean isSameInput(IClient daoClient)
  {
    return false;
  }

  @Override
  public boolean isValidCandidateInput(IClient daoClient)
  {
    return false;
  }

  @Override
  public void repaint()
  {
    // Refreshes the tree from its model, then re-lays out the panel.
    treeViewerController.refresh();
    parent.layout();
  }

  @Override
  public void requestFocus()
  {

  }

  @Override
  public void setInput(IClient input)
  {

  }

  @Override
  public boolean validateInput()
  {
    return true;
  }

  public TreeViewerControler getController() {
    return treeViewerController;
  }

  private void createActions() {

    collapseAll = new CollapseAllAction(treeViewerController);
    expandAll = new ExpandAllAction(treeViewerController);
    createGroup = new NewGroupAction();

    // The four account-creation actions come from the same extension point and class name and
    // differ only in their flags: this one creates a customer with a group and gets no viewer.
    createGroupCustomer =
                          (NewAccountAction) ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
                              "com.belrorex.plugin.crm.customer.action.ext.NewAccountAction",
                              null);
    createGroupCustomer.setWithGroup(true);
    // Group plus leaser flags; getActions lists it only when isAllowed.
    createGroupLeaser =
                        (NewAccountAction) ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
                            "com.belrorex.plugin.crm.customer.action.ext.NewAccountAction",
                            null);
    createGroupLeaser.setWithGroup(true);
    createGroupLeaser.setLeaser(true);
    editGroup = new EditGroupAction(treeViewerController);
    // These last two receive the tree controller, unlike the group variants that get null.
    createCustomer =
                     (NewAccountAction) ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
                         "com.belrorex.plugin.crm.customer.action.ext.NewAccountAction",
                         treeViewerController);
    createCustomer.setLeaser(false);
    createLeaser =
                   (NewAccountAction) ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
                       "com.belrorex.plugin.crm.customer.action.ext.NewAccountAction",
                       treeViewerController);
    createLeaser.setLeaser(true);
    showComments = new ShowCommentsAction(treeViewerController);
    newComments = new NewCommentAction(treeViewerController);
    moveCustAccountToGroup = new MoveCustAccountToGroup(treeViewerController);
  }

}
