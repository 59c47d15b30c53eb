/*
 * Builds and drives an SWT form that lets a user identify the caller of an incoming call held in a
 * CallEvent: it shows the caller and dialed numbers, a contact group, an account group and a
 * transfer combo. createContents must run before setInput, because setInput, setContact and
 * setAccount write straight into the widgets it creates. Data flows from the call into the widgets
 * through setInput, the Search/Reset buttons swap in records picked through extension-point viewer
 * actions, and getInput writes the edited text back into the chosen contact and account. When no
 * real account applies, a volatile placeholder account stands in and is cancelled once replaced.
 */
package com.belrorex.plugin.telecom.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.CallEvent;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.PhoneFactory;
import com.belrorex.data.lu.LuAccountTypeClient;
import com.belrorex.data.phone.PhonePlanDeNumClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.telecom.action.OpenCustAfterCall;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CallerIdentificationGui implements IGuiBelrorex {

	/**
	 * Used as the GUI id and as the prefix of every control key returned by getGuiPartsToControl.
	 */
	public static final String ID = CallerIdentificationGui.class.getCanonicalName();

	static final Logger logger = Logger.getLogger(CallerIdentificationGui.class);

	/**
	 * Created lazily by getClientTag and passed when loading the dialed number's plan in setInput.
	 */
	private ClientTag clientTag;

	private Composite parent;

	/**
	 * After setAccount runs this is either a loaded account or a volatile placeholder, since a
	 * null or id-1 argument builds a new volatile account.
	 */
	private CustAccountClient account;
	private CustContactClient contact;
	/**
	 * Assigned only in getInput, so getTranferTo returns null until getInput has run.
	 */
	private EmpUserClient transferTo;
	private EmpUserClient accountOwner;

	/**
	 * validateInput reads this without a null check, so validation expects a non-null call even
	 * though setInput handles null.
	 */
	private CallEvent callIn;

	private Label callerId;
	private Label dialed;

	private Button selectResetAccount;

	private Text accountName;
	private ComboControler accountType;
	private ComboControler transferToCombo;

	private Button selectResetContact;
	private Text contactLastName;

	private ViewerActionAbstract searchAccount;
	private ViewerActionAbstract searchContact;

	/**
	 * Built with true and closeCustAfterCall with false; setInput hands both the current call and
	 * getActions returns them, close first.
	 */
	private OpenCustAfterCall openCustAfterCall;

	private OpenCustAfterCall closeCustAfterCall;

	private Label titreCombo;

	private Group contactGrp;

	public CallerIdentificationGui(final CallEvent callEvent) {
		callIn = callEvent;

		openCustAfterCall = new OpenCustAfterCall(callIn, true);
		closeCustAfterCall = new OpenCustAfterCall(callIn, false);
		searchAccount = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.SelectCustomerAction", null);
		searchContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.SelectContactAction", null);
	}

	public CallEvent getCallIn() {
		return callIn;
	}

	/**
	 * Each standardPositionField call is given the control placed before it (or null for the
	 * first), so the order of these calls sets the order of the rows.
	 */
	@Override
	public void createContents(final Composite parentComposite) {
		parent = parentComposite;
		GuiUtils.setFormLayout(parent);
		GuiUtils.expandForm(parent);
		parent.setBackground(GuiUtils.getColor(240, 240, 240));

		callerId = new Label(parent, SWT.NONE);
		dialed = new Label(parent, SWT.NONE);
		GuiUtils.standardPositionField(parent, "Caller:", callerId, null);
		GuiUtils.standardPositionField(parent, "Dialed:", dialed, callerId);

		contactGrp = GuiUtils.createGroup(parent, "Contact", dialed, -1, 0);
		selectResetContact = new Button(contactGrp, SWT.NONE);
		selectResetContact.setText("Search");
		contactLastName = new Text(contactGrp, SWT.BORDER);

		GuiUtils.standardPositionField(contactGrp, "", selectResetContact, null, 50, 0);
		GuiUtils.standardPositionField(contactGrp, "LastName: ", contactLastName, selectResetContact);

		final Group accountGrp = GuiUtils.createGroup(parent, "Account", contactGrp, -1, -1);
		selectResetAccount = new Button(accountGrp, SWT.NONE);
		selectResetAccount.setText("Search");
		accountType = new ComboControler(accountGrp, ComboDaoDataLuAccountTypeSGA.getInstance());
		accountName = new Text(accountGrp, SWT.BORDER);
		transferToCombo = new ComboControler(accountGrp, ComboDaoDataOwnerSGA.getInstance());

		GuiUtils.standardPositionField(accountGrp, "", selectResetAccount, null, 50, 0);
		GuiUtils.standardPositionField(accountGrp, "Type: ", accountType.getCombo(), selectResetAccount);
		GuiUtils.standardPositionField(accountGrp, "Name: ", accountName, accountType.getCombo());

		// The returned label is kept so setAccount can swap the caption for the owner's login.
		titreCombo = GuiUtils.standardPositionField(accountGrp, "Transfert: ", transferToCombo.getCombo(), accountName);

		// -------------------------
		// Listeners
		// -------------------------
		selectResetContact.addSelectionListener(new SelectionAdapter() {

			// The button text doubles as mode state: "Search" runs the contact selector and takes
			// the first selected client, switches to "Reset" and replaces the account with the
			// contact's main account from the call; any other text restores the call's own contact
			// but leaves the account as it is.
			@Override
			public void widgetSelected(final SelectionEvent evSelected) {
				try {
					if (selectResetContact.getText().equals("Search")) {
						searchContact.run();
						final List<IClient> selecteds = searchContact.getSelectedClients();
						if (selecteds != null && !selecteds.isEmpty()) {
							buttonRename(selectResetContact, "Reset");
							setContact(selecteds.get(0));
							setAccount(callIn.getContactMainAccount(contact));
						}
					} else {
						buttonRename(selectResetContact, "Search");
						setContact(callIn.getCustContact());
					}

				} catch (Exception e) {
					logger.error("", e);
				}
			}
		});

		selectResetAccount.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent evSelected) {
				try {
					// "Search" opens the account selector; any other text (setAccount sets "New"
					// for a real account) calls setAccount(null), which installs a fresh volatile
					// account. setAccount sets the button text itself in both branches.
					if (selectResetAccount.getText().equals("Search")) {
						searchAccount.run();
						final List<IClient> selecteds = searchAccount.getSelectedClients();
						if (selecteds != null && !selecteds.isEmpty()) {
							setAccount(selecteds.get(0));
						}
					} else {
						setAccount(null);
					}

				} catch (Exception e) {
					logger.error("", e);
				}
			}

		});
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	/**
	 * Writes the form back into the records: an empty last-name field is stored as "--", and the
	 * last name is also copied into a first name that is null, empty or "--". Example: a blank
	 * field on a contact with no first name gives lastName "--" and firstName "--".
	 */
	@Override
	public IClient getInput() {
		if (contact != null) {
			contact.setLastName(getCleanTString(contactLastName.getText()));
			if (contact.getFirstName() == null || contact.getFirstName().isEmpty()
					|| contact.getFirstName().compareTo("--") == 0) {
				contact.setFirstName(getCleanTString(contactLastName.getText()));
			}
		}
		if (account != null) {
			account.setLuAccountType((LuAccountTypeClient) accountType.getSelection());
			account.setName(accountName.getText());
			// A volatile account gets a volatile group named after it, and its current address
			// becomes the default delivery address with street "--"; a failure here is logged and
			// the method still returns.
			if (account.isVolatile()) {
				final CustGroupClient groupe = CustFactory.getInstance().createVolatileCustGroupClient();
				groupe.setName(account.getName());
				account.setCustGroup(groupe);
				try {
					account.setDefaultDeliveryAddresse(account.getCurrentAddresse());
					account.getDefaultDeliveryAddresse().setStreet1("--");
				} catch (Exception e) {
					logger.error("", e);
				}
			}
		}
		transferTo = (EmpUserClient) transferToCombo.getSelection();
		// Returns only the contact; the account and transfer target are read through
		// getCustAccount and getTranferTo afterwards.
		return contact;
	}

	public CustAccountClient getCustAccount() {
		return account;
	}

	public EmpUserClient getTranferTo() {
		return transferTo;
	}

	public EmpUserClient getAccountOwner() {
		return accountOwner;
	}

	@Override
	public boolean hasInput() {
		if (contact != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient) {
		if (daoClient != null && daoClient instanceof CustContactClient) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSameInput(final IClient daoClient) {
		if (contact != null && contact.equals(daoClient)) {
			return true;
		}
		return false;
	}

	/**
	 * The argument is ignored; everything comes from callIn. Both buttons are reset to "Search"
	 * first, and setAccount may then rename the account button to "New".
	 */
	@Override
	public void setInput(final IClient input) {

		buttonRename(selectResetAccount, "Search");
		buttonRename(selectResetContact, "Search");

		if (callIn != null) {
			setAccount(callIn.getCustAccount());
			setContact(callIn.getCustContact());
			// An anonymous call disables the whole form, and validateInput then accepts it without
			// checks.
			if (callIn.isAnonymousCall()) {
				callerId.setText("ANONYMOUS");
				parent.setEnabled(false);
			} else {
				callerId.setText(callIn.getCustPhoneBook().getPhoneNumber());
				parent.setEnabled(true);
			}
			PhonePlanDeNumClient incoming = PhoneFactory.getInstance().loadPhonePlanDeNum4IncomingExt(callIn.getDialed(), getClientTag());
			// The dialed label shows the number plan's attribution when one exists and is
			// non-empty, otherwise the raw dialed number.
			if (incoming == null || incoming.getAttribution() == null || incoming.getAttribution().isEmpty()) {
				dialed.setText(callIn.getDialed());
			} else {
				dialed.setText(incoming.getAttribution());
			}
		} else {
			// Without a call, setAccount(null) still builds a volatile placeholder account, so
			// getCustAccount does not return null here.
			setAccount(null);
			setContact(null);
			callerId.setText("N/A");
			dialed.setText("N/A");
			parent.setEnabled(false);
		}

		openCustAfterCall.setCallIn(callIn);
		closeCustAfterCall.setCallIn(callIn);

	}

	/**
	 * Accepts a CustContactClient or a CustAccountContactClient (taking its contact); any other
	 * type throws ClassCastException, which is logged and leaves the previous contact in place.
	 * The group title shows the contact id.
	 */
	private void setContact(final IClient contactClient) {
		try {
			if (contactClient != null) {
				if (contactClient instanceof CustContactClient) {
					contact = (CustContactClient) contactClient;
				} else {
					contact = ((CustAccountContactClient) contactClient).getCustContact();
				}
				contactLastName.setText(getCleanString(contact.getLastName()));
				contactGrp.setText("Contact " + contact.getContactId());
			} else {
				contact = null;
				contactLastName.setText("");
				contactGrp.setText("Contact");
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	private void setAccount(final IClient accountClient) {
		try {
			// A previous volatile placeholder is cancelled through the pool manager before the
			// field is overwritten.
			if (account != null && account.isVolatile()) {
				ClientPoolManager.getInstance().cancelVolatile(account);
			}
			// An account with id 1 is handled like no account and gets a volatile placeholder. A
			// real account locks the type and name fields.
			if (accountClient != null && !((CustAccountClient) accountClient).getAccountId().equals(1l)) {
				buttonRename(selectResetAccount, "New");
				account = (CustAccountClient) accountClient;
				accountOwner = account.getCurrentOwner();
				GuiUtils.setControlEnable(accountType.getCombo(), false);
				GuiUtils.setControlEnable(accountName, false);
				// An owner with user id 1 is replaced by the system user and the transfer combo is
				// unlocked; any other owner locks it.
				if (accountOwner.getUserId().equals(1l)) {
					accountOwner = UserContextSGS.getInstance().getSystemUser();
					GuiUtils.setControlEnable(transferToCombo.getCombo(), true);
				} else {
					GuiUtils.setControlEnable(transferToCombo.getCombo(), false);

				}
			} else {
				buttonRename(selectResetAccount, "Search");
				account = CustFactory.getInstance().createVolatileCustAccountClient();
				account.setLuCreatedByTool(LuFactory.getInstance().getPopUpCreatedByTool());
				accountOwner = UserContextSGS.getInstance().getSystemUser();
				GuiUtils.setControlEnable(accountType.getCombo(), true);
				GuiUtils.setControlEnable(accountName, true);
				GuiUtils.setControlEnable(transferToCombo.getCombo(), true);
			}
			accountName.setText(getCleanString(account.getName()));
			accountType.setSelection(account.getLuAccountType());
			transferToCombo.setSelection(accountOwner);
			// When the combo is locked and the owner matched no combo entry, the caption shows the
			// owner's login instead of "Transfert: ". Example: a locked combo whose owner is
			// missing from its list shows that owner's login as the caption.
			if (!transferToCombo.getCombo().isEnabled() && transferToCombo.getSelection() == null) {
				titreCombo.setText(account.getCurrentOwner().getLogin());
			} else {
				titreCombo.setText("Transfert: ");
			}

		} catch (Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public String getGuiId() {
		return ID;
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

	/**
	 * Built once on first request with three entries, keyed ID + ".accountName", ".accountType"
	 * and ".contactLastName".
	 */
	private List<GuiPartToControl> parts;

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, accountName, ID + ".accountName", false, false));
			parts.add(new GuiPartToControl(ID, accountType.getCombo(), ID + ".accountType", false, false));
			parts.add(new GuiPartToControl(ID, contactLastName, ID + ".contactLastName", false, false));
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		// A new list on each call, close action first.
		final List<Action> actions = new ArrayList<Action>();
		actions.add(closeCustAfterCall);
		actions.add(openCustAfterCall);
		return actions;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	/**
	 * Collects every failed check into one warning instead of stopping at the first. Key "1"
	 * counts as no selection and "--" as an empty field. The transfer check applies only while the
	 * combo is enabled. Example: no type chosen and an empty name give two message lines and
	 * false.
	 */
	@Override
	public boolean validateInput() {
		if (callIn.isAnonymousCall()) {
			return true;
		}
		String msg = "";
		if (accountType.getSelection() == null || accountType.getSelection().getKey().equals("1")) {
			msg += "\nYou must select an account type";
		}
		if (accountName.getText() == null || accountName.getText().isEmpty() || accountName.getText().equals("--")) {
			msg += "\nYou must enter a name for account";
		}
		if (contactLastName.getText() == null || contactLastName.getText().isEmpty() || contactLastName.getText().equals("--")) {
			msg += "\nYou must enter a last name for contact";
		}
		if (transferToCombo.getCombo().isEnabled() && (transferToCombo.getSelection() == null || transferToCombo.getSelection().getKey().equals("1"))) {
			msg += "\nYou must select someone in the transfert Box.";
		}
		if (!msg.isEmpty()) {
			GuiUtils.asyncMessageWarning("Error", msg);
			return false;
		}
		return true;
	}

	@Override
	public String getTitle() {
		return "Caller Identification";
	}

	/**
	 * Turns stored "--" or null into an empty field for display; getCleanTString does the reverse
	 * when saving.
	 */
	private String getCleanString(final String str) {
		if (str == null || str.equals("--")) {
			return "";
		}
		return str;

	}

	/**
	 * Example: "" becomes "--", while "Smith" is returned unchanged.
	 */
	private String getCleanTString(final String str) {
		if (str == null || str.isEmpty()) {
			return "--";
		}
		return str;

	}

	private void buttonRename(final Button button, final String text) {
		// redraw makes the new caption show at once, since the text is read back as the button's
		// mode.
		button.setText(text);
		button.redraw();
	}

	@Override
	public boolean isWritable() {
		return true;
	}
}
