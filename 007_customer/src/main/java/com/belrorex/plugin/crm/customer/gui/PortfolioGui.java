/*
 * Shows the customer portfolio as a tree of groups and their accounts, with a text box above it
 * that narrows what the tree shows. createContents lays out the box and tree, installs the name
 * filter, then builds the actions and the context menu. The filter matches the typed text against
 * group and account names, ignoring case. Every action comes from ExtensionPointManager by class
 * name, bound to this viewer or to none. The view edits no single client, so the input methods
 * mostly return fixed values.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.action.ext.MoveCustAccountToGroup;
import com.belrorex.plugin.crm.customer.action.ext.NewAccountAction;
import com.belrorex.plugin.crm.customer.tool.CrmNavigationGUILabelProvider;
import com.belrorex.plugin.crm.customer.tree.PortfolioTreeImplSGS;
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

public class PortfolioGui implements IGuiBelrorex {
	private final static Logger logger = Logger.getLogger(PortfolioGui.class);
	
	private static final String ID = PortfolioGui.class.getCanonicalName();

	private final ClientTag TAG =  ClientPoolTagger.getInstance().createClientTag(getClass());
	
	/**
	 * Multi-selection, border, vertical scroll bar and whole-row selection for the tree.
	 */
	private static int STYLE = SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION;
	
	private TreeViewerControler viewer;
	
	private Composite parent;
	
	/**
	 * The filter reads this text on every element it tests; it stays null until createContents
	 * runs.
	 */
	Text myFilter;

	private ViewerActionAbstract collapseAll;
	private ViewerActionAbstract expandAll;
	private ViewerActionAbstract createGroup;
	private NewAccountAction createGroupLeaser;
	private NewAccountAction createGroupCustomer;
	private ViewerActionAbstract editGroup;
	private NewAccountAction createCustomer;
	private NewAccountAction createLeaser;
	private MenuManager contextMenuMgr;
	private ViewerActionAbstract newEvent;
	private ViewerActionAbstract newComments;
	private ViewerActionAbstract mergeAccounts;
	private MoveCustAccountToGroup moveCustAccountToGroup;
	private ViewerActionAbstract pasteOrder;
	private ViewerActionAbstract mailContacts;

	/**
	 * The given parent's layout is replaced with a FormLayout, so this view assumes it owns that
	 * composite. The double-click listener uses editGroup, which is only assigned by createActions
	 * at the end of this method; it is read at click time, after the method has finished.
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FormLayout());

		
		myFilter = new Text(parent, SWT.BORDER);
		FormData fd_text = new FormData();
		// Top and left are 1 pixel in from the parent's edges, and the right edge is 1 pixel in
		// from the right side, so the box spans the full width.
		fd_text.top = new FormAttachment(0, 1);
		fd_text.left = new FormAttachment(0, 1);
		fd_text.right = new FormAttachment(100, -1);
		myFilter.setLayoutData(fd_text);

		viewer = new TreeViewerControler(parent, STYLE, ID);
		viewer.setLabelProvider(new CrmNavigationGUILabelProvider());
		
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());

		// Every viewer is given the same tree singleton, so hasInput is true from here on.
		viewer.setInput(PortfolioTreeImplSGS.getInstance());

		viewer.setComparator(ViewerComparatorProvider.forCrmNavigationGUI);

		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// A double-click opens the edit action only when it is enabled for the current
				// selection.
				if (editGroup.isEnabled()){
					editGroup.run();
				}
			}
		});
		
		viewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// The content provider must yield ITreeObject elements; anything else makes this
				// cast throw.
				ITreeObject treeElt = (ITreeObject) element;

				// search and leaser nodes and their children are never filtered out
				if (treeElt == PortfolioTreeImplSGS.getInstance().getSearchNode()
						|| parentElement == PortfolioTreeImplSGS.getInstance().getSearchNode())
					return true;
				if (PortfolioTreeImplSGS.getInstance().getLeaserNode() != null
						&& (treeElt == PortfolioTreeImplSGS.getInstance().getLeaserNode()
								|| parentElement == PortfolioTreeImplSGS.getInstance().getLeaserNode()))
					return true;
				
				// The pattern is rebuilt for each element tested. Quoting makes the typed text
				// literal, so characters such as dots or brackets are not treated as regex.
				// Upper-casing both sides makes the match case-insensitive. For example, "nor"
				// becomes ".*\QNOR\E.*", which matches "North Group". An empty box yields a
				// pattern that matches any name.
				Pattern pattern = Pattern.compile(".*" + Pattern.quote(myFilter.getText().toUpperCase()) + ".*");
				
				// A group stays if its own name matches or if any direct child's name matches.
				// Only one level of children is checked.
				if (treeElt.getNodeObject() instanceof CustGroupClient){
					if (pattern.matcher(treeElt.getName().toUpperCase()).matches())
						return true;
					else {
						for (ITreeObject child : treeElt.getChildren()) {
							if (pattern.matcher(child.getName().toUpperCase()).matches())
								return true;
						}
					}
				} else if (treeElt.getNodeObject() instanceof CustAccountClient){
					// An account stays whenever its parent group matches, so a matching group
					// keeps all its accounts. This requires an account node to have a non-null
					// parent.
					if (pattern.matcher(treeElt.getParent().getName().toUpperCase()).matches())
						return true;
					else  {
						return pattern.matcher(treeElt.getName().toUpperCase()).matches();
					}
				}
					
				
				// A group with no match, and any node that is neither a group nor an account, is
				// hidden.
				return false;
			}

		});
		
		// The instance is not kept in a field; it is wired only through the text box and viewer it
		// receives.
		new DynamicViewerFilter(myFilter,viewer,1000L);

		FormData fd_tree = new FormData();
		// The tree starts 2 pixels below the filter box and fills the rest of the parent, less
		// 1-pixel margins.
		fd_tree.top = new FormAttachment(myFilter, 2);
		fd_tree.left = new FormAttachment(0, 1);
		fd_tree.right = new FormAttachment(100, -1);
		fd_tree.bottom = new FormAttachment(100, -1);
		
		viewer.getTree().setLayoutData(fd_tree);

		// These run last because most actions are bound to the viewer. Until then, getActions and
		// the menu listener would see null fields.
		createActions();
		createContextMenu();
	}

	/**
	 * Leaser entries are included only when isAllowed says so, and that check is redone on every
	 * call. A new list is built each time.
	 */
	@Override
	public List<Action> getActions() {
		List<Action> list = new LinkedList<Action>();
		list.add(collapseAll);
		list.add(expandAll);
		list.add(createGroup);
		list.add(createGroupCustomer);
		if (createGroupLeaser.isAllowed())
			list.add(createGroupLeaser);
		list.add(editGroup);
		list.add(createCustomer);
		if (createLeaser.isAllowed())
			list.add(createLeaser);
		return list;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each opening and refilled by the listener, so
		// createLeaser.isAllowed is checked again every time the menu opens.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(editGroup);
				mgr.add(new Separator());
				mgr.add(createCustomer);
				mgr.add(mergeAccounts);
				if (createLeaser.isAllowed()) {
					mgr.add(createLeaser);
				}
				mgr.add(new Separator());
				mgr.add(newComments);
				mgr.add(newEvent);
				mgr.add(pasteOrder);
				mgr.add(new Separator());
				mgr.add(moveCustAccountToGroup);
				mgr.add(mailContacts);
			}
		});
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// A single menu bound to the tree viewer; a new list is returned on each call.
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// The tree viewer is the only controlled part, registered under ID with a ".viewer"
		// suffix.
		parts.add(new GuiPartToControl(ID, viewer, ID + ".viewer", false));
		return parts;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	@Override
	public String getTitle() {
		return null;
	}

	/**
	 * Valid only after createContents, because viewer is null before then.
	 */
	@Override
	public boolean hasInput() {
		if (viewer.getInput() != null)
			return true;
		else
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
		viewer.refresh();
		parent.layout();
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void setInput(IClient input) {
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	public TreeViewerControler getController() {
		return viewer;
	}

	/**
	 * All actions come from the same extension point by class name. Collapse, expand, edit, event,
	 * comment, paste, merge, mail, customer, leaser and move actions get the viewer; new-group and
	 * both group-account actions get null. NewAccountAction is requested four times, once for each
	 * entry it backs: group customer, group leaser, customer and leaser. The casts require the
	 * extension to supply those classes.
	 */
	private void createActions() {
		collapseAll = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.common.action.ext.CollapseAllAction", viewer);
		expandAll = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.common.action.ext.ExpandAllAction", viewer);
		createGroup = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.group.NewGroupAction", null);
		editGroup = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.group.EditGroupAction", viewer);
		newEvent = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.event.action.ext.NewEventAction", viewer);
		newComments = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.event.action.ext.NewCommentAction", viewer);
		pasteOrder = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.PasteOrderAction", viewer);
		mergeAccounts = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MergeAccountAction", viewer);
		mailContacts = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MailContactAction", viewer);

		createGroupCustomer = (NewAccountAction) ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.NewAccountAction",
				null);
		// Unlike the other three account actions, this one is given no leaser flag and no account
		// entity here.
		createGroupCustomer.setWithGroup(true);
		createGroupLeaser = (NewAccountAction) ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.NewAccountAction",
				null);
		createGroupLeaser.setWithGroup(true);
		createGroupLeaser.setLeaser(true);
		createGroupLeaser.setAccountEntity(LuFactory.getInstance().getDefaultAccountEntity());

		createCustomer = (NewAccountAction) ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewAccountAction", viewer);
		createCustomer.setLeaser(false);
		createCustomer.setAccountEntity(LuFactory.getInstance().getDefaultAccountEntity());

		createLeaser = (NewAccountAction) ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewAccountAction", viewer);
		createLeaser.setLeaser(true);
		createLeaser.setAccountEntity(LuFactory.getInstance().getDefaultAccountEntity());

		moveCustAccountToGroup = (MoveCustAccountToGroup) ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.MoveCustAccountToGroup",
				viewer);
		// The move action receives the tree singleton's groups as they stand when the actions are
		// created.
		moveCustAccountToGroup.setMyGroups(PortfolioTreeImplSGS.getInstance().getGroups());
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

	@Override
	public void setAccessToUncontrolledParts() {

	}

	@Override
	public void softRefresh() {
		
	}

	/**
	 * The field is null until createContents has run. Clearing it makes the pattern match any name,
	 * which keeps every group and account.
	 */
	public void resetFilter(){
		if (myFilter != null)
			myFilter.setText("");
	}
}
