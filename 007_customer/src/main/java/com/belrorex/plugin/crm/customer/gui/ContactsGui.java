/*
 * Shows the contacts of one customer account as a multi-select tree with eight columns bound to
 * contact fields. The columns are bound through stacked field paths. It has a context menu and an
 * action list built from viewer actions that come from an extension point. It also sets up cell
 * editors for the email-valid flag and, if the current user's component right allows it, the
 * order-enabled flag. createContents must run before setInput, getActions, getContexteMenus or
 * repaint, because it creates the viewer, tree root, menu and actions they use. setInput rebuilds
 * the tree from the account, and validateInput checks the rebuilt tree.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.formater.RightFormater;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.crm.customer.tree.AccountContactCellEditor;
import com.belrorex.plugin.crm.customer.tree.AccountContactTree;
import com.belrorex.plugin.crm.customer.tree.AccountContactTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.OrderEnabledTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.RightDeliveryTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.RightGrantTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.RightInvoiceTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.RightOrderTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.RightParcTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.RightQuoteTreeColorProvider;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ContactsGui implements IGuiBelrorex
{
	/**
	 * Serves both as the GUI id and as the prefix of the client tag name.
	 */
	final public static String ID = ContactsGui.class.getCanonicalName();

	static final Logger logger = Logger.getLogger(ContactsGui.class);
	private TreeViewerControler viewerContacts;
	private AccountContactTree rootTreeAccountContact;
	private boolean isOrderEnabledEditable;
	private MenuManager contextMenuMgr;
	private Composite parent;
	private CustAccountClient input;

	/**
	 * Created lazily by getClientTag and passed to the cell editors.
	 */
	private ClientTag clientTag = null;

	/**
	 * Each action field is filled by createActions, so it is null until createContents has run.
	 */
	private ViewerActionAbstract addExistingContact;

	private ViewerActionAbstract addNewContact;
	private ViewerActionAbstract resetPassword;
	private ViewerActionAbstract deleteAccountContact;
	private ViewerActionAbstract mainContact;
	private ViewerActionAbstract mailContact;
	private ViewerActionAbstract mergeContact;

	@Override
	public ClientTag getClientTag()
	{
		// The name joins ID with the hash code of the class object, not of this instance, so every
		// ContactsGui asks the tagger for the same name string.
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(ID + "@" + this.getClass().hashCode());
		return clientTag;
	}

	@Override
	public void createContents(Composite _parent)
	{

		// The allowed-component value is tested on bit 2 only: a result of 3 (binary 11) makes the
		// order column editable, while 1 leaves it read-only. It must be set before
		// buildCellEditors reads it.
		this.isOrderEnabledEditable = (EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId(),
				"orderEnabled") & 2) == 2;

		this.parent = _parent;
		this.parent.setLayout(new FormLayout());
		GuiUtil.expandForm(parent);

		// This node stays the viewer input for the panel's whole life; setInput rebuilds its
		// children rather than replacing it.
		this.rootTreeAccountContact = new AccountContactTree("Contacts");

		this.viewerContacts = new TreeViewerControler(this.parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		this.viewerContacts.setContentProvider(BelrorexContentProvider.getInstance());
		GuiUtil.expandForm(this.viewerContacts.getControl());

		final AccountContactTreeColorProvider acColor = new AccountContactTreeColorProvider(true);
		final OrderEnabledTreeColorProvider orderEnabledColor = new OrderEnabledTreeColorProvider(true);
		new RightQuoteTreeColorProvider(true);
		new RightOrderTreeColorProvider(true);
		new RightInvoiceTreeColorProvider(true);
		new RightDeliveryTreeColorProvider(true);
		new RightGrantTreeColorProvider(true);
		new RightParcTreeColorProvider(true);
		new RightFormater();

		// Each column reads a path stacked from capitalised field names, here custContact then
		// luTitle then name. The header text must match the property names in buildCellEditors.
		TreeListObjectColumnBuilder.addColumn(this.viewerContacts, CustAccountContactClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("custContact"), StringUtil.upFirstChar("luTitle"), StringUtil.upFirstChar("name")), "Title", 50,
				acColor, null);
		TreeListObjectColumnBuilder.addColumn(this.viewerContacts, CustAccountContactClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("custContact"), StringUtil.upFirstChar("lastName")), "LastName", 100, acColor, null);
		TreeListObjectColumnBuilder.addColumn(this.viewerContacts, CustAccountContactClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("custContact"), StringUtil.upFirstChar("firstName")), "FirstName", 100, acColor, null);
		TreeListObjectColumnBuilder.addColumn(this.viewerContacts, CustAccountContactClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("custContact"), StringUtil.upFirstChar("email")), "Email", 200, acColor, null);
		TreeListObjectColumnBuilder.addColumn(this.viewerContacts, CustAccountContactClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("custContact"), StringUtil.upFirstChar("luService"), StringUtil.upFirstChar("name")), "Dpt", 50,
				acColor, null);
		TreeListObjectColumnBuilder.addColumn(this.viewerContacts, CustAccountContactClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("custContact"), StringUtil.upFirstChar("luRole"), StringUtil.upFirstChar("name")), "Role", 50, acColor,
				null);
		TreeListObjectColumnBuilder.addColumn(this.viewerContacts, CustAccountContactClient.class, SWT.CENTER,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("custContact"), StringUtil.upFirstChar("validEmail")), "eValid", 50, acColor, null);
		// Unlike the other columns, this one reads orderEnabled on the account-contact link itself
		// rather than through custContact.
		TreeListObjectColumnBuilder.addColumn(this.viewerContacts, CustAccountContactClient.class, SWT.CENTER, StringUtil.upFirstChar("orderEnabled"), "order", 50,
				orderEnabledColor, null);

		this.viewerContacts.getTree().setHeaderVisible(true);
		this.viewerContacts.getTree().setLinesVisible(true);

		this.viewerContacts.setInput(this.rootTreeAccountContact);

		// createActions must come first, since createContextMenu puts the action fields into the
		// submenu and the menu listener.
		createActions();
		createContextMenu();

		this.viewerContacts.setComparator(ViewerComparatorProvider.custAccountContactByContact);

		buildCellEditors();

	}

	private void createActions()
	{

		// These actions are given the viewer, unlike the two add actions below.
		mergeContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MergeContactAction", viewerContacts);

		mailContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MailContactAction", viewerContacts);

		mainContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.SetMainAccountContactAction", viewerContacts);

		// Built with no viewer; the two add actions get the current account from setInput instead.
		addExistingContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.AddExistingContactAction", null);

		addNewContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewContactAction", null);

		deleteAccountContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.DeleteAccountContactAction", viewerContacts);

		resetPassword = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.ResetContactPasswordAction", viewerContacts);

	}

	private void createContextMenu()
	{

		// The submenu is built once and added again each time the context menu is about to show.
		final MenuManager subMenu = new MenuManager("Add", Activator.getImageDescriptor("icons/SMALL/ADD_SMALL.png"), "add_submenu");

		subMenu.add(addExistingContact);
		subMenu.add(addNewContact);

		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown, the menu is emptied before each display, so the listener
		// refills it every time and items do not pile up.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager manager)
			{
				manager.add(mergeContact);
				manager.add(mailContact);
				manager.add(mainContact);


				manager.add(subMenu);

				manager.add(deleteAccountContact);
				manager.add(resetPassword);
			}
		});

	}

	@Override
	public List<Action> getActions()
	{

		// A new list is returned on each call, in the context-menu order but with the two add
		// actions listed flat instead of in a submenu.
		List<Action> actions = new ArrayList<Action>();

		actions.add(mergeContact);
		actions.add(mailContact);
		actions.add(mainContact);
		actions.add(addExistingContact);
		actions.add(addNewContact);
		actions.add(deleteAccountContact);
		actions.add(resetPassword);
		return actions;
	}

	@Override
	public void setInput(IClient _input)
	{
		// A null input clears the tree. Any other input is cast to CustAccountClient and throws
		// ClassCastException if it is not one, which isValidCandidateInput lets callers check
		// first.
		this.input = null;
		if (_input != null)
			this.input = (CustAccountClient) _input;

		this.rootTreeAccountContact.rebuiltTree(this.input);
		this.addExistingContact.setInput(this.input);
		this.addNewContact.setInput(this.input);

		repaint();
	}

	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, this.viewerContacts));
		return menus;
	}

	@Override
	public Control getControl()
	{
		return parent;
	}

	@Override
	public String getGuiId()
	{

		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public IClient getInput()
	{
		return this.input;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return this.viewerContacts;
	}

	@Override
	public boolean hasInput()
	{
		return true;
	}

	@Override
	public boolean inputNeedLocking()
	{
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient)
	{
		// Matching is by account id. If either side is null the result is false, even when both
		// are null.
		if (daoClient != null && this.input != null)
		{
			if (((CustAccountClient) daoClient).getAccountId().equals(this.input.getAccountId()))
				return true;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient)
	{
		return daoClient instanceof CustAccountClient;
	}

	@Override
	public void requestFocus()
	{

	}

	@Override
	public boolean validateInput()
	{

		// An empty tree fails first, with an asynchronous warning, before any main-contact check.
		if (!this.rootTreeAccountContact.hasChildren())
		{
			GuiUtil.asyncMessageWarning("ERROR", "You must give at Least One Contact for this Account.");
			return false;
		}

		boolean hasDefault = false;

		for (Object accountContact : this.rootTreeAccountContact.getChildren())
		{
			// Once a main contact is found, the OR short-circuits and isMainContact is not called
			// on the remaining children. Each child is cast to CustAccountContactClient.
			hasDefault = hasDefault || ((CustAccountContactClient) accountContact).isMainContact();
		}

		if (!hasDefault)
		{
			GuiUtil.asyncMessageWarning("ERROR", "One Contact should be identified as Main for this Company.");
			return false;
		}

		return true;
	}

	@Override
	public String getTitle()
	{
		return "Contacts";
	}

	@Override
	public void repaint()
	{
		this.viewerContacts.refresh();
		// Layout runs after refresh so the parent composite is laid out again once the viewer
		// content has changed.
		this.parent.layout();
	}

	private void buildCellEditors()
	{
		// These properties line up one-to-one with the eight columns added in createContents, in
		// the same order.
		String[] headers = { "Title", "LastName", "FirstName", "Email", "Dpt", "Role", "eValid", "order" };

		this.viewerContacts.setColumnProperties(headers);

		// Only properties put in this map get an editor, each mapped to its field path. Without
		// bit 2, just eValid is editable; with it, both eValid and order are.
		Map<String, String> valid = new HashMap<String, String>();
		valid.put("eValid", "custContact.validEmail");

		if (this.isOrderEnabledEditable)
			valid.put("order", "orderEnabled");

		Map<String, String> right = new HashMap<String, String>();

		AccountContactCellEditor.addAccountContactCellEditor(this.viewerContacts, valid, right, true, this.getClientTag());

	}
}
