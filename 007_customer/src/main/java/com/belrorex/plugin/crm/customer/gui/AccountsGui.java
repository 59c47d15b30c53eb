/*
 * Shows and edits the companies linked to one contact, as a tree of account-contact links with Id,
 * Company and Owner columns. createContents must run before setInput, because it builds the tree
 * root, the viewer, the actions and the context menu that setInput and repaint use. setInput
 * rebuilds the tree from the contact and hands the contact, or the first linked node, to the
 * actions that need an input. validateInput requires at least one company and one marked as main,
 * then copies the selected row's account into the shared copy-paste buffer.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.main.tool.CopyPasteBuffer;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.crm.customer.action.ext.NewAccountAction;
import com.belrorex.plugin.crm.customer.action.ext.SetMainAccountContactAction;
import com.belrorex.plugin.crm.customer.tree.AccountContactCellEditor;
import com.belrorex.plugin.crm.customer.tree.AccountContactTree;
import com.belrorex.plugin.crm.customer.tree.AccountContactTreeColorProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.gui.GuiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AccountsGui implements IGuiBelrorex {
	public final static String ID = AccountsGui.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(AccountsGui.class);

	private TreeViewerControler viewerAccounts;
	/**
	 * The viewer keeps this same root as its input; setInput rebuilds its children in place rather
	 * than replacing it.
	 */
	private AccountContactTree rootTreeAccountContact;// input
	private MenuManager contextMenuMgr;// Context
	private Composite parent;
	/**
	 * Null until setInput receives a non-null client; a client that is not a contact fails the
	 * cast there.
	 */
	private CustContactClient input;// input
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			// The hash is that of the class object, so every instance requests a tag with the same
			// string; the tag is passed to the cell editors.
			clientTag = ClientPoolTagger.getInstance().createClientTag(ID + "@" + getClass().hashCode());
		}
		return clientTag;
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		parent.setLayout(new FormLayout());
		GuiUtil.expandForm(parent);

		rootTreeAccountContact = new AccountContactTree("Accounts");

		viewerAccounts = new TreeViewerControler(parent,
				SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		viewerAccounts.setContentProvider(BelrorexContentProvider.getInstance());
		GuiUtil.expandForm(viewerAccounts.getControl());
		AccountContactTreeColorProvider acColor = new AccountContactTreeColorProvider(false);
		// Values are read through the account-contact link, with each path stacked from
		// capitalised field names: Id and Company come from its account, and Owner goes one level
		// further to the account's current owner login.
		TreeListObjectColumnBuilder.addColumn(viewerAccounts, CustAccountContactClient.class, SWT.LEFT, StringUtil
				.stackDaoFields(StringUtil.upFirstChar("custAccount"), StringUtil.upFirstChar("accountId")), "Id", 70,
				acColor, null);
		TreeListObjectColumnBuilder.addColumn(viewerAccounts, CustAccountContactClient.class, SWT.LEFT, StringUtil
				.stackDaoFields(StringUtil.upFirstChar("custAccount"), StringUtil.upFirstChar("name")), "Company",
				150, acColor, null);
		TreeListObjectColumnBuilder.addColumn(viewerAccounts, CustAccountContactClient.class, SWT.LEFT, StringUtil
				.stackDaoFields(StringUtil.upFirstChar("custAccount"), StringUtil.upFirstChar("currentOwner"),
						StringUtil.upFirstChar("login")), "Owner", 100, acColor, null);
		viewerAccounts.getTree().setHeaderVisible(true);
		viewerAccounts.getTree().setLinesVisible(true);
		viewerAccounts.setInput(rootTreeAccountContact);
		// Actions must exist before createContextMenu, which puts them into the Add submenu and
		// the menu listener.
		createActions();
		createContextMenu();
		viewerAccounts.setComparator(ViewerComparatorProvider.custAccountContactByContact);
		// Runs after the columns exist, since it sets the column properties on them.
		buildCellEditors();
	}

	/**
	 * Action Area:
	 */
	private ViewerActionAbstract openAccount;
	private ViewerActionAbstract resetPassword;
	private SetMainAccountContactAction mainAccount;
	private ViewerActionAbstract addExistingAccount;
	private NewAccountAction addNewAccount;
	private ViewerActionAbstract deleteAccountContact;
	private ViewerActionAbstract mailContact;

	private void createActions() {
		// Open, mail, main-account and delete actions are given viewerAccounts, while
		// add-existing, new-account and reset-password get null and are handed their input
		// explicitly in setInput.
		openAccount = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.OpenAccount", viewerAccounts);
		mailContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MailContactAction", viewerAccounts);
		// The cast requires the extension registered under this id to be a
		// SetMainAccountContactAction; otherwise it throws ClassCastException. The same holds for
		// the NewAccountAction cast below.
		mainAccount = (SetMainAccountContactAction) ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.SetMainAccountContactAction", viewerAccounts);
		mainAccount.setMainIsAccount(true);
		addExistingAccount = ExtensionPointManager.getViewerOpener(
				"com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.AddExistingAccountAction", null);
		addNewAccount = (NewAccountAction) ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewAccountAction", null);
		addNewAccount.setLeaser(false);
		addNewAccount.setWithGroup(true);
		deleteAccountContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.DeleteAccountContactAction", viewerAccounts);
		resetPassword = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.ResetContactPasswordAction", null);
	}

	private void createContextMenu() {
		final MenuManager subMenu = new MenuManager("Add",
				Activator.getImageDescriptor("icons/SMALL/ADD_SMALL.png"), "add_submenu");
		subMenu.add(addExistingAccount);
		subMenu.add(addNewAccount);
		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown set, the listener rebuilds the menu on each opening, adding
		// the same action instances in this order with the Add submenu in the middle.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(openAccount);
				manager.add(mailContact);
				manager.add(mainAccount);
				manager.add(subMenu);
				manager.add(deleteAccountContact);
				manager.add(resetPassword);
			}
		});
	}

	@Override
	public List<Action> getActions() {
		// Returns a new list on each call; here the two add actions appear flat instead of under
		// the Add submenu.
		List<Action> actions = new ArrayList<Action>();
		actions.add(openAccount);
		actions.add(mailContact);
		actions.add(mainAccount);
		actions.add(addExistingAccount);
		actions.add(addNewAccount);
		actions.add(deleteAccountContact);
		actions.add(resetPassword);
		return actions;
	}

	@Override
	public void setInput(IClient _input) {
		// Cleared first so that a null argument drops the previous contact instead of keeping it.
		input = null;
		if (_input != null)
			this.input = (CustContactClient) _input;

		addExistingAccount.setInput(input);
		resetPassword.setInput(input);
		// The tree must be rebuilt before the children check below, which picks the first linked
		// node as input for the new-account action; with no children that action gets null.
		rootTreeAccountContact.rebuiltTree(input);
		mailContact.setInput(input);
		if (rootTreeAccountContact.getChildren().length >= 1)
			addNewAccount.setInput((IClient) rootTreeAccountContact.getChildren()[0].getNodeObject());
		else
			addNewAccount.setInput(null);
		repaint();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, viewerAccounts));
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
		// Always an empty list, so no part of this GUI is registered for control.
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Contacts are compared by id with equals, so two distinct objects for the same contact
		// count as the same input; a null on either side never matches.
		if (daoClient == null || input == null)
			return false;
		if (((CustContactClient) daoClient).getContactId().equals(input.getContactId()))
			return true;
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CustContactClient;
	}

	@Override
	public void requestFocus() {
		// nothing
	}

	@Override
	public boolean validateInput() {
		if (!rootTreeAccountContact.hasChildren()) {
			GuiUtil.asyncMessageWarning("ERROR", "You must give at Least One Company for this Contact");
			return false;
		}
		boolean hasDefault = false;
		// ORs the main-company flag over every child; for example, links flagged false, true,
		// false give true, and the loop does not stop early.
		for (ITreeObject accountContact : rootTreeAccountContact.getChildren()) {
			hasDefault = hasDefault
					|| ((CustAccountContactClient) ((TreeObject) accountContact).getNodeObject()).isMainCompany();
		}
		if (!hasDefault) {
			GuiUtil.asyncMessageWarning("ERROR", "One Company should be identified as Main Company for this contact.");
			return false;
		}
		// The buffer is only set when a row is selected; failing to fetch that row's account logs
		// the error and fails validation even though both company checks passed.
		if (viewerAccounts.getSelection() != null && !viewerAccounts.getSelection().isEmpty()) {
			try {
				ITreeObject selection = (ITreeObject) ((TreeSelection) viewerAccounts.getSelection()).getFirstElement();

				CopyPasteBuffer.getInstance()
						.setAccount(((CustAccountContactClient) selection.getNodeObject()).getCustAccount());
			} catch (FetchException e) {
				logger.error("", e);
				return false;
			}
		}

		return true;
	}

	@Override
	public String getTitle() {
		return "Accounts";
	}

	@Override
	public void repaint() {
		// Refreshes the viewer from the current tree, then re-lays out the parent so size changes
		// show.
		viewerAccounts.refresh();
		parent.layout();
	}

	/**
	 * TREE BUILDER
	 * 
	 **/

	private void buildCellEditors() {
		// Property names match the column headers in createContents, in the same order.
		String[] headers = new String[] { "Id", "Company", "Owner" };
		viewerAccounts.setColumnProperties(headers);

		// Both maps are passed empty to the cell editor setup.
		Map<String, String> valid = new HashMap<String, String>();
		Map<String, String> right = new HashMap<String, String>();
		AccountContactCellEditor.addAccountContactCellEditor(viewerAccounts, valid, right, true, getClientTag());

	}

}
