/*
 * Edits an order's mailing invoice address in an SWT form made of an account combo, a contact
 * combo, eight text fields and two buttons. createContents must run before setInput, getInput,
 * getGuiPartsToControl or any listener, because they all use the widgets, combo data sources and
 * contact action that it builds. setInput copies the order's mail invoice address into the
 * widgets, the listeners refill text fields from the current combo selections, and getInput writes
 * the widget values back into that same address object. The shared leaser flag sets which accounts
 * the account combo offers and which of the account combo and the new-contact button are enabled.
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

public class OrderBillingMailingAddressGui implements IGuiBelrorex
{
  /**
   * Set per instance from the runtime class; each catch block in this class logs here with an
   * empty message and then carries on, so a failure leaves the widgets partly updated rather than
   * stopping the caller.
   */
  private final Logger logger;
  {
    logger = Logger.getLogger(getClass());
  }

  /**
   * Returned by getGuiId and used as the prefix of every control key in getGuiPartsToControl, for
   * example ID + ".txt_MailingCity".
   */
  public final static String ID = OrderBillingMailingAddressGui.class.getCanonicalName();

  /**
   * Order being edited; it stays null until setInput receives a non-null order, and getInput then
   * returns this same object after updating its mail invoice address.
   */
  private OmOrderClient input;
  private ArrayList<GuiPartToControl> parts;
  /**
   * Created lazily by getClientTag and passed to loadCustAccount, getMainPhone and
   * saveOrUpdateAccountContact so those calls share one tag.
   */
  private ClientTag tag;

  /**
   * True means leaser mode: the account combo is enabled, the new-contact button is disabled and
   * the toggle button reads "Customer". False means the reverse, with the button reading "Leaser".
   */
  private boolean leaser;

  private Text txt_MailingPhone;
  private Text txt_MailingEmail;
  private Text txt_MailingStreet1;
  private Text txt_MailingStreet2;
  private Text txt_MailingPostal;
  private Text txt_MailingCity;
  private Text txt_MailingCountry;
  private Text txt_MailingStreet3;

  private Button btn_MailingCustomer;
  private Button btn_newMailingContact;

  private ComboControler comboMailingAccount;
  private ComboControler comboMailingContact;
  private Composite parent;

  /**
   * Supplied by an extension point; its contents follow the seed that setCombos gives the contact
   * combo.
   */
  private ComboDaoDataAbstract availableMailingContacts;
  /**
   * Its data is replaced on every setCombos call, either with one account or with the full list
   * from ComboDaoDataCustLeaserSGA.
   */
  private ComboDaoData availableMailingAccounts;

  /**
   * Contact-creation action whose input is set to the chosen account in setCombos and which the
   * new-contact button runs.
   */
  private ViewerActionAbstract newMailingContact;

  public ClientTag getClientTag(){
    // The tag is created on first use only, so later calls get the same tag.
    if (tag == null)
      tag = ClientPoolTagger.getInstance().createClientTag(getClass());
    return tag;
  }

  public Control getControl(){
    return parent;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#getInput()
   */
  public IClient getInput()
  {
    // This writes the widget state back into the order's mail invoice address before returning it.
    // With no account or contact selected, the company or contact name keeps its value and the
    // street-to-phone fields are still written.
    if (input != null){
      try {
        // Account and contact are stored first so the null checks below read the newly selected
        // values.
        this.input.getMailInvoiceAddresse().setCustAccount((CustAccountClient)comboMailingAccount.getSelection());
        this.input.getMailInvoiceAddresse().setCustContact((CustContactClient)comboMailingContact.getSelection());
        if (this.input.getMailInvoiceAddresse().getCustAccount() != null)
          this.input.getMailInvoiceAddresse().setCompanyName(this.input.getMailInvoiceAddresse().getCustAccount().getName());
        if (this.input.getMailInvoiceAddresse().getCustContact() != null)
          this.input.getMailInvoiceAddresse().setContactName(this.input.getMailInvoiceAddresse().getCustContact().getLastName());
        this.input.getMailInvoiceAddresse().setStreet1(txt_MailingStreet1.getText());
        this.input.getMailInvoiceAddresse().setStreet2(txt_MailingStreet2.getText());
        this.input.getMailInvoiceAddresse().setStreet3(txt_MailingStreet3.getText());
        this.input.getMailInvoiceAddresse().setPostalCode(txt_MailingPostal.getText());
        this.input.getMailInvoiceAddresse().setCity(txt_MailingCity.getText());
        this.input.getMailInvoiceAddresse().setCountry(txt_MailingCountry.getText());
        this.input.getMailInvoiceAddresse().setContactEmail(txt_MailingEmail.getText());
        this.input.getMailInvoiceAddresse().setPhoneNumber(txt_MailingPhone.getText());
      } catch (Exception e) {
        logger.error("", e);
      }
    }
    return input;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#hasInput()
   */
  public boolean hasInput(){
    return true;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#setInput(com.belrorex.interfaces.IClient)
   */
  public void setInput(IClient newInput){
    if (newInput != null) {
      this.input = (OmOrderClient)newInput;
      try {
        // Leaser mode is decided from the account on the invoice address, not the mail invoice
        // address; a missing address or account throws here and falls back to customer mode.
        this.leaser = CustFactory.getInstance().isLeaser(this.input.getInvoiceAddresse().getCustAccount().getAccountId());
      } catch (Exception e) {
        logger.error("", e);
        this.leaser = false;
      }
      try {
        // Text fields are filled from the stored address, not from the selected account's current
        // address. If the leaser lookup fails, customer mode is used and the widgets are still
        // filled from the new order.
        setTextFields(this.input.getMailInvoiceAddresse());
        setCombos(this.input.getMailInvoiceAddresse().getCustAccount(), input.getMailInvoiceAddresse().getCustContact());
      } catch (Exception e) {
        logger.error("", e);
      }
    }
    else {
      // A null order clears all eight text fields and leaves the account combo offering the full
      // leaser list with nothing selected.
      input = null;
      this.leaser = false;
      setTextFields(null);
      setCombos(null, null);
    }
    // Runs after both branches so the button text and control enablement match the leaser value
    // just set.
    decorateLeaserBtn();
  }

  private void setTextFields(OmAddresseClient address){
    // Every field is copied from the stored address. Because SWT Text.setText rejects null, a null
    // value stops the copy and leaves the later fields with their previous text.
    if (address != null) {
      try {
        this.txt_MailingStreet1.setText(address.getStreet1());
        this.txt_MailingStreet2.setText(address.getStreet2());
        this.txt_MailingStreet3.setText(address.getStreet3());
        this.txt_MailingPostal.setText(address.getPostalCode());
        this.txt_MailingCity.setText(address.getCity());
        this.txt_MailingCountry.setText(address.getCountry());
        this.txt_MailingEmail.setText(address.getContactEmail());
        this.txt_MailingPhone.setText(address.getPhoneNumber());
      } catch (Exception e) {
        logger.error("", e);
      }
    }
    else {
      this.txt_MailingStreet1.setText("");
      this.txt_MailingStreet2.setText("");
      this.txt_MailingStreet3.setText("");
      this.txt_MailingPostal.setText("");
      this.txt_MailingCity.setText("");
      this.txt_MailingCountry.setText("");
      this.txt_MailingEmail.setText("");
      this.txt_MailingPhone.setText("");
    }
  }

  /**
   * Copies six fields from the selected account's current address and takes the country from its
   * lookup country's name; email and phone are left untouched. With no selection those six fields
   * are cleared.
   */
  private void setAccountTextFieldsFromComboSelection(){
    try {
      CustAccountClient customer = (CustAccountClient)this.comboMailingAccount.getSelection();
      if (customer != null) {
        this.txt_MailingStreet1.setText(customer.getCurrentAddresse().getStreet1());
        this.txt_MailingStreet2.setText(customer.getCurrentAddresse().getStreet2());
        this.txt_MailingStreet3.setText(customer.getCurrentAddresse().getStreet3());
        this.txt_MailingPostal.setText(customer.getCurrentAddresse().getPostalCode());
        this.txt_MailingCity.setText(customer.getCurrentAddresse().getCity());
        this.txt_MailingCountry.setText(customer.getCurrentAddresse().getLuCountry().getName());
      }
      else {
        this.txt_MailingStreet1.setText("");
        this.txt_MailingStreet2.setText("");
        this.txt_MailingStreet3.setText("");
        this.txt_MailingPostal.setText("");
        this.txt_MailingCity.setText("");
        this.txt_MailingCountry.setText("");
      }
    } catch (Exception e) {
      logger.error("", e);
    }
  }

  /**
   * Phone falls back in order: the contact's main phone if it is non-empty, then the selected
   * account's main phone, then "". For example, a contact whose main phone number is "" under an
   * account with main phone "555" yields "555".
   */
  private void setContactTextFieldsFromComboSelection(){
    try {
      CustContactClient contact = (CustContactClient)this.comboMailingContact.getSelection();
      if (contact != null){
        this.txt_MailingEmail.setText(contact.getEmail());
        CustPhoneBookClient pb = contact.getMainPhone(getClientTag());
        if (pb != null && pb.getPhoneNumber() != null && !pb.getPhoneNumber().isEmpty())
          this.txt_MailingPhone.setText(contact.getMainPhone(getClientTag()).getPhoneNumber());
        else {
          CustAccountClient account = (CustAccountClient)this.comboMailingAccount.getSelection();
          if (account != null && account.getMainPhone() != null)
            this.txt_MailingPhone.setText(account.getMainPhone());
          else
            this.txt_MailingPhone.setText("");
        }
      }
      else {
        this.txt_MailingEmail.setText("");
        this.txt_MailingPhone.setText("");
      }
    } catch (Exception e) {
      logger.error("", e);
    }
  }

  /**
   * Builds the account list and then selects the given account and contact. A null account instead
   * clears both selections and ignores the contact argument.
   */
  private void setCombos(CustAccountClient customer, CustContactClient contact){
    List<IClient> invoiceAccount = new ArrayList<IClient>();
    try {
      if (customer != null) {
        CustAccountClient billAccount = CustFactory.getInstance().loadCustAccount(customer.getAccountId(), getClientTag());
        // An account whose current category id equals 12 gets the full list from
        // ComboDaoDataCustLeaserSGA; any other account gets a one-item list holding just the
        // account passed in, not the reloaded copy.
        if (billAccount != null && billAccount.getCurrentCategory().getAccountCategoryId().equals(12L))
          invoiceAccount = ComboDaoDataCustLeaserSGA.getInstance().getAllDaoObjects();
        else
          invoiceAccount.add(customer);
        this.availableMailingAccounts.setDatas(invoiceAccount);
        // The contact combo is seeded with the account before setSelectionByKey picks the contact,
        // so the contact is chosen against that account's seed.
        this.comboMailingAccount.setSeed(null);
        this.comboMailingContact.setSeed(customer);
        this.comboMailingAccount.setSelectionByKey(customer);
        this.comboMailingContact.setSelectionByKey(contact);
        // Contacts created through the new-contact button are therefore made for this account.
        this.newMailingContact.setInput(customer);
      }
      else {
        this.availableMailingAccounts.setDatas(ComboDaoDataCustLeaserSGA.getInstance().getAllDaoObjects());
        this.comboMailingAccount.setSeed(null);
        this.comboMailingContact.setSeed(null);
        this.comboMailingAccount.setSelection(null);
        this.comboMailingContact.setSelection(null);
        this.newMailingContact.setInput(null);
      }
    } catch (Exception e) {
      logger.error("", e);
    }
  }


  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#inputNeedLocking()
   */
  public boolean inputNeedLocking()
  {
    return true;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#repaint()
   */
  public void repaint()
  {
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#createContents(org.eclipse.swt.widgets.Composite)
   */
  public void createContents(Composite newParent)
  {
    // Kept so that getControl returns the same composite the widgets are built in.
    parent = newParent;
    Composite body = parent;
    GuiUtils.setFormMarginLayout(body, 4);
    GuiUtils.maximiseComposite(body);
    // The contact data source is looked up by extension id and cast to ComboDaoDataAbstract, so
    // the class registered under that id must extend it.
    availableMailingContacts = (ComboDaoDataAbstract)ExtensionPointManager.getOpener("com.belrorex.common.comboDaoData", "com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustContact");
    availableMailingAccounts = new ComboDaoData(CustAccountClient.class.getCanonicalName(), null);
    this.comboMailingAccount = new ComboControler(body, availableMailingAccounts);
    this.comboMailingContact = new ComboControler(body, availableMailingContacts);
    txt_MailingStreet1 = new Text(body, SWT.BORDER );
    txt_MailingStreet2 = new Text(body, SWT.BORDER );
    txt_MailingStreet3 = new Text(body, SWT.BORDER );
    txt_MailingPostal = new Text(body, SWT.BORDER );
    txt_MailingCity = new Text(body, SWT.BORDER );
    txt_MailingCountry = new Text(body, SWT.BORDER );
    txt_MailingEmail = new Text(body, SWT.BORDER );
    txt_MailingPhone = new Text(body, SWT.BORDER );
    this.btn_MailingCustomer = new Button(body, SWT.NONE);
    this.btn_MailingCustomer.setText("Leaser");
    this.btn_newMailingContact = new Button(body, SWT.NONE);
    this.btn_newMailingContact.setText("New Contact");

    // Each position call anchors its field below the control passed as the previous one, forming a
    // chain from the account combo down to the phone field; moving a field means updating the next
    // call's anchor.
    GuiUtils.standardPositionDualField(body, "", "", comboMailingAccount.getCombo(), btn_MailingCustomer, null, -1, 80);
    GuiUtils.standardPositionDualField(body, "", "", comboMailingContact.getCombo(), btn_newMailingContact, comboMailingAccount.getCombo(), -1, 80);
    GuiUtils.standardPositionField(body, null, txt_MailingStreet1, comboMailingContact.getCombo());
    GuiUtils.standardPositionField(body, null, txt_MailingStreet2, txt_MailingStreet1);
    GuiUtils.standardPositionField(body, null, txt_MailingStreet3, txt_MailingStreet2);
    GuiUtils.standardPositionDualField(body, "", "", txt_MailingPostal, txt_MailingCity, txt_MailingStreet3, 50, -1);
    GuiUtils.standardPositionField(body, null, txt_MailingCountry, txt_MailingPostal);
    GuiUtils.standardPositionField(body, "Email:", txt_MailingEmail, txt_MailingCountry);
    GuiUtils.standardPositionField(body, "Phone:", txt_MailingPhone, txt_MailingEmail);


    // The action is fetched only after the widgets exist, and addListeners runs last because its
    // handlers reach both the widgets and this action.
    this.newMailingContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.NewContactAction", null);

    addListeners();
  }

  private void addListeners(){
    // Picking an account rebuilds both combos with no contact selected, then refills the address
    // fields from the account and the email and phone from whatever contact stays selected.
    this.comboMailingAccount.getCombo().addSelectionListener(new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent e){
        setCombos((CustAccountClient)comboMailingAccount.getSelection(), null);
        setAccountTextFieldsFromComboSelection();
        setContactTextFieldsFromComboSelection();
      }
    });
    this.comboMailingContact.getCombo().addSelectionListener(new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent e){
        setContactTextFieldsFromComboSelection();
      }
    });

    this.btn_MailingCustomer.addSelectionListener(new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent e){
        try {
          // The flag is flipped first so the branch below builds the combos for the new mode:
          // leaser mode shows the full list with no selection, and customer mode restores the
          // order's business account.
          leaser = !leaser;
          if (leaser)
            setCombos(null, (CustContactClient)comboMailingContact.getSelection());
          else
            setCombos(input.getCustAccountBusiness(), (CustContactClient)comboMailingContact.getSelection());
          setAccountTextFieldsFromComboSelection();
          setContactTextFieldsFromComboSelection();
        } catch (Exception ex) {
          logger.error("", ex);
        }
        // Kept outside the try so the button text and enablement follow the flipped flag even if
        // rebuilding the combos fails.
        decorateLeaserBtn();
      }
    });
    this.btn_newMailingContact.addSelectionListener(new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent e){
        // The action runs first; only its first created item is used, cast to a contact, linked to
        // the selected account under the system user id, and then selected in the contact combo.
        OrderBillingMailingAddressGui.this.newMailingContact.run();
        List<IClient> created = OrderBillingMailingAddressGui.this.newMailingContact.getCreated();
        if (created != null && created.size() > 0){
          CustAccountClient customer = (CustAccountClient)OrderBillingMailingAddressGui.this.comboMailingAccount.getSelection();
          CustContactClient createdContact = (CustContactClient)created.get(0);
          CustFactory.getInstance().saveOrUpdateAccountContact(
                  customer,
                  createdContact,
                  UserContextSGS.getInstance().getSystemUserId(),
                  getClientTag()
                  );
          setCombos(customer, createdContact);
          setContactTextFieldsFromComboSelection();
        }
      }

    });
  }

  /**
   * The button label names the mode a click would switch to, and the account combo and new-contact
   * button are enabled in opposite modes.
   */
  private void decorateLeaserBtn(){
    if (this.leaser)
      this.btn_MailingCustomer.setText("Customer");
    else
      this.btn_MailingCustomer.setText("Leaser");
    GuiUtils.setControlEnable(this.comboMailingAccount.getCombo(), this.leaser);
    GuiUtils.setControlEnable(this.btn_newMailingContact, !this.leaser);
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiId()
   */
  public String getGuiId()
  {
    return ID;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiPartsToControl()
   */
  public List<GuiPartToControl> getGuiPartsToControl()
  {
    // The list is built on the first call and cached, so it captures the widget references that
    // exist at that moment.
    if (this.parts == null){
      this.parts = new ArrayList<GuiPartToControl>();
      this.parts.add(new GuiPartToControl(ID, this.comboMailingAccount.getCombo(), ID + ".comboMailingAccount"));
      this.parts.add(new GuiPartToControl(ID, this.comboMailingContact.getCombo(), ID + ".comboMailingContact"));
      this.parts.add(new GuiPartToControl(ID, this.txt_MailingEmail, ID + ".txt_MailingEmail"));
      this.parts.add(new GuiPartToControl(ID, this.txt_MailingPhone, ID + ".txt_MailingPhone"));
      this.parts.add(new GuiPartToControl(ID, this.btn_MailingCustomer, ID + ".btn_MailingCustomer"));
      this.parts.add(new GuiPartToControl(ID, this.btn_newMailingContact, ID + ".btn_newMailingContact"));
      this.parts.add(new GuiPartToControl(ID, this.txt_MailingStreet1, ID + ".txt_MailingStreet1"));
      this.parts.add(new GuiPartToControl(ID, this.txt_MailingStreet2, ID + ".txt_MailingStreet2"));
      this.parts.add(new GuiPartToControl(ID, this.txt_MailingStreet3, ID + ".txt_MailingStreet3"));
      this.parts.add(new GuiPartToControl(ID, this.txt_MailingPostal, ID + ".txt_MailingPostal"));
      this.parts.add(new GuiPartToControl(ID, this.txt_MailingCity, ID + ".txt_MailingCity"));
      this.parts.add(new GuiPartToControl(ID, this.txt_MailingCountry, ID + ".txt_MailingCountry"));
    }
    return parts;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#getActions()
   */
  public List<Action> getActions()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#getSelectionProvider()
   */
  public ISelectionProvider getSelectionProvider()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#getContexteMenus()
   */
  public List<ContexteMenu> getContexteMenus()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#validateInput()
   */
  public boolean validateInput()
  {
    // Checks stop at the first failure in this order: account, contact, email format, phone
    // present, phone format; the phone must pass both of the last two checks.
    if (!FieldValidation.validateInputField(comboMailingAccount, "You must select a Mailing account"))
      return false;
    if (!FieldValidation.validateInputField(comboMailingContact, "You must select a Mailing contact"))
      return false;
    if (!FieldValidation.validateEmailField(txt_MailingEmail.getText()))
      return false;
    if (!FieldValidation.validateInputField(txt_MailingPhone, "You must input a valid phone number for delivery"))
      return false;
    if (!FieldValidation.validatePhoneNumberField(txt_MailingPhone.getText()))
      return false;
    return true;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#isValidCandidateInput(com.belrorex.interfaces.IClient)
   */
  public boolean isValidCandidateInput(IClient daoClient)
  {
    // Any OmOrderClient is accepted as input, including an order with no mail invoice address,
    // which setInput only logs.
    return daoClient instanceof OmOrderClient;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#isSameInput(com.belrorex.interfaces.IClient)
   */
  public boolean isSameInput(IClient daoClient)
  {
    // Equality is decided by the order's equals; before any input is set this returns false.
    if (input != null && input.equals(daoClient))
      return true;
    return false;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#getTitle()
   */
  public String getTitle()
  {
    return "Mailing Address";
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#requestFocus()
   */
  public void requestFocus()
  {
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#isWritable()
   */
  public boolean isWritable()
  {
    return true;
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#setAccessToUncontrolledParts()
   */
  public void setAccessToUncontrolledParts()
  {
    // Applies the same enablement as decorateLeaserBtn without changing the button label.
    GuiUtils.setControlEnable(this.comboMailingAccount.getCombo(), leaser);
    GuiUtils.setControlEnable(this.btn_newMailingContact, !this.leaser);
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#softRefresh()
   */
  public void softRefresh()
  {
  }

  /* (non-Javadoc)
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#setAccessReadOnlyToUncontrolledParts()
   */
  public void setAccessReadOnlyToUncontrolledParts()
  {
    // Read-only access disables both the account combo and the new-contact button whatever the
    // leaser mode is.
    GuiUtils.setControlEnable(this.comboMailingAccount.getCombo(), false);
    GuiUtils.setControlEnable(this.btn_newMailingContact, false);
  }
}
