/*
 * Shows the contacts linked to a customer account in a multi-select table and wires contact
 * actions, loaded through an extension point, to that table and its context menu. createContents
 * must run first: it sets the layout, creates the actions, defines the columns, builds the
 * SqlTableViewer, attaches each action to it and builds the menu. setInput then loads the
 * account's contact links through CustFactory under this part's client tag and hands the account
 * to the two add actions. updateUi reloads the table when a DaoOperation touches a link of this
 * account or a contact already shown. The save, cancel and locking hooks do nothing or return
 * false, and no dirty controller is supplied.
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
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.tree.AccountContactTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.AccountancyContactTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.EmailValidContactTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.MainContactTreeColorProvider;
import com.belrorex.plugin.crm.customer.tree.OrderEnabledTreeColorProvider;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.dao.cust.CustAccountContactFields;

import java.util.ArrayList;
import java.util.List;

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

public class AccountContactsGui implements IGuiBelrorex, ICometPart {
	public static final String ID = AccountContactsGui.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(AccountContactsGui.class);
	private MenuManager contextMenuMgr;
	private Composite parent;
	private CustAccountClient input;
	/**
	 * Stays null until getClientTag first runs; after that the same tag is reused for every load.
	 */
	private ClientTag clientTag = null;

	private ViewerActionAbstract addExistingContact;
	private ViewerActionAbstract addNewContact;
	private ViewerActionAbstract resetPassword;
	private ViewerActionAbstract enableEmail;
	private ViewerActionAbstract mainContact;
	private ViewerActionAbstract deleteAccountContact;
	private ViewerActionAbstract accountancyContact;
	private ViewerActionAbstract mailContact;
	private ViewerActionAbstract mergeContact;
	private ViewerActionAbstract newEvent;
	private ViewerActionAbstract newComments;

	private SqlTableViewer linesViewer;
	private ViewerActionAbstract enableOrderAccount;
	
	/**
	 * Creates the tag from the ClientPoolTagger singleton on the first call only, so all loads
	 * issued by setInput carry one tag per instance of this part.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());			
		}
		return clientTag;
	}


	/**
	 * The order is required: createActions must run before setViewerActions and createContextMenu,
	 * which call methods on the action fields, and linesViewer must exist before setViewerActions.
	 * setInput and repaint also use linesViewer and parent, so this method has to run before them.
	 */
	public void createContents(Composite parentComposite) {
		parent = parentComposite;
		parent.setLayout(new FormLayout());
		GuiUtils.expandForm(parent);
		createActions();
		// acColor is shared by the six contact-detail columns, while each flag column gets its own
		// provider; all are built with true.
		AccountContactTreeColorProvider acColor=new AccountContactTreeColorProvider(true);
		OrderEnabledTreeColorProvider orderEnabledColor=new OrderEnabledTreeColorProvider(true);
		MainContactTreeColorProvider mainContactColor=new MainContactTreeColorProvider(true);
		EmailValidContactTreeColorProvider emailValidColor=new EmailValidContactTreeColorProvider(true);
		AccountancyContactTreeColorProvider accountancyContactColor=new AccountancyContactTreeColorProvider(true);
		
		List<ColumnDefinitionBean> columnBeans = new ArrayList<ColumnDefinitionBean>();
		
		// Each column gets a path of field names joined by StringUtil.stackUFields; the first six
		// paths start at custContact to reach the linked contact, while orderEnabled, mainContact
		// and accountancyMailingContact are read from the link row itself.
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","luTitle","name")
				, "Title", 50,acColor, null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","lastName")
				, "LastName", 100,acColor, null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","firstName")
				, "FirstName", 100,acColor, null,null,null,GroupOperationType.NOOP));		
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","email")
				, "Email", 200,acColor, null,null,null,GroupOperationType.NOOP));		
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","luService","name")
				, "Dpt", 50,acColor, null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","luRole","name")
				, "Role", 50,acColor, null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("orderEnabled")
				, "OrderOk", 65,orderEnabledColor, null,null,null,GroupOperationType.NOOP));
		// validEmail is the one flag column read through custContact rather than from the link
		// row.
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","validEmail")
				, "MailValidated", 85,emailValidColor, null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("mainContact")
				, "Main", 50,mainContactColor, null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(CustAccountContactFields.class, SWT.LEFT, StringUtil.stackUFields("accountancyMailingContact")
				, "Acco", 50,accountancyContactColor, null,null,null,GroupOperationType.NOOP));
		// SWT.MULTI lets several rows be selected at once and SWT.FULL_SELECTION highlights whole
		// rows.
		linesViewer = new SqlTableViewer(parent,"OrderLines", SWT.V_SCROLL | SWT.BORDER
				| SWT.MULTI | SWT.FULL_SELECTION ,columnBeans,null,null);
		GuiUtils.expandForm(linesViewer.getControl());
		setViewerActions();
		createContextMenu();
	}


	/**
	 * Every action is looked up by class name under the same extension point id
	 * com.belrorex.common.viewerAction; the event and comment actions come from the event plugin's
	 * package, the rest from the customer plugin.
	 */
	private void createActions() {
		mergeContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MergeContactAction", null);
		mailContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MailContactAction", null);
		enableEmail = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.EnableEmailContactAction", null);
		mainContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.SetMainAccountContactAction", null);
		accountancyContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.SetAccountancyMailingAccountContactAction", null);
		addExistingContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.AddExistingContactAction", null);
		addNewContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewContactAction", null);
		deleteAccountContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.DeleteAccountContactAction", null);
		resetPassword = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.ResetContactPasswordAction", null);
		newEvent = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.event.action.ext.NewEventAction", null);
		newComments = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.event.action.ext.NewCommentAction", null);
		enableOrderAccount = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.EnableOrderAccountContactAction", null);
	}


	/**
	 * Attaches all twelve actions to the one table viewer, so they all see the same selection;
	 * this needs both the actions and linesViewer to be created first.
	 */
	private void setViewerActions() {
		mergeContact.addToViewer(linesViewer.getTableViewer());
		mailContact.addToViewer(linesViewer.getTableViewer());
		mainContact.addToViewer(linesViewer.getTableViewer());
		accountancyContact.addToViewer(linesViewer.getTableViewer());
		addExistingContact.addToViewer(linesViewer.getTableViewer());
		addNewContact.addToViewer(linesViewer.getTableViewer());
		deleteAccountContact.addToViewer(linesViewer.getTableViewer());
		resetPassword.addToViewer(linesViewer.getTableViewer());
		enableEmail.addToViewer(linesViewer.getTableViewer());
		newEvent.addToViewer(linesViewer.getTableViewer());
		newComments.addToViewer(linesViewer.getTableViewer());
		enableOrderAccount.addToViewer(linesViewer.getTableViewer());
	}

	/**
	 * The Add submenu holds the two add actions, which are kept apart from the selection-driven
	 * actions added in the listener.
	 */
	private void createContextMenu() {
		MenuManager subMenu=new MenuManager("Add",ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_SMALL.png"),"add_submenu");
		subMenu.add(addExistingContact);
		subMenu.add(addNewContact);
		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown set, the menu is emptied before each display, so the listener
		// re-adds the ten actions every time and items never pile up.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(mergeContact);
				manager.add(mailContact);
				manager.add(enableEmail);
				manager.add(mainContact);
				manager.add(enableOrderAccount);
				manager.add(accountancyContact);
				manager.add(deleteAccountContact);
				manager.add(resetPassword);
				manager.add(newComments);
				manager.add(newEvent);
			}
		});
	}
	/**
	 * Returns a new list holding only the two add actions, which are also the only actions given
	 * the account in setInput.
	 */
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(addExistingContact);
		actions.add(addNewContact);
		return actions;
	}

	/**
	 * Clears input first, so a null argument leaves input null and the table with a null input. A
	 * non-null argument is cast to CustAccountClient, which isValidCandidateInput checks. A
	 * volatile account is kept as input but nothing is loaded, so the table shows no rows.
	 */
	public void setInput(IClient newInput) {
		input = null;
		List<CustAccountContactClient> listInput = null;
		if (newInput != null) {
			input = (CustAccountClient) newInput;
			if (!input.isVolatile()) {
				listInput = CustFactory.getInstance().loadCustAccountContact4Account(input.getAccountId(),
						getClientTag());
			}
		}
		// The viewer input is set before the add actions receive the account, and repaint runs
		// last so the refreshed table is laid out.
		linesViewer.getViewer().setInput(listInput);
		addExistingContact.setInput(input);
		addNewContact.setInput(input);
		repaint();
	}

	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// Binds the context menu to the table viewer so it opens over the contact rows.
		menus.add(new ContexteMenu(contextMenuMgr, linesViewer.getTableViewer()));
		return menus;
	}

	public Control getControl() {
		return parent;
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		// Registers the table under the key ID plus ".linesViewer".
		parts2Control.add(new GuiPartToControl(ID, linesViewer, ID + ".linesViewer", true));
		return parts2Control;
	}

	public IClient getInput() {
		return input;		
	}

	public ISelectionProvider getSelectionProvider() {
		return linesViewer.getTableViewer();
	}


	/**
	 * Returns true even while input is null.
	 */
	public boolean hasInput() {
		return true;
	}

	public boolean inputNeedLocking() {		
		return false;
	}

	/**
	 * True only when both sides are non-null and their account ids are equal by equals; a non-null
	 * argument that is not a CustAccountClient throws ClassCastException.
	 */
	public boolean isSameInput(IClient daoClient) {
		if (daoClient != null && input != null) {
			if (((CustAccountClient) daoClient).getAccountId().equals(input.getAccountId())) {
				return true;
			}
		}
		return false;

	}

	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient instanceof CustAccountClient) {
			return true;
		}
		return false;
	}

	public void requestFocus() {
	}

	public boolean validateInput() {
		return true;
	}

	public String getTitle() {
		return "Contacts";
	}

	/**
	 * Refreshes the table rows, then re-lays out the parent composite.
	 */
	public void repaint() {
		linesViewer.refresh();
		parent.layout();

	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {		
	}

	/**
	 * Reloads the contacts for the current account from CustFactory; with a null input it just
	 * clears the table.
	 */
	public void softRefresh() {
		setInput(input);		
	}

	public void setAccessReadOnlyToUncontrolledParts() {
		
	}

	/**
	 * Always returns true, whether or not a reload happened or the event was of another type;
	 * nothing is done while input is null.
	 */
	public boolean updateUi(Object event) {
		if (event instanceof DaoOperation) {
			if (input != null) {
				try {
					DaoOperation dop = (DaoOperation) event;
					if (dop.getDaoClass().equals(CustAccountContactClient.class.getCanonicalName())) {
						// For a link key the part before the first BETWEEN_VALUES separator is
						// compared with the account id as a string, so a key whose first part is
						// "42" reloads only when getAccountId() gives 42.
						String accKey=(dop.getDaoKey().split(Separator.BETWEEN_VALUES.getSepName()))[0];
						if (accKey.equals(String.valueOf(input.getAccountId()))) {
							setInput(input);
						}
					}else if (dop.getDaoClass().equals(CustContactClient.class.getCanonicalName())){
						// A contact change reloads the table only if one of the displayed link
						// rows points to that contact; with no rows loaded it is ignored.
						Object lines=linesViewer.getViewer().getInput();
						if (lines!=null){
							boolean found=false;
							for (IClient line: (List<IClient>) lines){
								// Takes the second BETWEEN_FIELDS segment of the row key, then the
								// text after its BETWEEN_FIELD_VALUE separator, as that row's
								// contact key. For a key of the form field1, sep, value1, sep,
								// field2, sep, value2 this yields value2. A key with fewer
								// segments throws and ends up in the catch below.
								String contactKey=line.getKey().split(Separator.BETWEEN_FIELDS.getSepName())[1].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1];
								if (contactKey.equals(dop.getDaoKey())){
									found=true;
									break;
								}
							}
							if (found){
								setInput(input);
							}
						}
					}
				} catch (Exception e) {
					// Any failure while matching keys or reloading is logged with an empty message
					// and the event is dropped; the method still returns true.
					logger.error("", e);
				}
			}
		}		
		return true;
	}

	/**
	 * Returning null means this part reports no unsaved state.
	 */
	public DirtyControler getDirtyControler() {		
		return null;
	}

	public boolean saveAction() {		
		return false;
	}

	public void cancelUpdateAction() {		
		
	}

	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {
		
	}

	public boolean isLocking() {
		return false;
	}
}
