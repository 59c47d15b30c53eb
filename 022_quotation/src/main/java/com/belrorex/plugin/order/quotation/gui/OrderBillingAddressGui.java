/*
 * Edits an order's invoice address in an SWT form. setInput loads the address into a
 * billing-account combo, a billing-contact combo and seven text fields, and getInput writes the
 * widget values back into the same address object. The leaser flag decides where the address's
 * account comes from: setInput derives it from the stored account, the account button toggles it,
 * and it sets which of the account combo and the new-contact button are enabled. setCombos refills
 * the account list and seeds the contact combo with the chosen account, and the listeners refresh
 * the text fields after each change. createContents must run before setInput, getInput or
 * getGuiPartsToControl, because they all use the widgets it creates.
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
import com.belrorex.common.tools.combos.ComboDaoData;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.common.tools.combos.ComboDaoDataCustLeaserSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmAddresseClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;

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

public class OrderBillingAddressGui implements IGuiBelrorex{

	private final Logger logger = Logger.getLogger(getClass());
	public static final String ID =  OrderBillingAddressGui.class.getCanonicalName();
	private OmOrderClient input;
	private ArrayList<GuiPartToControl> parts;
	/**
	 * Created lazily by getClientTag and then reused, so account loads and contact saves from this
	 * form share one tag.
	 */
	private ClientTag tag;
	/**
	 * True when the billing account comes from the account combo. False when getInput forces the
	 * order's business account.
	 */
	private boolean leaser;

	private Text txt_BillEmail; 
	private Text txt_BillStreet1;
	private Text txt_BillStreet2;
	private Text txt_BillPostal;
	private Text txt_BillCity;
	private Text txt_BillCountry;
	private Text txt_BillStreet3;
	private Button btn_customer;
	private Button btn_newBillContact;
	
	private ComboControler comboBillAccount;
	private ComboControler comboBillContact;

	private Composite parent;
	/**
	 * Resolved through an extension point in createContents and used as the contact combo's data
	 * source.
	 */
	private ComboDaoDataAbstract availableBillContacts;
	/**
	 * Holds the billing accounts offered in the combo; setCombos replaces its contents on every
	 * call.
	 */
	private ComboDaoData availableBillAccounts;
	/**
	 * Action that creates a contact; setCombos passes it the current account, or null when there
	 * is none.
	 */
	private ViewerActionAbstract newBillContact;

	/**
	 * Get the client tag of this gui, created on first use
	 */
	public ClientTag getClientTag() {
		
		if(tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		
		return tag;
	}


	/**
	 * Returns the parent given to createContents, or null if that has not run yet.
	 */
	public Control getControl() {
		return parent;
	}

	public IClient getInput() {
		if (input != null) {
			try {
				// Records whether the account or contact differs from what is stored; only then is
				// the mail invoice address overwritten below.
				boolean changed = false;
				if (leaser) {
					// Accounts are compared by id, not by object. A null combo selection throws
					// here; the catch below logs it and returns the input with only the steps
					// before the failure applied.
					changed = changed  ||  !input.getInvoiceAddresse().getCustAccount().getAccountId().equals(((CustAccountClient)comboBillAccount.getSelection()).getAccountId());
					input.getInvoiceAddresse().setCustAccount((CustAccountClient)comboBillAccount.getSelection());
				} else {
					// Outside leaser mode the combo is ignored, and the account is always the
					// order's business account.
					changed = changed  ||  !input.getInvoiceAddresse().getCustAccount().getAccountId().equals(input.getCustAccountBusiness().getAccountId());
					input.getInvoiceAddresse().setCustAccount(input.getCustAccountBusiness());
				}
				// A stored address with no contact always counts as a change.
				changed = changed  ||  input.getInvoiceAddresse().getCustContact() == null  ||  !input.getInvoiceAddresse().getCustContact().getContactId().equals(((CustContactClient)comboBillContact.getSelection()).getContactId());
				input.getInvoiceAddresse().setCustContact((CustContactClient) comboBillContact.getSelection());

				// Company and contact names are not typed in; they come from the chosen account's
				// name and the chosen contact's last name.
				input.getInvoiceAddresse().setCompanyName(input.getInvoiceAddresse().getCustAccount().getName());
				input.getInvoiceAddresse().setContactName(input.getInvoiceAddresse().getCustContact().getLastName());
				input.getInvoiceAddresse().setStreet1(txt_BillStreet1.getText());
				input.getInvoiceAddresse().setStreet2(txt_BillStreet2.getText());
				input.getInvoiceAddresse().setStreet3(txt_BillStreet3.getText());
				input.getInvoiceAddresse().setPostalCode(txt_BillPostal.getText());
				input.getInvoiceAddresse().setCity(txt_BillCity.getText());
				input.getInvoiceAddresse().setCountry(txt_BillCountry.getText());
				input.getInvoiceAddresse().setContactEmail(txt_BillEmail.getText());

				//mail invoice addresse
				if (changed  &&  "true".equals(ParameterPool.getInstance().getStringParam("pdf.invoice.displaydeliveryaddress"))) {
					input.getMailInvoiceAddresse().setCustAccount(input.getInvoiceAddresse().getCustAccount());
					input.getMailInvoiceAddresse().setCustContact(input.getInvoiceAddresse().getCustContact());
					input.getMailInvoiceAddresse().setCompanyName(input.getInvoiceAddresse().getCompanyName());
					input.getMailInvoiceAddresse().setContactName(input.getInvoiceAddresse().getContactName());
					input.getMailInvoiceAddresse().setStreet1(input.getInvoiceAddresse().getStreet1());
					input.getMailInvoiceAddresse().setStreet2(input.getInvoiceAddresse().getStreet2());
					input.getMailInvoiceAddresse().setStreet3(input.getInvoiceAddresse().getStreet3());
					input.getMailInvoiceAddresse().setPostalCode(input.getInvoiceAddresse().getPostalCode());
					input.getMailInvoiceAddresse().setCity(input.getInvoiceAddresse().getCity());
					input.getMailInvoiceAddresse().setCountry(input.getInvoiceAddresse().getCountry());
					input.getMailInvoiceAddresse().setContactEmail(input.getInvoiceAddresse().getContactEmail());
				}
			} catch (Exception e) {
				logger.error("",e);
			}
		}
		return input;
	}

	public boolean hasInput() {
		return true;
	}

	public void setInput(IClient _input) {
		if (_input != null) {
			// Any other IClient type throws ClassCastException here; isValidCandidateInput accepts
			// only OmOrderClient.
			input = (OmOrderClient)  _input;
			try {
				// The leaser mode is inferred from the stored account. If that lookup fails, the
				// form falls back to business-account mode.
				leaser = CustFactory.getInstance().isLeaser(input.getInvoiceAddresse().getCustAccount().getAccountId());
			} catch (Exception e) {
				logger.error("",e);
				leaser = false;
			}
			// This is a separate try, so a failure while filling widgets does not undo the leaser
			// flag set above.
			try {
				setTextFields(input.getInvoiceAddresse());
				setCombos(input.getInvoiceAddresse().getCustAccount(), input.getInvoiceAddresse().getCustContact());
			} catch (Exception e) {
				logger.error("",e);
			}
		}
		else {
			// A null input clears every field and selection and returns to business-account mode.
			input = null;
			leaser = false;
			setTextFields(null);
			setCombos(null, null);
		}
		// Runs on both branches so the button label and enabled states match the flag.
		decorateLeaserBtn();
	}
	
	/**
	 * A null address blanks the fields. SWT's Text.setText rejects null, so a null field stops the
	 * fill, and earlier fields keep their new values.
	 */
	private void setTextFields(OmAddresseClient ad) {
		if (ad != null) {
			try {
				txt_BillStreet1.setText(ad.getStreet1());
				txt_BillStreet2.setText(ad.getStreet2());
				txt_BillStreet3.setText(ad.getStreet3());
				txt_BillPostal.setText(ad.getPostalCode());
				txt_BillCity.setText(ad.getCity());
				txt_BillCountry.setText(ad.getCountry());
				txt_BillEmail.setText(ad.getContactEmail());
			} catch (Exception e) {
				logger.error("",e);
			}

		}
		else {
			txt_BillStreet1.setText("");
			txt_BillStreet2.setText("");
			txt_BillStreet3.setText("");
			txt_BillPostal.setText("");
			txt_BillCity.setText("");
			txt_BillCountry.setText("");
			txt_BillEmail.setText("");
		}
	}
	/**
	 * Fills only the address lines from the selected account's current address, with the country
	 * taken by name. The email is left alone, because it follows the contact.
	 */
	private void setAccountTextFieldsFromComboSelection() {
		CustAccountClient customer;
		try {
			customer = (CustAccountClient) comboBillAccount.getSelection();
			if (customer != null) {
				txt_BillStreet1.setText(customer.getCurrentAddresse().getStreet1());
				txt_BillStreet2.setText(customer.getCurrentAddresse().getStreet2());
				txt_BillStreet3.setText(customer.getCurrentAddresse().getStreet3());
				txt_BillPostal.setText(customer.getCurrentAddresse().getPostalCode());
				txt_BillCity.setText(customer.getCurrentAddresse().getCity());
				txt_BillCountry.setText(customer.getCurrentAddresse().getLuCountry().getName());
			}
			else {
				txt_BillStreet1.setText("");
				txt_BillStreet2.setText("");
				txt_BillStreet3.setText("");
				txt_BillPostal.setText("");
				txt_BillCity.setText("");
				txt_BillCountry.setText("");
			}
		} catch (Exception e) {
			logger.error("",e);
		}
	}
	
	/**
	 * The email field follows the selected contact, or is blanked when no contact is selected.
	 */
	private void setContactTextFieldsFromComboSelection() {
		CustContactClient contact;
		try {
			contact = (CustContactClient) comboBillContact.getSelection();
			if (contact != null) {
				txt_BillEmail.setText(contact.getEmail());
			}
			else {
				txt_BillEmail.setText("");
			}
		} catch (Exception e) {
			
			logger.error("",e);
		}

	}
	
	/**
	 * The account is reloaded by id under this form's tag before its category is checked. With a
	 * null customer the list holds all leasers, both selections are cleared, and the contact
	 * argument goes unused.
	 */
	private void setCombos(CustAccountClient customer, CustContactClient contact) {
		CustAccountClient billAccount;
		List<IClient>  invoiceAccount = new ArrayList<IClient>();
		try {
			if (customer != null) {
				billAccount = CustFactory.getInstance().loadCustAccount(customer.getAccountId(),getClientTag());
				// account category 12: offer all leasers as billing accounts
				if (billAccount != null  &&  billAccount.getCurrentCategory().getAccountCategoryId().equals(12L)) {
					invoiceAccount = ComboDaoDataCustLeaserSGA.getInstance().getAllDaoObjects();
				}
				else {
					// Any other category offers only the given account, so the combo holds a
					// single entry.
					invoiceAccount.add(customer);
				}
				availableBillAccounts.setDatas(invoiceAccount);
				comboBillAccount.setSeed(null);
				// The contact combo is seeded with the account, so the contacts it offers follow
				// the chosen account.
				comboBillContact.setSeed(customer);
				comboBillAccount.setSelectionByKey(customer);
				comboBillContact.setSelectionByKey(contact);
				newBillContact.setInput(customer);
			}
			else {
				availableBillAccounts.setDatas(ComboDaoDataCustLeaserSGA.getInstance().getAllDaoObjects());
				comboBillAccount.setSeed(null);
				comboBillContact.setSeed(null);
				comboBillAccount.setSelection(null);
				comboBillContact.setSelection(null);
				newBillContact.setInput(null);
			}
		} catch (Exception e) {
			logger.error("",e);
		}
	}
	
	public boolean inputNeedLocking() {
		return true;
	}

	public void repaint() {
	}

	/**
	 * Widgets must exist before layout and listeners, which is why combos and texts come first and
	 * addListeners comes last.
	 */
	public void createContents(Composite _parent) {

		parent = _parent;
		Composite body = parent;

		GuiUtils.setFormMarginLayout(body, 4);
		GuiUtils.maximiseComposite(body);


		// The contact data source is looked up by extension id and cast. The account source is
		// built locally with no initial data; setCombos fills it.
		availableBillContacts = (ComboDaoDataAbstract) ExtensionPointManager.getOpener("com.belrorex.common.comboDaoData","com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustContact");
		availableBillAccounts = new ComboDaoData(CustAccountClient.class.getCanonicalName(),null);
		comboBillAccount = new ComboControler(body,availableBillAccounts);
		comboBillContact = new ComboControler(body,availableBillContacts);

		txt_BillStreet1 = new Text(body,SWT.BORDER);
		txt_BillStreet2 = new Text(body,SWT.BORDER);
		txt_BillStreet3 = new Text(body,SWT.BORDER);
		txt_BillPostal = new Text(body,SWT.BORDER);
		txt_BillCity = new Text(body,SWT.BORDER);
		txt_BillCountry = new Text(body,SWT.BORDER);
		txt_BillEmail = new Text(body,SWT.BORDER);
		btn_customer = new Button(body,SWT.NONE);
		btn_customer.setText("Leaser");
		btn_newBillContact = new Button(body,SWT.NONE);
		btn_newBillContact.setText("New Contact");


		// Each positioning call passes the control laid out before it, chaining rows from the
		// account combo down to the email field.
		GuiUtils.standardPositionDualField(body,"","",comboBillAccount.getCombo(),btn_customer,null,-1,100);
		GuiUtils.standardPositionDualField(body,"","",comboBillContact.getCombo(),btn_newBillContact,comboBillAccount.getCombo(),-1,100);

		GuiUtils.standardPositionField(body,null,txt_BillStreet1,comboBillContact.getCombo());
		GuiUtils.standardPositionField(body,null,txt_BillStreet2,txt_BillStreet1);
		GuiUtils.standardPositionField(body,null,txt_BillStreet3,txt_BillStreet2);
		GuiUtils.standardPositionDualField(body,"","",txt_BillPostal,txt_BillCity,txt_BillStreet3,50,-1);
		GuiUtils.standardPositionField(body,null,txt_BillCountry,txt_BillPostal);
		GuiUtils.standardPositionField(body,"Email:",txt_BillEmail,txt_BillCountry);		

		// The new-contact action is resolved after the widgets. Its input is set only later, in
		// setCombos.
		newBillContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.NewContactAction",null);

		//listener
		addListeners();
	}
	
	private void addListeners() {
		// Changing the account refreshes the account list and clears the contact selection,
		// because null is passed as the contact. The address lines and the email then follow the
		// new selections.
		comboBillAccount.getCombo().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setCombos((CustAccountClient) comboBillAccount.getSelection(), null);
				setAccountTextFieldsFromComboSelection();
				setContactTextFieldsFromComboSelection();
			}
		});
		
		comboBillContact.getCombo().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setContactTextFieldsFromComboSelection();
			}
		});
		
		// Flips the mode before rebuilding the combos. Switching to leaser clears both selections.
		// Switching back reselects the order's business account and keeps the current contact if
		// that account's contacts still have it.
		btn_customer.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				try {
					leaser = !leaser;
					if (leaser) {
						setCombos(null, (CustContactClient) comboBillContact.getSelection());
					}
					else {
						setCombos(input.getCustAccountBusiness(), (CustContactClient) comboBillContact.getSelection()); 
					}
					setAccountTextFieldsFromComboSelection();
					setContactTextFieldsFromComboSelection();
				} catch (Exception e2) {
					logger.error("",e2);
				}
				// Kept outside the try so the label and enabled states follow the flag even when
				// the rebuild fails.
				decorateLeaserBtn();
			}
		});
		
		btn_newBillContact.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				// After the dialog runs, only the first created contact is used. It is linked to
				// the selected account under the system user id and then reselected, so its email
				// fills the field.
				newBillContact.run();
				List<IClient> created =  newBillContact.getCreated();
				if (created != null  &&  created.size() > 0) {
					CustAccountClient customer = (CustAccountClient) comboBillAccount.getSelection();
					CustContactClient createdContact = (CustContactClient) created.get(0);
					CustFactory.getInstance().saveOrUpdateAccountContact(customer, createdContact, UserContextSGS.getInstance().getSystemUserId(),getClientTag());				
					setCombos(customer, createdContact);
					setContactTextFieldsFromComboSelection();
				}
			}
		});


	}
	
	/**
	 * Update button name + enable/disable
	 */
	private void decorateLeaserBtn() {
		// The label names the mode a click switches to: in leaser mode it reads "Customer".
		if (leaser) {
			btn_customer.setText("Customer");
		}
		else {
			btn_customer.setText("Leaser");
		}
		// The account combo is editable only in leaser mode, and new contacts can be added only
		// outside it.
		GuiUtils.setControlEnable(comboBillAccount.getCombo(), leaser);
		GuiUtils.setControlEnable(btn_newBillContact, !leaser);
	}
	
	public String getGuiId() {
		return ID;
	}


	public List<GuiPartToControl> getGuiPartsToControl() {

		// Built once on first call, from widgets that createContents must already have made; later
		// calls return the same list.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			
			parts.add(new GuiPartToControl(ID,comboBillAccount.getCombo(),ID + ".comboBillAccount")); 
			parts.add(new GuiPartToControl(ID,comboBillContact.getCombo(),ID + ".comboBillContact")); 
			parts.add(new GuiPartToControl(ID,txt_BillEmail,ID + ".txt_BillEmail")); 
			parts.add(new GuiPartToControl(ID,btn_newBillContact,ID + ".btn_newBillContact")); 
			parts.add(new GuiPartToControl(ID,btn_customer,ID + ".btn_customer")); 
			parts.add(new GuiPartToControl(ID,txt_BillStreet1,ID + ".txt_BillStreet1")); 
			parts.add(new GuiPartToControl(ID,txt_BillStreet2,ID + ".txt_BillStreet2")); 
			parts.add(new GuiPartToControl(ID,txt_BillStreet3,ID + ".txt_BillStreet3")); 
			parts.add(new GuiPartToControl(ID,txt_BillPostal,ID + ".txt_BillPostal")); 
			parts.add(new GuiPartToControl(ID,txt_BillCity,ID + ".txt_BillCity")); 
			parts.add(new GuiPartToControl(ID,txt_BillCountry,ID + ".txt_BillCountry")); 
		}

		return parts;
	}

	/**
	 * No actions, selection provider or context menus are offered; these return null rather than
	 * empty values.
	 */
	public List<Action> getActions() {
		return null;
	}


	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	/**
	 * Checks run in order and stop at the first failure: account, then contact, then the email
	 * format.
	 */
	public boolean validateInput() {
		
		if (!FieldValidation.validateInputField(comboBillAccount,"You must select a billing account")) return false;
		if (!FieldValidation.validateInputField(comboBillContact,"You must select a billing contact")) return false;
		if (!FieldValidation.validateEmailField(txt_BillEmail.getText())) return false;		
		else return true;
	}


	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof OmOrderClient;
	}

	public boolean isSameInput(IClient daoClient) {
		// Falls back to the order's equals; with no input loaded it is always false.
		if (input != null  &&  input.equals(daoClient)) {
			return true;
		}

		return false;
	}
	
	public String getTitle() {
		return "Billing Address";
	}

	public void requestFocus() {
	}
	
	public boolean isWritable() {
		
		// Write access depends only on the loaded order, and is evaluated by OrderEditorUtils.
		return OrderEditorUtils.isWritable(input);
	}
	
	public void setAccessToUncontrolledParts() {

		// Applies the same mode-dependent enabling as decorateLeaserBtn, without changing the
		// button label.
		GuiUtils.setControlEnable(comboBillAccount.getCombo(), leaser);
		GuiUtils.setControlEnable(btn_newBillContact, !leaser);
	}


	public void softRefresh() {
	}


	public void setAccessReadOnlyToUncontrolledParts() {
		// Read-only mode disables both mode-dependent controls, whatever the leaser flag is.
		GuiUtils.setControlEnable(comboBillAccount.getCombo(), false);
		GuiUtils.setControlEnable(btn_newBillContact, false);
	}

}
