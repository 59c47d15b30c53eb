/*
 * Binds an order's delivery address to an SWT form: two combo controllers pick a shipping account
 * and a contact, and text fields hold street lines, postal code, city, country, email and phone.
 * setInput copies the address into the widgets, and getInput copies the widget values back into
 * that same address object before returning the order. Choosing an account reseeds the contact
 * combo and refills the address and contact fields, while choosing a contact refills only email
 * and phone. The two buttons run actions that create an account or contact, link it to the other
 * current selection and reselect both. createContents must run before setInput, getInput or
 * getGuiPartsToControl, since they use the widgets and actions it builds.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmAddresseClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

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
import org.eclipse.swt.widgets.Text;

public class OrderDeliveryAddressGui implements IGuiBelrorex {
	
	private final Logger logger = Logger.getLogger(this.getClass());
	public static final String ID = OrderDeliveryAddressGui.class.getCanonicalName();
	private OmOrderClient input;
	private ArrayList<GuiPartToControl> parts;
	/**
	 * Created on first use by getClientTag and then reused, so the phone lookups and the
	 * account-contact saves share one tag.
	 */
	private ClientTag tag;
	
	private Text txt_ShipPhone;
	private Text txt_ShipEmail;
	private Text txt_ShipStreet1;
	private Text txt_ShipStreet2;
	private Text txt_ShipPostal;
	private Text txt_ShipCity;
	private Text txt_ShipCountry;
	private Text txt_ShipStreet3;
	
	private Button btn_newShipContact;
	private Button btn_newShipAccount;
	
	private ComboControler comboShipAccount;
	private ComboControler comboShipContact;
	
	private Composite parent;
	
	private ComboDaoDataAbstract availableShipContacts;
	private ComboDaoDataAbstract availableShipAccounts;
	
	private ViewerActionAbstract newShipContact;
	private ViewerActionAbstract newShipAccount;
	
	/**
	 * Only the first call creates the tag; every later call returns that same instance.
	 */
	public ClientTag getClientTag(){
		if (tag == null){
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}
	
	@Override
	public Control getControl() {
		return parent;
	}


	@Override
	public IClient getInput() {
		
		// With no order bound, nothing is written and null is returned.
		if (input != null){
			try {
				
				// Combo selections are written first, so the company and contact names below come
				// from the chosen account and contact.
				input.getDeliveryAddresse().setCustAccount((CustAccountClient)comboShipAccount.getSelection());
				input.getDeliveryAddresse().setCustContact((CustContactClient)comboShipContact.getSelection());
				// Names are copied only when a selection exists; with no selection the stored
				// company or contact name is left as it was.
				if (input.getDeliveryAddresse().getCustAccount() != null)
					input.getDeliveryAddresse().setCompanyName(input.getDeliveryAddresse().getCustAccount().getName());
				if (input.getDeliveryAddresse().getCustContact() != null)
					input.getDeliveryAddresse().setContactName(input.getDeliveryAddresse().getCustContact().getLastName());
				
				input.getDeliveryAddresse().setStreet1(txt_ShipStreet1.getText());
				input.getDeliveryAddresse().setStreet2(txt_ShipStreet2.getText());
				input.getDeliveryAddresse().setStreet3(txt_ShipStreet3.getText());	
				input.getDeliveryAddresse().setPostalCode(txt_ShipPostal.getText());
				input.getDeliveryAddresse().setCity(txt_ShipCity.getText());
				input.getDeliveryAddresse().setCountry(txt_ShipCountry.getText());
				input.getDeliveryAddresse().setContactEmail(txt_ShipEmail.getText());
				input.getDeliveryAddresse().setPhoneNumber(txt_ShipPhone.getText());
			} catch (Exception e) {
				
				// On any failure the order is still returned, possibly only partly updated.
				logger.error("",e);
			}
		}
		
		return input;
	}

	@Override
	public boolean hasInput() {
		
		// Returns true unconditionally.
		return true;
	}

	@Override
	public void setInput(IClient client) {
		
		if (client != null){
			// The cast sits outside the try, so a client that is not an order throws here instead
			// of being logged.
			input = (OmOrderClient)client;
			try {
				// Text fields are filled before the combos are set from the stored account and
				// contact.
				setTextFields(input.getDeliveryAddresse());
				setCombos(input.getDeliveryAddresse().getCustAccount(), input.getDeliveryAddresse().getCustContact());
			} catch (Exception e) {
				
				logger.error("",e);
			}
		} else {
			// The null branch clears all eight fields, both combo selections and both action
			// inputs.
			input = null;
			setTextFields(null);
			setCombos(null,null);
		}

	}

	@Override
	public boolean inputNeedLocking() {
		
		return true;
	}

	@Override
	public void repaint() {

	}

	
	/**
	 * SWT's setText rejects null, so a null address value raises an exception that is logged, and
	 * the fields after it keep their old text.
	 */
	private void setTextFields(OmAddresseClient ad){
		
		if (ad!=null){
			try {
				
				
				txt_ShipStreet1.setText(ad.getStreet1());
				txt_ShipStreet2.setText(ad.getStreet2());
				txt_ShipStreet3.setText(ad.getStreet3());
				txt_ShipPostal.setText(ad.getPostalCode());
				txt_ShipCity.setText(ad.getCity());
				txt_ShipCountry.setText(ad.getCountry());
				txt_ShipEmail.setText(ad.getContactEmail());
				txt_ShipPhone.setText(ad.getPhoneNumber());
				
			} catch (Exception e) {
				
				logger.error("",e);
			}
		} else {
			
			txt_ShipStreet1.setText("");
			txt_ShipStreet2.setText("");
			txt_ShipStreet3.setText("");
			txt_ShipPostal.setText("");
			txt_ShipCity.setText("");
			txt_ShipCountry.setText("");
			txt_ShipEmail.setText("");
			txt_ShipPhone.setText("");
		}
		
	}
	
	/**
	 * Fills only the six address fields from the selected account's current address, with the
	 * country taken from its country lookup's name; email and phone are not touched. With no
	 * selection the six fields are blanked.
	 */
	private void setAccountTextFieldsFromComboSelection(){
		
		try {
			CustAccountClient customer = (CustAccountClient)comboShipAccount.getSelection();
			
			if (customer != null){
				txt_ShipStreet1.setText(customer.getCurrentAddresse().getStreet1());
				txt_ShipStreet2.setText(customer.getCurrentAddresse().getStreet2());
				txt_ShipStreet3.setText(customer.getCurrentAddresse().getStreet3());
				txt_ShipPostal.setText(customer.getCurrentAddresse().getPostalCode());
				txt_ShipCity.setText(customer.getCurrentAddresse().getCity());
				txt_ShipCountry.setText(customer.getCurrentAddresse().getLuCountry().getName());
			} else {
				txt_ShipStreet1.setText("");
				txt_ShipStreet2.setText("");
				txt_ShipStreet3.setText("");
				txt_ShipPostal.setText("");
				txt_ShipCity.setText("");
				txt_ShipCountry.setText("");
			}
			
			
		} catch (Exception e) {
			
			logger.error("",e);
		}
	}
	
	/**
	 * Email comes from the selected contact; phone comes from the contact's main phone, or else
	 * the account's main phone, or else blank. For example, a contact whose main phone number is
	 * an empty string, under an account that has a main phone, gets the account's number.
	 */
	private void setContactTextFieldsFromComboSelection(){
		
		try {
			CustContactClient contact = (CustContactClient)comboShipContact.getSelection();
			
			if (contact != null){
				txt_ShipEmail.setText(contact.getEmail());
				
				//Set the phone number first for contact and if null then use the account
				
				CustPhoneBookClient pb = contact.getMainPhone(getClientTag());
				if (pb != null && pb.getPhoneNumber() != null && !pb.getPhoneNumber().isEmpty()){
					// Looks up the contact's main phone a second time, with the same tag.
					txt_ShipPhone.setText(contact.getMainPhone(getClientTag()).getPhoneNumber());
				} else {
					// The fallback reads the account combo, so this method gives the right phone
					// only after the account selection is up to date.
					CustAccountClient account = (CustAccountClient)comboShipAccount.getSelection();
					if (account != null && account.getMainPhone() != null){
						
						txt_ShipPhone.setText(account.getMainPhone());
					} else {
						txt_ShipPhone.setText("");
					}
				}
			} else {
				
				txt_ShipEmail.setText("");
				txt_ShipPhone.setText("");
			}
			
		} catch (Exception e) {
			
			logger.error("",e);
		}
		
	}
	
	/**
	 * A null customer clears both selections and both action inputs, whatever contact is passed.
	 * Otherwise input must already be set, because the order is dereferenced here; a failure is
	 * logged.
	 */
	private void setCombos(CustAccountClient customer, CustContactClient contact){
		
		if (customer != null){
			try {
				// Whenever the account combo has no seed or one that differs from customer, it is
				// reseeded with the order's business account.
				if (comboShipAccount.getSeed() == null || !comboShipAccount.getSeed().equals(customer)){
					comboShipAccount.setSeed(input.getCustAccountBusiness());
				}
				// Seeding the contact combo with the account limits the listed contacts to that
				// account's.
				if (comboShipContact.getSeed() == null || !comboShipContact.getSeed().equals(customer)){
					comboShipContact.setSeed(customer);
				}
				
				comboShipAccount.setSelectionByKey(customer);
				// If the account is not found among the combo's entries, selection is retried with
				// the order as key.
				if (comboShipAccount.getSelection() == null)
					comboShipAccount.setSelectionByKey(input);
				
				
				
				comboShipContact.setSelectionByKey(contact);
				
				
				// The new-contact action is pointed at the current account, and the new-account
				// action at the business account's group.
				newShipContact.setInput(customer);
				newShipAccount.setInput(input.getCustAccountBusiness().getCustGroup());
				
			} catch (Exception e) {
				
				logger.error("",e);
			}
		} else {
			comboShipAccount.setSelection(null);
			comboShipContact.setSelection(null);
			newShipContact.setInput(null);
			newShipAccount.setInput(null);
		}
		
	}
	
	
	/**
	 * Steps run in a fixed order: combo data sources, widgets, layout, actions, then listeners,
	 * because the listeners call the actions and each layout call anchors on a widget created
	 * earlier.
	 */
	@Override
	public void createContents(Composite parentComposite) {
		parent = parentComposite;
		
		Composite body = parent;
		GuiUtils.setFormMarginLayout(body,4);
		GuiUtils.maximiseComposite(body);
		
		
		//Get all lists for combo from the extension point
		
		availableShipContacts = (ComboDaoDataAbstract)ExtensionPointManager.getOpener("com.belrorex.common.comboDaoData", 
				"com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustContact");
		
		availableShipAccounts = (ComboDaoDataAbstract)ExtensionPointManager.getOpener("com.belrorex.common.comboDaoData", 
				"com.belrorex.plugin.crm.customer.tool.ComboDaoDataGroupAccount");

		
		//Declare the combos
		comboShipAccount = new ComboControler(body,availableShipAccounts);
		comboShipContact = new ComboControler(body,availableShipContacts);
		
		
		txt_ShipStreet1 = new Text(body, SWT.BORDER);
		txt_ShipStreet2 = new Text(body, SWT.BORDER);
		txt_ShipStreet3 = new Text(body, SWT.BORDER);
		txt_ShipPostal = new Text(body, SWT.BORDER);
		txt_ShipCity = new Text(body, SWT.BORDER);
		txt_ShipCountry = new Text(body, SWT.BORDER);
		
		txt_ShipEmail = new Text(body, SWT.BORDER);
		txt_ShipPhone = new Text(body, SWT.BORDER);
		
		btn_newShipAccount = new Button(body,SWT.NONE);
		btn_newShipAccount.setText("New Account");
		
		btn_newShipContact = new Button(body,SWT.NONE);
		btn_newShipContact.setText("New Contact");
		
		// The account row sits at the top (no anchor) with its button beside it; the contact row
		// is anchored below it.
		GuiUtils.standardPositionDualField(body,"","",comboShipAccount.getCombo(), btn_newShipAccount,null,-1,80);
		GuiUtils.standardPositionDualField(body,"","",comboShipContact.getCombo(), btn_newShipContact,comboShipAccount.getCombo(),-1,80);
		
		
		// Each address row is anchored below the previous one, starting under the contact combo,
		// so the rows stack in this order.
		GuiUtils.standardPositionField(body, null, txt_ShipStreet1, comboShipContact.getCombo());
		GuiUtils.standardPositionField(body, null, txt_ShipStreet2,txt_ShipStreet1);
		GuiUtils.standardPositionField(body, null, txt_ShipStreet3,txt_ShipStreet2);
		
		GuiUtils.standardPositionDualField(body,"","",txt_ShipPostal, txt_ShipCity,txt_ShipStreet3,50,-1);
		GuiUtils.standardPositionField(body, null, txt_ShipCountry,txt_ShipPostal);
		
		GuiUtils.standardPositionField(body, "Email:", txt_ShipEmail,txt_ShipCountry);
		GuiUtils.standardPositionField(body, "Phone:", txt_ShipPhone,txt_ShipEmail);
		
		//Set the action to get new contact or account
		newShipContact =
			ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
					       "com.belrorex.plugin.crm.customer.action.ext.NewContactAction",null);
		
		newShipAccount =
			ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
					       "com.belrorex.plugin.crm.customer.action.ext.NewAccountAction",null);
		
		
		
		addListeners();
		
		
	}

	private void addListeners(){
		
		// Reseeds the contact combo for the newly chosen account, passing null as the contact key.
		// The address fields are refilled before the contact fields, so the phone fallback reads
		// the new account.
		comboShipAccount.getCombo().addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				//Reload the contacts for the seed
				
				setCombos((CustAccountClient)comboShipAccount.getSelection(),null);
				setAccountTextFieldsFromComboSelection();
				setContactTextFieldsFromComboSelection();
				
			}
			
		});
		
		comboShipContact.getCombo().addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				setContactTextFieldsFromComboSelection();
				
			}
			
		});
		
		// Only the first created item is used. It is saved as linked to the currently selected
		// contact under the system user id, then reselected. Only the address fields are refreshed
		// after that.
		btn_newShipAccount.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				newShipAccount.run();
				List<IClient>created = newShipAccount.getCreated();
				
				if (created != null && created.size()>0){
					CustAccountClient createdAccount = (CustAccountClient)created.get(0);
					CustContactClient contact = (CustContactClient)comboShipContact.getSelection();
					CustFactory.getInstance().saveOrUpdateAccountContact(createdAccount,
							                                             contact, UserContextSGS.getInstance().
							                                             getSystemUserId(), getClientTag());
					
					//Set combos
					setCombos(createdAccount,contact);
					setAccountTextFieldsFromComboSelection();
				}
				
			}
			
		});
		
		// Links the first created contact to the currently selected account, reselects both, then
		// refreshes email and phone from the new contact.
		btn_newShipContact.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				newShipContact.run();
				List<IClient>created = newShipContact.getCreated();
				
				if (created != null && created.size()>0){
					CustAccountClient customer = (CustAccountClient)comboShipAccount.getSelection();
					CustContactClient createdContact = (CustContactClient)created.get(0);
					
					CustFactory.getInstance().saveOrUpdateAccountContact(customer,
							createdContact, UserContextSGS.getInstance().getSystemUserId(),
							getClientTag());
					
					//Set combos
					setCombos(customer, createdContact);
					setContactTextFieldsFromComboSelection();
				}
				
			}
			
		});			
		
	}
	
	
	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built once on first call, so it must come after createContents; each control is
		// registered under the GUI id plus its field name.
		if (parts == null){
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID,comboShipAccount.getCombo(),ID+".comboShipAccount"));
			parts.add(new GuiPartToControl(ID,comboShipContact.getCombo(),ID+".comboShipContact"));
			
			parts.add(new GuiPartToControl(ID,txt_ShipEmail,ID+".txt_ShipEmail"));
			parts.add(new GuiPartToControl(ID,txt_ShipPhone,ID+".txt_ShipPhone"));
			
			parts.add(new GuiPartToControl(ID,btn_newShipAccount,ID+".btn_newShipAccount"));
			parts.add(new GuiPartToControl(ID,btn_newShipContact,ID+".btn_newShipContact"));
			
			parts.add(new GuiPartToControl(ID,txt_ShipStreet1,ID+".txt_ShipStreet1"));
			parts.add(new GuiPartToControl(ID,txt_ShipStreet2,ID+".txt_ShipStreet2"));
			parts.add(new GuiPartToControl(ID,txt_ShipStreet3,ID+".txt_ShipStreet3"));
			parts.add(new GuiPartToControl(ID,txt_ShipPostal,ID+".txt_ShipPostal"));
			parts.add(new GuiPartToControl(ID,txt_ShipCity,ID+".txt_ShipCity"));
			parts.add(new GuiPartToControl(ID,txt_ShipCountry,ID+".txt_ShipCountry"));
			
			
			
			

		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		
		// This GUI supplies no actions, selection provider or context menus, and returns null for
		// each.
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		
		return null;
	}

	@Override
	public boolean validateInput() {
		// Checks stop at the first failure, in this order: account, contact, email format, phone
		// present, phone format.
		if (!FieldValidation.validateInputField(comboShipAccount,"You must select a shipping account"))
			return false;
		if (!FieldValidation.validateInputField(comboShipContact,"You must select a shipping contact"))
			return false;
		if (!FieldValidation.validateEmailField(txt_ShipEmail.getText()))
			return false;
		if (!FieldValidation.validateInputField(txt_ShipPhone,"You must input a valid phone number for delivery"))
			return false;
		if (!FieldValidation.validatePhoneNumberField(txt_ShipPhone.getText()))
			return false;
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only orders are accepted as input candidates.
		return daoClient instanceof OmOrderClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// With no order bound, no client counts as the same input.
		if (input != null && input.equals(daoClient)){
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Delivery Address";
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
		
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}
	
}
