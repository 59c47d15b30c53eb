/*
 * Shows the accounts linked to one contact as a tree of account-contact links with id, company and
 * owner columns, and wires up the actions that edit those links. createContents must run first: it
 * builds the viewer, then the actions, context menu and cell editors, and setInput, getActions and
 * repaint all dereference those fields. setInput passes the contact to several actions, rebuilds
 * the tree from it and seeds the new-account action with the first link. updateUi reloads the same
 * contact when an account-contact or account change concerns it, and validateInput requires at
 * least one link with one marked as main.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.CopyPasteBufferSGS;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.action.ext.NewAccountAction;
import com.belrorex.plugin.crm.customer.action.ext.SetMainAccountContactAction;
import com.belrorex.plugin.crm.customer.tree.AccountContactCellEditor;
import com.belrorex.plugin.crm.customer.tree.AccountContactTree;
import com.belrorex.plugin.crm.customer.tree.AccountContactTreeColorProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringUtil;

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

public class AccContactAccountsGui implements IGuiBelrorex, ICometPart{

	/**
	 * Canonical class name, used both as the viewer id and as the value of getGuiId.
	 */
	public static final String ID = AccContactAccountsGui.class.getCanonicalName();
	
	static final Logger logger =Logger.getLogger(AccContactAccountsGui.class);
	
	private TreeViewerControler viewerAccounts;
	private AccountContactTree rootTreeAccountContact;
	private MenuManager contextMenuMgr;

	private Composite parent;
	private CustContactClient input;
	
	private ClientTag clientTag=null;
	
	@Override
	public ClientTag getClientTag() {
	  // Created lazily on first use. The same tag is also handed to the cell editors in
	  // buildCellEditors.
	  if (clientTag == null){
	    clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	  }
	  return clientTag;
	}
	
	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		_parent.setLayout(new FormLayout());
		GuiUtils.expandForm(_parent);
		// Root node of the tree; setInput rebuilds its children from the current contact.
		rootTreeAccountContact = new AccountContactTree("Accounts");
		// Border, both scroll bars and full-row selection are standard SWT style bits combined
		// with OR.
		viewerAccounts = new TreeViewerControler(_parent,SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION,ID);
		viewerAccounts.setContentProvider(BelrorexContentProviderSGA.getInstance());
		GuiUtils.expandForm(viewerAccounts.getControl());

		AccountContactTreeColorProvider acColor = new AccountContactTreeColorProvider(false);
		// Each column is bound to CustAccountContactClient and reads a nested field path joined by
		// StringUtil.stackUFields, here custAccount then accountId. The same color provider is
		// shared by all three columns.
		TreeListObjectColumnBuilder.addColumn(viewerAccounts, CustAccountContactClient.class,SWT.LEFT,StringUtil.stackUFields(new String[]{"custAccount","accountId"}), "Id", 70, acColor , null);
		TreeListObjectColumnBuilder.addColumn(viewerAccounts, CustAccountContactClient.class,SWT.LEFT,StringUtil.stackUFields(new String[]{"custAccount","name"}),  "Company", 150, acColor , null);
		TreeListObjectColumnBuilder.addColumn(viewerAccounts, CustAccountContactClient.class,SWT.LEFT,StringUtil.stackUFields(new String[]{"custAccount","currentOwner","login"}), "Owner", 100, acColor , null);

		viewerAccounts.getTree().setHeaderVisible(true);
		viewerAccounts.getTree().setLinesVisible(true);
		
		viewerAccounts.setInput(rootTreeAccountContact);
		
		// The order matters: createActions needs viewerAccounts to exist, and createContextMenu
		// adds the action fields, which would still be null if it ran earlier.
		createActions();
		createContextMenu();
		viewerAccounts.setComparator(ViewerComparatorProvider.custAccountContactByContact);
		buildCellEditors();
	}
	
	private ViewerActionAbstract openAccount;
	private ViewerActionAbstract resetPassword;
	private SetMainAccountContactAction mainAccount;
	private ViewerActionAbstract addExistingAccount;
	private NewAccountAction addNewAccount;
	private ViewerActionAbstract deleteAccountContact;
	private ViewerActionAbstract mailContact;
	/**
	 * All actions come from the viewerAction extension point. Those given the viewer are bound to
	 * it, while the ones given null receive their contact or link through setInput.
	 */
	private void createActions() {
		openAccount = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.OpenAccount", viewerAccounts);
		mailContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.MailContactAction", viewerAccounts);
		// The cast assumes the extension registered under this id is a
		// SetMainAccountContactAction; otherwise a ClassCastException stops createContents.
		mainAccount = (SetMainAccountContactAction)ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.SetMainAccountContactAction", viewerAccounts);
		mainAccount.setMainIsAccount(true);
		addExistingAccount = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.AddExistingAccountAction", null);
		addNewAccount = (NewAccountAction)ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.NewAccountAction", null);
		addNewAccount.setLeaser(false);
		addNewAccount.setWithGroup(true);
		// New accounts start with the default account entity supplied by LuFactory.
		addNewAccount.setAccountEntity(LuFactory.getInstance().getDefaultAccountEntity());
		deleteAccountContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.DeleteAccountContactAction", viewerAccounts);
		resetPassword = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.ResetContactPasswordAction", null);
		
	}
	
	
	private void createContextMenu() {
		MenuManager subMenu = new MenuManager("Add",ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_SMALL.png"),"add_submenu");
		subMenu.add(addExistingAccount);
		subMenu.add(addNewAccount);
		
		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown set, JFace empties the menu before each display, so the
		// listener re-adds the three items each time without duplicating them.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(openAccount);
				manager.add(mainAccount);
				manager.add(deleteAccountContact);
			}
		});

	}

	
	
	@Override
	public List<Action> getActions() {
		// A new list is built on every call, holding the two add actions and the password reset.
		List<Action> actions = new ArrayList<Action>();
		actions.add(addExistingAccount);
		actions.add(addNewAccount);
		actions.add(resetPassword);
		return actions;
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
		// Returns an empty list rather than null, so this GUI exposes no controlled parts.
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public IClient getInput() {

		return this.input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {

		return null;
	}

	@Override
	public boolean hasInput() {

		// Reports true even before setInput has run.
		return true;
	}

	@Override
	public boolean inputNeedLocking() {

		return false;
	}

	@Override
	public boolean isSameInput(IClient _daoClient) {
		// Both sides must be non-null. The cast assumes a CustContactClient, and the contact ids
		// are compared with equals.
		if (_daoClient != null && input != null && ((CustContactClient)_daoClient).getContactId().equals(input.getContactId())){
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient _daoClient) {
		if (_daoClient instanceof CustContactClient){
			return true;
		}
		return false;
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void setInput(IClient _input) {
		// Cleared first so that a null argument leaves input null and the actions below receive
		// null.
		this.input = null;
		
		if (_input != null){
			this.input = (CustContactClient)_input;
		}
		addExistingAccount.setInput(input);
		resetPassword.setInput(input);
		rootTreeAccountContact.rebuiltTree(input);
		mailContact.setInput(input);
		if (rootTreeAccountContact.getChildren().length >= 1){
			// This must come after rebuiltTree because it reads the first rebuilt child. With
			// links A and B it gets A's node object, and with no links it gets null.
			addNewAccount.setInput((IClient)rootTreeAccountContact.getChildren()[0].getNodeObject());
		}else{
			addNewAccount.setInput(null);
		}
		
		// Refreshes the viewer and re-lays out the parent so the rebuilt tree is shown.
		this.repaint();
	}

	@Override
	public boolean validateInput() {
		//at least one company
		if (!this.rootTreeAccountContact.hasChildren()){
			// Warnings are shown asynchronously, and the method returns false immediately.
			GuiUtils.asyncMessageWarning("ERROR","You must give at Least One Company for this Contact");
			return false;
		}
		//one account must be main
		boolean hasDefault = false;
		// ORs isMainCompany over every link; for example, flags false, true, false give true. Each
		// child is assumed to be a TreeObject wrapping a CustAccountContactClient.
		for (Object accountContact:this.rootTreeAccountContact.getChildren()){
			hasDefault=hasDefault || ((CustAccountContactClient)((TreeObject) accountContact).getNodeObject()).isMainCompany();
		}
		if (!hasDefault){
			GuiUtils.asyncMessageWarning("ERROR","One Company should be identified as Main Company for this contact.");
			return false;
		}
		// Side effect of a successful check: the selected link's account is copied into the
		// copy-paste buffer. A FetchException is logged and makes validation fail.
		if (viewerAccounts.getSelection()!= null && !viewerAccounts.getSelection().isEmpty()){
			try {
				ITreeObject selection = ((ITreeObject)((TreeSelection) viewerAccounts.getSelection()).getFirstElement());
				CopyPasteBufferSGS.getInstance().setAccount(((CustAccountContactClient)selection.getNodeObject()).getCustAccount());
			} catch (FetchException e) {
				logger.error("",e);
				return false;
			}
		}
		return true;
	}
	
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// The single context menu is attached to the accounts tree viewer.
		menus.add(new ContexteMenu(contextMenuMgr, viewerAccounts));
		return menus;
	}
	
	@Override
	public String getTitle() {

		return "Accounts";
	}


	@Override
	public void repaint() {
		// Needs createContents to have run, because both viewerAccounts and parent are set there.
		viewerAccounts.refresh();
		this.parent.layout();

	}
	private void buildCellEditors() {
		// These property names match the three columns in the order they were added.
		String[] headers = {"Id", "Company", "Owner" };

		viewerAccounts.setColumnProperties(headers);
		Map<String,String> valid = new HashMap<String, String>();
		Map<String,String> right = new HashMap<String, String>();
		// The valid and right maps are passed empty.
		AccountContactCellEditor.addAccountContactCellEditor(this.viewerAccounts, valid , right,true,getClientTag());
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

	@Override
	public boolean updateUi(Object _event) {
		// Events that are not DaoOperations, or any event while input is null, are ignored, but
		// true is still returned.
		if (_event instanceof DaoOperation && input != null){
			try{
			DaoOperation dop=(DaoOperation)_event;
			//************** contact account part ***********************
			if (dop.getDaoClass().equals(CustAccountContactClient.class.getCanonicalName())){
				// The second field of the key, split on the between-values separator, is compared
				// with the contact id. For a key of 12, separator, 34 and contact id 34, the
				// contact is reloaded. A key with fewer than two fields throws, and the catch
				// below logs it.
				String accKey =dop.getDaoKey().split(Separator.BETWEEN_VALUES.getSepName())[1];
				if (accKey.equals(String.valueOf(input.getContactId()))){
					setInput(input);
				}
				return true;			
			}
			//************** account part ***********************
			if (!dop.getDaoClass().equals(CustAccountClient.class.getCanonicalName())){
				return true;			
			}
			// Reloads only if the tree holds a node for the changed account key.
			List<ITreeObject> liste= rootTreeAccountContact.getTreeObject(CustAccountClient.class.getCanonicalName(), dop.getDaoKey());
			if (!liste.isEmpty()){
				setInput(input);
			}
			}catch (Exception e) {
				logger.error("",e);
			}
		}
		return true;
	}

	/**
	 * This GUI has no dirty tracking, save or locking of its own: these methods return null or
	 * false, and the cancel and lock methods do nothing.
	 */
	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public boolean saveAction() {
		return false;
	}

	@Override
	public void cancelUpdateAction() {
	}

	@Override
	public boolean openLockEdit() {

		return false;
	}

	@Override
	public void closeLockEdit() {
		
	}

	@Override
	public boolean isLocking() {
		return false;
	}
}
