/*
 * Builds and runs an SWT form for editing one customer account: administration, address and
 * finance fields, an owner combo, and an editable table of the account's parc rows. createContents
 * must run first, because setInput hands the account to initdatas, which writes straight into the
 * widgets it creates. validateInput checks the widgets in a fixed order, showing a dialog on each
 * problem, and writes widget values back onto the same account object as it goes; validateParc
 * ends the run by checking and totalling the parc rows. The parc table edits CustParcClient
 * objects in place through a cell modifier and marks tableDirtyControler dirty.
 * getGuiPartsToControl exposes every widget and that dirty controller under keys built from ID.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dialog.InputValidations;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SampleDirtyControledImpl;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.common.swt.DateCellEditor;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatBasicTreeLobSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountEntitySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountSegmentSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountSourceSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuCountrySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEmpSizingSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuMacroNafSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuNafSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTriggerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuReoccurPeriodSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.cust.CustParcClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuAccountEntityClient;
import com.belrorex.data.lu.LuAccountSegmentClient;
import com.belrorex.data.lu.LuAccountSourceClient;
import com.belrorex.data.lu.LuAccountTypeClient;
import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.data.lu.LuEmpSizingClient;
import com.belrorex.data.lu.LuMacroNafClient;
import com.belrorex.data.lu.LuNafClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.lu.LuReoccurPeriodClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.tool.ComboDaoDataGroupAddresse;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;
import com.belrorex.utils.SiretSiren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Form for one CustAccountClient. Beyond building the form, loading the input and validating it,
 * most IGuiBelrorex methods here are empty or return fixed values.
 */
public class AccountModifierGui implements IGuiBelrorex {

    /**
     * ID serves as the prefix for the permission keys ID + ".Finance" and ID + ".Parc", and for
     * every key built in getGuiPartsToControl.
     */
    public static final String ID = AccountModifierGui.class
            .getCanonicalName(); // MUST BE EQUAL TO CLASS NAME

    /**
     * Each form instance gets its own tag. It is passed to the factory loads
     * (loadCustAccountForGroup, fetchCustParcs) and returned by getClientTag, so loaded clients
     * are tied to this form.
     */
    public final ClientTag TAG = ClientPoolTagger.getInstance()
            .createClientTag(getClass());

    // CONSTANTS

    private static final Logger LOGGER = Logger
            .getLogger(AccountModifierGui.class);

    /**
     * The four header strings are both the column titles and the column properties, so
     * GuiUtils.getViewerPropertyIndex turns a property back into the column index 0 to 3 used by
     * the cell modifier.
     */
    private static final String LOB = "LOB";
    private static final String MANUFACTURER = "Manufacturer";
    private static final String QUANTITY = "Quantity";
    private static final String BUYING_DATE = "Buying Date";

    /**
     * Layout anchors: the parc group and the check composite are attached to these groups through
     * FormAttachment in createContents.
     */
    private Group financeGroup;

    private Group parcGroup;
    private Group addressGroup;
    private Group administrationGroup;

    private Button addParcButton;

    private Button supParcButton;
    private Button chk_donotfax;
    private Button chk_infoRedist;
    private Button chk_visible;
    private Button chk_paperInvoice;
    private Button chk_PartialInvoiceAllowed;

    private Text txt_AccountancyNumber;
    private Text txt_CurCreditLine;
    private Text txt_IntCreditLine;
    private Text txt_ExtCreditLine;
    /**
     * External id text. validateInput stores it only when it is non-zero, the field is enabled and
     * it falls in 50000 to 90000 or 1000000 to 1999999.
     */
    private Text icomId;

    private Text name;

    private Text website;
    private Text fax;

    private Text phone;
    private Text postal;

    private Text city;

    private Text street2;

    private Text street1;
    private Text activity;
    private Text siret;
    private Text street3;

    /**
     * Each ComboControler wraps a Combo filled from a combo data source. The code treats a null
     * getSelection as nothing chosen, and setSelection(null) as clearing the combo.
     */
    private ComboControler countryControler;

    private ComboControler accountSegmentControler;
    private ComboControler accountSourceControler;
    private ComboControler accountTypeControler;

    private ComboControler empSizingControler;
    private ComboControler entityControler;
    private ComboControler paymentModeControler;
    private ComboControler paymentTermControler;
    private ComboControler paymentTermDelayControler;
    private ComboControler paymentTriggerControler;
    private ComboControler macroNafControler;
    private ComboControler nafControler;
    private ComboControler ownerControler;
    /**
     * Unlike the other combos, this one is built on its own ComboDaoDataGroupAddresse instance and
     * is seeded with the account in initdatas before it gets a selection.
     */
    private ComboControler deliveryAddresseControler;

    /**
     * Marked dirty whenever a parc row is added, removed or edited, because those edits change the
     * account's parc list rather than any text widget. It is registered in getGuiPartsToControl
     * with the widgets.
     */
    private SampleDirtyControledImpl tableDirtyControler;
    private TableViewer tableViewer;
    private Table table;

    /**
     * One editor per column, in header order: LOB combo, manufacturer combo, quantity text, buying
     * date. The index order must match the switch statements in the cell modifier.
     */
    private CellEditor[] parcEditors;

    /**
     * Account being edited. It is null until setInput gets a non-null client, and it can be
     * replaced by the reloaded account from fetchCustParcs.
     */
    private CustAccountClient input;
    private Composite parent;
    private Text txt_IntraVat;

    @Override
    public CustAccountClient getInput() {
        return input;
    }

    /**
     * Appends a new volatile parc row to the account with defaults: the first LOB and the first
     * manufacturer from their combo data lists, quantity 0 and today's date. get(0) needs both
     * lists to be non-empty.
     */
    void addParc() {
        CustParcClient newParc = CustFactory.getInstance()
                .createVolatileCustParcClient();

        newParc.setCatBasicTree((CatBasicTreeClient) ComboDaoDataCatBasicTreeLobSGA
                .getInstance().getAllDaoObjects().get(0));

        newParc.setCatManufacturer((CatManufacturerClient) ComboDaoDataManufacturerSGA
                .getInstance().getAllDaoObjects().get(0));

        // Quantity starts at 0 rather than null. The row therefore passes the null size check in
        // validateParc until the user changes it.
        newParc.setParc(new Long(0));
        newParc.setLastBoughtDate(new Date());

        // When adding to the account throws FetchException, the error is logged at debug level and
        // the dirty flag is not set. The refresh below still runs.
        try {
            newParc.setCustAccount(getInput());
            getInput().addCustParc(newParc);
            tableDirtyControler.getDirtyState().dirty();

        } catch (FetchException e) {
            LOGGER.debug("", e);
        }

        refreshParc();

        // Selects the last row of the table after refreshParc has rebuilt the rows from
        // getCustParcs.
        table.select(table.getItems().length - 1);
    }

    /**
     * Removes the CustParcClient of each selected table item from the account, then marks the
     * table dirty and refreshes it. It relies on each TableItem's data being the parc object
     * placed there by the viewer.
     */
    void supParc() {
        TableItem[] sel = table.getSelection();

        try {

            // If one removal throws FetchException, the rest of the selection is not removed and
            // the dirty flag is not set. An empty selection skips the loop but still marks the
            // table dirty.
            for (int i = 0; i < sel.length; i++) {
                getInput().removeCustParc((CustParcClient) sel[i].getData());
            }

            tableDirtyControler.getDirtyState().dirty();

        } catch (FetchException e) {
            LOGGER.debug("", e);
        }

        refreshParc();
    }

    /**
     * Copies the account into the widgets. Everything except the delivery combo enabling and the
     * parc refresh is guarded by a non-null account name, so an account without a name leaves the
     * fields as they were. A persisted account selects its stored values; a volatile one gets
     * defaults.
     */
    private void initdatas() {

        try {

            if (getInput().getName() != null) {
                name.setText(getInput().getName());

                if (getInput().getIcomNumber() != null) {
                    icomId.setText(String.valueOf(getInput().getIcomNumber()));
                }

                // Current credit is shown as stored. The external and internal credit lines below
                // are divided by the VAT factor, so they are shown excluding tax.
                txt_CurCreditLine.setText(Convertion.decimalLongFormatter
                        .format(getInput().getTotalCreditUsed()));

                // Stored covered credit is divided by (1 + VAT/100) and rounded. For example, 120
                // with a default VAT rate of 20 becomes 120 / 1.2 = 100. validateInput multiplies
                // by the same factor on save.
                txt_ExtCreditLine
                        .setText(Convertion.decimalLongFormatter
                                .format(Convertion.roundDouble(getInput()
                                        .getTotalCreditCovered()
                                        / (1 + CatFactory.getInstance()
                                                .getDefaultVat()
                                                .getTaxAmount()
                                                / 100))));

                // Same conversion as the external line, applied to the granted credit. The two
                // lines must stay symmetric with the multiplication in validateInput, or each save
                // would drift the value.
                txt_IntCreditLine
                        .setText(Convertion.decimalLongFormatter
                                .format(Convertion.roundDouble((getInput()
                                        .getTotalCreditGranted() / (1 + CatFactory
                                        .getInstance().getDefaultVat()
                                        .getTaxAmount() / 100)))));

                txt_AccountancyNumber
                        .setText(String.valueOf(getInput()
                                .getAccountancyNumber()));

                txt_IntraVat.setText(getInput().getIntraVat());

                siret.setText(getInput().getSiret());
                phone.setText(getInput().getMainPhone());
                fax.setText(getInput().getMainFax());
                website.setText(getInput().getWebUrl());

                // ADDRESS

                if (!getInput().isVolatile()) {

                    // A persisted account whose current address is a stored record with id 1 gets
                    // a fresh volatile address before display. The fields shown and saved then
                    // belong to a new record, not to the id 1 one. checkCustAddress applies the
                    // same rule at save time.
                    if (!getInput().getCurrentAddresse().isVolatile()
                            && getInput().getCurrentAddresse().getAddresseId()
                                    .equals(new Long(1))) {
                        getInput().setCurrentAddresse(
                                CustFactory.getInstance()
                                        .createVolatileCustAddresse());
                    }
                }

                street1.setText(getInput().getCurrentAddresse().getStreet1());
                street2.setText(getInput().getCurrentAddresse().getStreet2());
                street3.setText(getInput().getCurrentAddresse().getStreet3());
                postal.setText(getInput().getCurrentAddresse().getPostalCode());
                city.setText(getInput().getCurrentAddresse().getCity());

                // A null online flag is shown unchecked.
                chk_visible.setSelection(getInput().getCurrentAddresse()
                        .isIsOnline() == null ? false : getInput()
                        .getCurrentAddresse().isIsOnline()
                        .booleanValue());

                chk_donotfax.setSelection(getInput().isDoNotFax());
                chk_infoRedist.setSelection(getInput()
                        .isInformationRedistribuable());
                chk_paperInvoice.setSelection(getInput().isPaperInvoice());

                chk_PartialInvoiceAllowed.setSelection(getInput()
                        .isPartialInvoiceAllowed());

                // A used address has its five text fields disabled; a null used flag counts as not
                // used. Nothing in this class enables them again.
                if ((getInput().getCurrentAddresse().isUsed() != null)
                        && (getInput().getCurrentAddresse().isUsed())) {
                    street1.setEnabled(false);
                    street2.setEnabled(false);
                    street3.setEnabled(false);
                    postal.setEnabled(false);
                    city.setEnabled(false);

                }

                // Seeds the delivery address combo with the account before either branch below
                // gives it a selection.
                deliveryAddresseControler.setSeed(getInput());

                // A persisted account selects its own stored lookups in every combo. The else
                // branch gives a volatile account first items, an empty NAF and the current system
                // user as owner.
                if (!getInput().isVolatile()) {
                    accountSourceControler.setSelection(getInput()
                            .getLuAccountSource());
                    nafControler.setSelection(getInput().getLuNaf());
                    macroNafControler.setSelection(getInput().getLuMacroNaf());
                    activity.setText(getInput().getLuNaf() == null ? ""
                            : getInput().getLuNaf().getName());

                    // Any failure reading the country is logged, and the combo is left without a
                    // selection.
                    try {
                        countryControler.setSelection(getInput()
                                .getCurrentAddresse().getLuCountry());
                    } catch (Exception e) {
                        LOGGER.error("", e);
                        countryControler.setSelection(null);
                    }
                    // The segment combo takes the account's current segment. check_segment may
                    // later replace this selection during validation.
                    accountSegmentControler.setSelection(getInput()
                            .getCurrentSegment());
                    accountTypeControler.setSelection(getInput()
                            .getLuAccountType());

                    empSizingControler.setSelection(getInput()
                            .getLuEmpSizing());

                    entityControler.setSelection(getInput()
                            .getLuAccountEntity());

                    ownerControler.setSelection(getInput().getCurrentOwner());

                    deliveryAddresseControler.setSelection(getInput()
                            .getDefaultDeliveryAddresse());

                } else {
                    // SELECT ITEM 0 IN ALL COMBOS

                    accountSourceControler.getCombo().select(0);
                    macroNafControler.setSelection(null);
                    nafControler.setSelection(null);
                    activity.setText("");
                    countryControler.getCombo().select(0);
                    accountSegmentControler.getCombo().select(0);
                    accountTypeControler.getCombo().select(0);
                    empSizingControler.getCombo().select(0);
                    if (getInput().getCurrentOwner() != null) {
                        entityControler.setSelection(getInput()
                                .getLuAccountEntity());
                    } else {
                        entityControler.getCombo().select(0);

                    }
                    // A new account defaults its owner to the user logged into the system context.
                    ownerControler.setSelection(UserContextSGS.getInstance()
                            .getSystemUser());

                    deliveryAddresseControler.getCombo().select(0);

                }

                // The payment combos are set in both branches from the account's values. A null
                // value leaves the combo empty, which validateInput then reports as missing.
                paymentTriggerControler.setSelection(getInput()
                        .getLuPaymentTrigger());
                paymentTermDelayControler.setSelection(getInput()
                        .getLuPaymentTermDelay());
                paymentTermControler.setSelection(getInput()
                        .getLuPaymentTerm());

                paymentModeControler.setSelection(getInput()
                        .getLuPaymentMode());

            }
        } catch (FetchException e) {
            LOGGER.error("", e);
        }

        // The delivery address combo is usable only for persisted accounts. This runs whether or
        // not the name guard passed.
        GuiUtils.setControlEnable(deliveryAddresseControler.getCombo(),
                !getInput().isVolatile());

        // The table is reloaded last, so it reflects the account even when copying the fields
        // failed.
        refreshParc();

    }

    /**
     * Sets the viewer's input to the account's current parc list; the viewer's content provider
     * turns it into rows. On FetchException the old rows stay and the error is logged at debug
     * level.
     */
    private void refreshParc() {

        try {
            List<CustParcClient> parcs = getInput().getCustParcs();
            tableViewer.setInput(parcs);
        } catch (FetchException e) {
            LOGGER.debug("", e);
        }
    }

    /**
     * Returns the element of lu at the combo's selection index, or the first element when nothing
     * is selected (index -1). It assumes lu is non-empty and in the same order as the combo items.
     * For example, index 2 returns lu.get(2).
     */
    Object checkCombo(List<?> lu, Combo combo) {

        int index = combo.getSelectionIndex();

        if (index > -1) {
            return lu.get(combo.getSelectionIndex());
        }

        return lu.get(0);
    }

    /**
     * Before validateInput writes the address fields, this replaces a stored id 1 address with a
     * new volatile one if any of its five fields differs from the widget text. An address with a
     * null id, such as a volatile one, returns at once; a fetch failure is logged and returns.
     */
    private void checkCustAddress() {
        CustAddresseClient address;
        try {
            address = getInput().getCurrentAddresse();
        } catch (FetchException e) {
            LOGGER.error("", e);
            return;
        }

        if (address.getAddresseId() == null) {
            return;
        }

        // The stored values are compared with equals, field by field. An unchanged id 1 address
        // stays the current address.
        if (address.getAddresseId().longValue() == 1L) {
            if (!address.getStreet1().equals(street1.getText())
                    || !address.getStreet2().equals(street2.getText())
                    || !address.getStreet3().equals(street3.getText())
                    || !address.getCity().equals(city.getText())
                    || !address.getPostalCode().equals(postal.getText())) {
                getInput().setCurrentAddresse(
                        CustFactory.getInstance().createVolatileCustAddresse());
            }
        }
    }

    /**
     * Returns true when the account has no group (a failed group fetch also leaves grp null).
     * Otherwise it loads every account of the group and returns false at the first other account
     * whose owner key is neither "1" nor "" and differs from key.
     */
    public boolean check_owners(CustAccountClient client, String key) {

        CustGroupClient grp = null;
        try {
            grp = client.getCustGroup();
        } catch (FetchException e) {
            e.printStackTrace();
        }
        if (grp == null) {
            return true;
        } else {

            List<CustAccountClient> clients = CustFactory.getInstance()
                    .loadCustAccountForGroup(grp.getGroupId(), getClientTag());

            // Example: the other members have owner keys "1", "7" and "7". With key "7" the method
            // returns true; with key "9" it returns false on the first "7". The entry whose
            // getAccountId matches the edited account is skipped.
            for (int i = 0; i != clients.size(); i++) {
                if ((!clients.get(i).getCurrentOwnerKey().equals("1"))
                        && (!clients.get(i).getCurrentOwnerKey().equals(""))
                        && (clients.get(i).getAccountId() != client
                                .getAccountId())) {
                    if (!clients.get(i).getCurrentOwnerKey().equals(key)) {
                        return false;
                    }
                }

            }

        }

        return true;
    }

    /**
     * Compares the chosen segment key with the other accounts in the same group. The result is
     * true when there is no group, no member, no conflict, or when the user confirms the warning,
     * and false when the user cancels the dialog.
     */
    public boolean check_segment(CustAccountClient client, String key) {

        CustGroupClient grp = null;
        try {
            grp = client.getCustGroup();

        } catch (FetchException e) {
            e.printStackTrace();
        }
        if (grp == null) {
            return true;
        } else {

            List<CustAccountClient> clients = CustFactory.getInstance()
                    .loadCustAccountForGroup(grp.getGroupId(), getClientTag());

            // An empty group list needs no comparison.
            if (clients.size() <= 0) {
                return true;
            } else {
                // When a real segment key is chosen, the first other member with a real key (not
                // "1" and not "") that differs from it triggers the confirm dialog. The method
                // returns the user's answer at once.
                if (!key.equals("1")) {
                    for (int i = 0; i != clients.size(); i++) {
                        if ((!clients.get(i).getCurrentSegmentKey().equals("1"))
                                && (!clients.get(i).getCurrentSegmentKey()
                                        .equals(""))
                                && (clients.get(i).getAccountId() != client
                                        .getAccountId())) {
                            if (!clients.get(i).getCurrentSegmentKey()
                                    .equals(key)) {

                                if (!(MessageDialog
                                        .openConfirm(
                                                parent.getShell(),
                                                "Segment Warning",
                                                "Warning\nCertains comptes du groupe ont un segment"
                                                        + " différent. Continuer ?"))) {
                                    return false;

                                } else {
                                    return true;
                                }
                            }

                        }
                    }
                    return true;

                } else {

                    // With key "1", the loop remembers the first real segment key found in key2
                    // and its index in j. A second member with a different real key triggers the
                    // confirm dialog and returns the answer.
                    int j = 0;
                    String key2 = "";
                    for (int i = 0; i != clients.size(); i++) {
                        if ((!clients.get(i).getCurrentSegmentKey().equals("1"))
                                && (!clients.get(i).getCurrentSegmentKey()
                                        .equals(""))
                                && (clients.get(i).getAccountId() != client
                                        .getAccountId())) {
                            if (!clients.get(i).getCurrentSegmentKey()
                                    .equals(key2)) {

                                if (!key2.equals("")) {

                                    if (!(MessageDialog
                                            .openConfirm(
                                                    parent.getShell(),
                                                    "Segment Warning",
                                                    "Warning\nCertains comptes du groupe ont un Segment"
                                                            + " différent. Continuer ?")))

                                    {
                                        return false;
                                    } else {

                                        return true;
                                    }

                                }

                                else {
                                    // Here key2 was still empty, so this member sets the reference
                                    // key. A later member with the same key passes the equals test
                                    // and is ignored.
                                    key2 = clients.get(i)
                                            .getCurrentSegmentKey();
                                    j = i;
                                }
                            }
                        }

                    }

                    // If the loop finishes without a conflict, the segment combo is set to the key
                    // of the member at j. Example: members with keys "5" and "5" give key2 "5" and
                    // j 0, so the combo shows "5". If no member had a real key, j stays 0.
                    accountSegmentControler.setSelectionByKey(clients.get(j)
                            .getCurrentSegmentKey());
                }

            }

        }
        return true;
    }

    /**
     * Runs every check in order. Each blocking problem shows a dialog and returns false. Checks
     * before the try block are outside its exception handler. From setName on, fields are written
     * onto the account, so a false result from a later check leaves those earlier writes in place.
     */
    public boolean validateInput() {

        // A null or blank name is rejected before any other check runs.
        if ((name.getText() == null) || (name.getText().trim().length() == 0)) {
            MessageDialog.openWarning(parent.getShell(), "NO NAME",
                    "please enter at least account's Name");
            return false;
        }

        // Owner conflicts inside the account's group need confirmation. Cancel returns false; OK
        // carries on with the remaining checks.
        if (ownerControler.getSelection() != null
                && !check_owners(this.getInput(), ownerControler.getSelection()
                        .getKey())) {

            if (!(MessageDialog
                    .openConfirm(
                            parent.getShell(),
                            "Owner warning",
                            "Warning\nCertains comptes du groupe ont un Owner"
                                    + " différent. Continuer ?"))) {
                return false;

            }

        }
        // The postal code must be exactly five characters only when the selected country equals
        // LuFactory's getCountryFrance value. Other countries accept any length up to the
        // ten-character widget limit.
        if (postal.getText().length() != 5 && countryControler.getSelection() != null && countryControler.getSelection().equals(LuFactory.getInstance().getCountryFrance()) ) {
            MessageDialog.openWarning(parent.getShell(), "ZIP ERROR",
            "please enter the right zip code");
            return false;
        }

        // check_segment can show its own confirm dialog, and with key "1" it can change the
        // segment combo's selection before validation continues.
        if (accountSegmentControler.getSelection() != null
                && !check_segment(this.getInput(), accountSegmentControler
                        .getSelection().getKey())) {
            return false;
        }

        // Mandatory fields: a type whose key is not "1", street1, postal code, city, phone, a
        // country whose key is not "1", and a staff size. A delivery address is required only when
        // the delivery combo lists at least one entry.
        if ((accountTypeControler.getSelection() == null)
                || (accountTypeControler.getSelection().getKey().equals("1") == true)
                || (street1.getText().isEmpty())
                || (postal.getText().isEmpty())
                || (city.getText().isEmpty())
                || (countryControler.getSelection() == null)
                || (countryControler.getSelection().getKey().equals("1") == true)
                || ((deliveryAddresseControler.getSelection() == null) && (deliveryAddresseControler
                        .getInput().size() >= 1))
                || (phone.getText().isEmpty())
                ||  (empSizingControler.getSelection() == null)
                
                ) {
            MessageDialog
                    .openWarning(
                            parent.getShell(),
                            "Mandatory fields",
                            "Wildcard fields are mandatory!");
            return false;
        }

        try {

            // SIRET CHECK
            boolean   adresseLivraison = (entityControler.getSelection() != null && ((LuAccountEntityClient) entityControler
                    .getSelection()).getAccountEntityId().equals(
                            LuFactory.getInstance()
                                    .getAccountEntityAddress()
                                    .getAccountEntityId()));
            
            // An empty SIRET only produces a warning, and only for a non delivery address account
            // whose type equals getAccountTypeEnterprise and whose country equals
            // getCountryFrance. The code does not return, so saving continues. The country
            // selection is non-null here because of the mandatory check above.
            if ( siret.getText().isEmpty()){
                if (   (!   adresseLivraison   )   &&  (accountTypeControler.getSelection() !=null && accountTypeControler.getSelection().equals(LuFactory.getInstance().getAccountTypeEnterprise()))   &&   (countryControler.getSelection().equals(LuFactory.getInstance().getCountryFrance())))
                {
                    MessageDialog.openWarning(parent.getShell(), "WRONG SIRET", "Siret #"
                    + siret.getText() + "# is not valid.\n"
                    + "SIRET usualy Mandatory for French Enterprises...\n"
                    + "The record will be saved if this is the only problem, but correct this\n"
                    + "before doing an order.");
                }
            } else {
              // A non-empty SIRET is parsed by SiretSiren, and the rule depends on the country's
              // toString. For the three literal strings listed, a number passes when isValidSiret
              // accepts it and its type is not "WRONG_NUMBER". Other countries also reject the
              // type "NOT_A_NUMBER".
              SiretSiren siren = new SiretSiren(siret.getText());
            String count = countryControler.getSelection().toString();
            if (count.equals("class com.belrorex.data.lu.LuCountryClient18") ||
                (countryControler.getSelection().toString().equals("class com.belrorex.data.lu.LuCountryClient3")) ||
                (countryControler.getSelection().toString().equals("class com.belrorex.data.lu.LuCountryClient15")))
            {
                // The if body is empty, so only the else branch acts: any SIRET that fails the
                // combined test is rejected with a warning.
                if ((InputValidations.isValidSiret(siren.getSiretsiren(),
                        getInput())) && (!(siren.getType().equals("WRONG_NUMBER")))  ){
                }else{
                    MessageDialog.openWarning(parent.getShell(),
                            "WRONG SIRET", "Siret #" + siret.getText()
                                    + "# is not valid.");
                    return false;
                }
            }else{
                if ((InputValidations.isValidSiret(siren.getSiretsiren(),
                        getInput())) && (!(siren.getType().equals("WRONG_NUMBER")))&& (!(siren.getType().equals("NOT_A_NUMBER"))) ){
                }else{
                    MessageDialog.openWarning(parent.getShell(),
                            "WRONG SIRET", "Siret #" + siret.getText()
                                    + "# is not valid.");
                    return false;
                }}  
            }

            if (!getInput().isVolatile()) {
                
                // A persisted account flagged as a delivery address is rejected when orders
                // already reference it as the business account with a status id above 100. The
                // warning is shown asynchronously through GuiUtils.
                if (adresseLivraison ){
                    String daoclass2query = "com.belrorex.dao.om.OmOrder";
                    List<String> fetch = new ArrayList<String>(Arrays.asList("custAccountBusiness","currentStatut"));
                    // Each where entry is one condition encoded as
                    // OPERATOR#op;FIELD#path;VALUE#value, and the fetch list names the relations
                    // that the paths traverse.
                    List<String> where = new ArrayList<String>(Arrays.asList("OPERATOR#EQ;FIELD#custAccountBusiness.accountId;VALUE#"+getInput().getAccountId(),"OPERATOR#GT;FIELD#currentStatut.orderStatutId;VALUE#100"));
                    List<String> sort = new ArrayList<String>();
                    int nbOrders = OmFactory.getInstance().countDaoQueryOmOrder(daoclass2query,  fetch,  where,  sort);
                    if (nbOrders>0){
                        // Plural suffix for the message: 1 gives "1 order", 3 gives "3 orders".
                        String s= nbOrders==1?"":"s";
                        GuiUtils.asyncMessageWarning("ERROR", "This account can't be a delivery Address.\nIt is already used by "+nbOrders+" order"+s+".");
                    return false;
                    }
                }
                
            }

            // PHONE CHECK !
            phone.setText(FormatterUtil.stripPhone(phone.getText()));
            if (!FieldValidation.validatePhoneNumberField(phone.getText())) {
                return false;
            }

            fax.setText(FormatterUtil.stripPhone(fax.getText()));
            if (!FieldValidation.validatePhoneNumberField(fax.getText())) {
                return false;
            }

            // The name is stored upper-cased; the widget keeps the text as the user typed it.
            getInput().setName(name.getText().toUpperCase());
            getInput().setSiret(siret.getText());

                    
            getInput().setInformationRedistribuable(chk_infoRedist.getSelection());
            getInput().setPaperInvoice(chk_paperInvoice.getSelection());
            getInput().setPartialInvoiceAllowed(
                    chk_PartialInvoiceAllowed.getSelection());
            getInput().setDoNotFax(chk_donotfax.getSelection());

            getInput().setLuMacroNaf(
                    (LuMacroNafClient) macroNafControler.getSelection());

            getInput().setLuAccountType(
                    (LuAccountTypeClient) accountTypeControler.getSelection());
            getInput().setLuNaf((LuNafClient) nafControler.getSelection());

            LuEmpSizingClient empSize = (LuEmpSizingClient) empSizingControler
                    .getSelection();

            // If no staff size is selected, the first entry of the staff size list is used.
            if (empSize == null) {
                empSize = (LuEmpSizingClient) empSizingControler.getInput()
                        .get(0);
            }

            getInput().setLuEmpSizing(empSize);

            LuAccountSegmentClient segSel = (LuAccountSegmentClient) accountSegmentControler
            .getSelection();
           
            getInput().setCurrentSegment(segSel);
            
            // Employees here is the integer mean of the size band's bounds. For example, min 10
            // and max 49 give (10 + 49) / 2 = 29. Both bounds must be non-null.
            getInput().setEmployeesHere(
                    (empSize.getValueMin().intValue() + empSize
                            .getValueMax().intValue()) / 2);
            getInput().setLuAccountEntity(
                    (LuAccountEntityClient) entityControler.getSelection()); 

            // This must run before the address setters below, so that edits to an id 1 address go
            // into a new volatile address instead of the shared record.
            checkCustAddress();

            getInput().getCurrentAddresse().setLuCountry(
                    (LuCountryClient) countryControler.getSelection());


            getInput().getCurrentAddresse().setStreet1(street1.getText());
            getInput().getCurrentAddresse().setStreet2(street2.getText());
            getInput().getCurrentAddresse().setStreet3(street3.getText());
            getInput().getCurrentAddresse().setPostalCode(postal.getText());
            getInput().getCurrentAddresse().setCity(city.getText());
            getInput().getCurrentAddresse().setIsOnline(
                    new Boolean(chk_visible.getSelection()));

            // A null delivery selection keeps the account's existing default delivery address.
            if (deliveryAddresseControler.getSelection() != null) {
                getInput().setDefaultDeliveryAddresse(
                        (CustAddresseClient) deliveryAddresseControler.getSelection());

            }

            getInput().setMainPhone(phone.getText());
            getInput().setMainFax(fax.getText());
            getInput().setWebUrl(website.getText());
            getInput().setLuAccountSource(
                    (LuAccountSourceClient) accountSourceControler.getSelection());
            // CONTROL conditions of payment complete !!!

            int paymentOk = 0;
            String txt = "";

            if (paymentModeControler.getSelection() == null) {
                paymentOk |= 2;
                txt += "- Payment Mode" + "\n";
            } else {
                getInput().setLuPaymentMode(
                        (LuPaymentModeClient) paymentModeControler.getSelection());
            }

            if (paymentTermControler.getSelection() == null) {
                paymentOk |= 2;
                txt += "- Payment Term" + "\n";
            } else {
                getInput().setLuPaymentTerm(
                        (LuPaymentTermClient) paymentTermControler.getSelection());
            }

            // Only a plain digit string is accepted, so "12.5", "-3" or an empty field set bit 16.
            // A valid value is multiplied back to the stored tax-inclusive figure.
            if (!txt_ExtCreditLine.getText().trim().matches("\\d+")) {
                paymentOk |= 16;
                txt += "- External Credit Line" + "\n";
            } else {
                // Inverse of the display conversion in initdatas: 100 entered with VAT 20 is
                // stored as round(100 × 1.2) = 120.
                getInput().setTotalCreditCovered(
                        Convertion.roundDouble(Convertion
                                .toDouble(txt_ExtCreditLine.getText().trim())
                                * (1 + CatFactory.getInstance().getDefaultVat()
                                        .getTaxAmount() / 100)));
            }

            if (!txt_IntCreditLine.getText().trim().matches("\\d+")) {
                paymentOk |= 32;
                txt += "- Internal Credit Line" + "\n";
            } else {
                getInput().setTotalCreditGranted(
                        Convertion.roundDouble(Convertion
                                .toDouble(txt_IntCreditLine.getText().trim())
                                * (1 + CatFactory.getInstance().getDefaultVat()
                                        .getTaxAmount() / 100)));
            }
            
            // With no owner chosen, the account gets EmpFactory's temporary user instead of null.
            if (ownerControler.getSelection() == null){
                getInput().setCurrentOwner(EmpFactory.getInstance().getTempUser());
            }else{
                getInput().setCurrentOwner(
                        (EmpUserClient) ownerControler.getSelection());
            }

            if (paymentTermDelayControler.getSelection() == null) {
                paymentOk |= 4;
                txt += "- Payment Term Delay" + "\n";
            } else {
                getInput()
                        .setLuPaymentTermDelay(
                                (LuPaymentTermDelayClient) paymentTermDelayControler
                                        .getSelection());
            }

            if (paymentTriggerControler.getSelection() == null) {
                paymentOk |= 8;
                txt += "- Payment Trigger" + "\n";
            } else {
                getInput().setLuPaymentTrigger(
                        (LuPaymentTriggerClient) paymentTriggerControler
                                .getSelection());
            }

            // When anything is missing, users with bit 1 of the ".Finance" permission get a
            // blocking warning and false. Other users see a warning and the save continues with
            // incomplete conditions.
            if (paymentOk > 0) {

                if ((EmpFactory.getInstance().isGuiComponentAllowed(
                        UserContextSGS.getInstance().getSystemUserId(), ID
                                + ".Finance") & 1) != 0) {
                    MessageDialog
                            .openWarning(parent.getShell(),
                                    "Payment Conditions are not fully set",
                                    "please select correct Payment Conditions : \n"
                                            + txt);
                    return false;
                }

                else {
                    MessageDialog
                            .openWarning(
                                    parent.getShell(),
                                    "Payment Conditions are not fully set",
                                    "Some Payment Conditions are not valid, contact you financial Dpt to correct it : \n"
                                            + txt);
                }
            
            } else if (getInput().getLuPaymentTerm().getDays().intValue() > 0 
                    && getInput().getTotalCreditGranted() == 0.0){
                
                MessageDialog.openWarning(parent.getShell(), "Condition but no Credit", "Your account has payment conditions but no credit is it wanted ?");
                
            } else if (getInput().getLuPaymentTerm().getDays().intValue() == 0 
                    && getInput().getTotalCreditGranted() > 0.0){
                MessageDialog.openWarning(parent.getShell(), "Credit but no Condition", "Your account has credit but no payment condition is it wanted ?");
                
            }

            // The accountancy number is parsed from the text by Convertion.toLong; no range check
            // is applied.
            getInput().setAccountancyNumber(
                    Convertion.toLong(txt_AccountancyNumber.getText()));

            CustAccountClient tmp;
            // In this class checkHeadquarters always returns null, so this block runs only in a
            // subclass that overrides it to return a competing headquarters account.
            if ((tmp = checkHeadquarters()) != null) {
                MessageDialog msg = new MessageDialog(parent.getShell(),
                        "Duplicate Headquarters", null,
                        "Do you really want to set this Account to HQ and set "
                                + tmp.getName() + " to subsidiary company", MessageDialog.QUESTION,
                        new String[] { "Yes", "No" }, 0);

                // Only the Yes button, index 0, keeps this account as HQ and moves the other
                // account to the entity with id 4. Any other return value aborts.
                if (msg.open() != 0) {
                    return false;
                } else {
                    // Moves the other account to the entity whose id is 4. If no entity in the
                    // list has that id, the other account keeps its entity.
                    for (IClient elt : ComboDaoDataLuAccountEntitySGA
                            .getInstance().getAllDaoObjects()) {
                        if (((LuAccountEntityClient) elt).getAccountEntityId()
                                .longValue() == 4) {
                            tmp.setLuAccountEntity((LuAccountEntityClient) elt);
                        }
                    }

                }

            }

            // Parc rows are checked after the account fields have been written. A failure here
            // leaves those fields set on the account and returns false.
            if (!validateParc()) {
                return false;
            }

            // A zero id, or a disabled field, skips the external id check entirely and leaves the
            // stored id unchanged.
            long id = Convertion.toLong(icomId.getText());

            if (id != 0 && icomId.isEnabled()) {
                // Both ranges are inclusive. For example, 1234567 and 60000 are accepted, while
                // 123 and 95000 show the error.
                if ((id < 50000 || id > 90000) && (id < 1000000 || id > 1999999)) {
                    MessageDialog
                            .openError(parent.getShell(), "ERROR VALIDATION",
                                    "If an external Id is required,\nIt should be like 1xxxxxx");
                    return false;
                } else {
                    getInput().setIcomNumber(id);

                }
            }

            // The intra-community VAT text is stored only when every earlier check has passed.
            getInput().setIntraVat(txt_IntraVat.getText());

            return true;

        } catch (Exception e) {

            // Any exception in the try block shows an Eclipse error dialog with the exception
            // text, is logged, and makes validation fail instead of propagating.
            Status status = new Status(IStatus.ERROR, "org.eclipse.ui", 0,
                    e.toString(), null);
            ErrorDialog.openError(parent.getShell(), "Error",
                    "Unexpected exception occured", status);
            LOGGER.error("Exception during input validation", e);

            return false;

        }

    }

    /**
     * Checks each parc row and, when all are valid, stores their summed quantity on the account.
     * The first invalid row shows a warning and returns false. A FetchException while loading the
     * rows returns true without checking anything or updating the total.
     */
    private boolean validateParc() {

        int totalParc = 0;

        // Starts editing the selected row at column 0 and then deactivates every cell editor, so
        // no editor is left open while the rows are read.
        if (!tableViewer.getSelection().isEmpty()) {
            tableViewer
                    .editElement(((StructuredSelection) tableViewer
                            .getSelection()).getFirstElement(), 0);
        }

        for (int i = 0; i < parcEditors.length; i++) {
            parcEditors[i].deactivate();
        }

        List<CustParcClient> parcs;
        try {
            parcs = getInput().getCustParcs();
        } catch (FetchException e) {
            LOGGER.debug("FetchException on CustParc ??");
            return true;
        }

        for (CustParcClient parc : parcs) {

            // Debug trace per row: a volatile row logs "Volatile", a stored row logs its parc id.
            LOGGER.debug("Manage parc : "
                    + (parc.isVolatile() ? "Volatile" : parc.getParcId()
                            .toString()));

            boolean manuf = true;
            boolean lob = true;

            // A fetch failure counts the same as a missing LOB. The manufacturer check below
            // applies the same rule.
            try {
                if (parc.getCatBasicTree() == null) {
                    lob = false;
                }
            } catch (FetchException e) {
                lob = false;
            }

            if (!lob) {
                MessageDialog.openWarning(parent.getShell(), "LOB error",
                        "You have to specify a LOB for the parc");
                return false;
            }

            try {
                if (parc.getCatManufacturer() == null) {
                    manuf = false;
                }
            } catch (FetchException e) {
                manuf = false;
            }

            if (!manuf) {
                MessageDialog
                        .openWarning(parent.getShell(), "Manufacturer error",
                                "You have to specify a Manufacturer for the parc");
                return false;
            }

            // The buying date must be set and must not be later than the current time; a date
            // exactly equal to now passes.
            if (parc.getLastBoughtDate() == null) {
                MessageDialog.openWarning(parent.getShell(), "Buying date error",
                        "You have to specify a Date for the parc");
                return false;
            } else {
                if (parc.getLastBoughtDate().compareTo(new Date()) > 0) {
                    MessageDialog.openWarning(parent.getShell(), "Buying date error",
                            "You have to specify a Past Date for the parc");
                    return false;
                }
            }

            // A null size always fails. The try only guards fetching the LOB name for the message;
            // if that fetch fails, no dialog is shown and false is returned after the catch.
            if (parc.getParc() == null) {

                try {
                    MessageDialog.openWarning(parent.getShell(),
                            "Parc size error",
                            "You have to specify the parc size for lob "
                                    + parc.getCatBasicTree().getName());
                    return false;
                } catch (FetchException e) {
                }

                return false;
            }

            // Running total. Example: rows with sizes 3 and 5 give a total of 8, stored with
            // setParc after the loop.
            totalParc += parc.getParc();

            // HARD CODING !!!
            parc.setLuReoccurPeriod((LuReoccurPeriodClient) ComboDaoDataLuReoccurPeriodSGA
                    .getInstance().getAllDaoObjects().get(0));

        }

        getInput().setParc(totalParc);

        return true;
    }

    /**
     * Hook for the headquarters check in validateInput. A non-null result names an account that
     * would be moved to another entity. This implementation returns null.
     */
    protected CustAccountClient checkHeadquarters() throws FetchException {
        return null;
    }

    /**
     * Create contents of the view part.
     */
    @Override
    public void createContents(Composite parentComposite) {
        // The parent is kept because every dialog in validation uses its shell. The layout is:
        // administration group top left; address group to its right; finance group to the right of
        // that, stretched to the edge; a check composite under finance; the parc group below down
        // to 30 px from the bottom, with + and - buttons to its right; the owner combo below.
        parent = parentComposite;

        GuiUtils.setFormLayout(parent);
        GuiUtils.maximiseComposite(parent);
        administrationGroup = new Group(parent, SWT.NONE);
        administrationGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
        administrationGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        administrationGroup.setBackground(GuiUtils.getColor(240, 240, 240));
        FormData fd_administrationGroup = new FormData();
        fd_administrationGroup.top = new FormAttachment(0, 5);
        fd_administrationGroup.left = new FormAttachment(0, 5);
        administrationGroup.setLayoutData(fd_administrationGroup);
        administrationGroup.setText("Administration");
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 4;
        administrationGroup.setLayout(gridLayout);

        Label namelabel = new Label(administrationGroup, SWT.NONE);
        namelabel.setLayoutData(new GridData());
        namelabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        namelabel.setText("Name* :");

        name = new Text(administrationGroup, SWT.BORDER);
        name.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        name.setTextLimit(150);

        Label icomlabel = new Label(administrationGroup, SWT.NONE);
        icomlabel.setLayoutData(new GridData());
        icomlabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        icomlabel.setText("ExtId :"); // external Id
        icomId = new Text(administrationGroup, SWT.BORDER);
        icomId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        icomId.setBackground(GuiUtils.getColor(255, 255, 255));

        Label typeLabel = new Label(administrationGroup, SWT.NONE);
        typeLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        typeLabel.setLayoutData(new GridData());
        typeLabel.setAlignment(SWT.RIGHT);
        typeLabel.setText("Type* :"); // Type label

        accountTypeControler = new ComboControler(administrationGroup,
                ComboDaoDataLuAccountTypeSGA.getInstance());
        accountTypeControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridData gd_type = new GridData(SWT.FILL, SWT.CENTER, true, false);
        accountTypeControler.getCombo().setLayoutData(gd_type);

        Label entityLabel = new Label(administrationGroup, SWT.NONE);
        entityLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        entityLabel.setLayoutData(new GridData());
        entityLabel.setAlignment(SWT.RIGHT);
        entityLabel.setText("Profile :"); // Entity label

        entityControler = new ComboControler(administrationGroup,
                ComboDaoDataLuAccountEntitySGA.getInstance());
        entityControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        GridData gd_entity = new GridData(SWT.FILL, SWT.CENTER, true, false);
        entityControler.getCombo().setLayoutData(gd_entity);

        Label siretLabel = new Label(administrationGroup, SWT.NONE);
        siretLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        GridData gd_siretLabel = new GridData();
        siretLabel.setLayoutData(gd_siretLabel);
        siretLabel.setText("Siret :");

        siret = new Text(administrationGroup, SWT.BORDER);
        siret.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd_siret = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd_siret.widthHint = 172;
        siret.setLayoutData(gd_siret);

        Label vSegLabel = new Label(administrationGroup, SWT.NONE);
        vSegLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        vSegLabel.setLayoutData(new GridData());
        vSegLabel.setAlignment(SWT.RIGHT);
        vSegLabel.setText("V. Segment :");

        macroNafControler = new ComboControler(administrationGroup,
                ComboDaoDataLuMacroNafSGA.getInstance());
        macroNafControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridData gd_vSeg = new GridData(SWT.FILL, SWT.CENTER, true, false);
        macroNafControler.getCombo().setLayoutData(gd_vSeg);

        Label nafLabel = new Label(administrationGroup, SWT.NONE);
        nafLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        GridData gd_nafLabel = new GridData();
        nafLabel.setLayoutData(gd_nafLabel);
        nafLabel.setText("NAF :");

        nafControler = new ComboControler(administrationGroup,
                ComboDaoDataLuNafSGA.getInstance());
        nafControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // Choosing a NAF updates the activity text and the macro NAF combo.
        nafControler.getCombo().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                nafSelected();
            }
        });

        // On key release, an empty combo text clears the NAF, the macro NAF and the activity. Any
        // other text calls nafSelected, which acts on the combo's current selection.
        nafControler.getCombo().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent keyEvent) {
                Combo cmb = (Combo) keyEvent.getSource();
                if (cmb.getText().equals("")) {
                    activity.setText("");
                    nafControler.setSelection(null);
                    macroNafControler.setSelection(null);
                } else {
                    nafSelected();
                }
            }
        });

        nafControler.getCombo().setVisibleItemCount(12);
        GridData gd_naf = new GridData(SWT.FILL, SWT.CENTER, true, false);
        nafControler.getCombo().setLayoutData(gd_naf);

        Label activityLabel = new Label(administrationGroup, SWT.NONE);
        activityLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        activityLabel.setLayoutData(new GridData());
        activityLabel.setText("Activity :");

        activity = new Text(administrationGroup, SWT.BORDER | SWT.READ_ONLY);
        activity.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd_activity = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd_activity.widthHint = 172;
        activity.setLayoutData(gd_activity);

        Label entitySizeLabel = new Label(administrationGroup, SWT.NONE);
        entitySizeLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        entitySizeLabel.setLayoutData(new GridData());
        entitySizeLabel.setText("Staff :"); // Entity Size Label
        // The second setText replaces the first, so the label reads "Staff* :".
        entitySizeLabel.setText("Staff* :");

        empSizingControler = new ComboControler(administrationGroup,
                ComboDaoDataLuEmpSizingSGA.getInstance());
        empSizingControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridData gd_entitySize = new GridData(SWT.FILL, SWT.CENTER, false,
                false);
        empSizingControler.getCombo().setLayoutData(gd_entitySize);

        Label segmentLabel = new Label(administrationGroup, SWT.NONE);
        segmentLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        segmentLabel.setLayoutData(new GridData());
        segmentLabel.setText("Segment :");

        accountSegmentControler = new ComboControler(administrationGroup,
                ComboDaoDataLuAccountSegmentSGA.getInstance());
        accountSegmentControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        GridData gd_segment = new GridData(SWT.FILL, SWT.CENTER, false, false);
        accountSegmentControler.getCombo().setLayoutData(gd_segment);

        Label sourceLabel = new Label(administrationGroup, SWT.NONE);
        sourceLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        sourceLabel.setLayoutData(new GridData());
        sourceLabel.setText("Source :");

        accountSourceControler = new ComboControler(administrationGroup,
                ComboDaoDataLuAccountSourceSGA.getInstance());
        accountSourceControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridData gd_source = new GridData(SWT.FILL, SWT.CENTER, false, false);
        accountSourceControler.getCombo().setLayoutData(gd_source);

        addressGroup = new Group(parent, SWT.NONE);
        addressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
        addressGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        addressGroup.setBackground(GuiUtils.getColor(240, 240, 240));
        FormData fd_addressGroup = new FormData();
        fd_addressGroup.top = new FormAttachment(0, 5);
        fd_addressGroup.left = new FormAttachment(administrationGroup, 5,
                SWT.RIGHT);
        addressGroup.setLayoutData(fd_addressGroup);
        addressGroup.setText("Address");
        GridLayout addressGridLayout = new GridLayout();
        addressGridLayout.numColumns = 2;
        addressGroup.setLayout(addressGridLayout);

        Label streetLabel = new Label(addressGroup, SWT.NONE);
        streetLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        streetLabel.setLayoutData(new GridData());
        streetLabel.setAlignment(SWT.RIGHT);
        streetLabel.setText("Street* :");

        street1 = new Text(addressGroup, SWT.BORDER);
        street1.setTextLimit(30);
        street1.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd_street1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        street1.setLayoutData(gd_street1);

        Label street2Label = new Label(addressGroup, SWT.NONE);
        street2Label.setFont(GuiUtils.getFont(10, SWT.BOLD));
        street2Label.setLayoutData(new GridData());
        street2Label.setAlignment(SWT.RIGHT);

        street2 = new Text(addressGroup, SWT.BORDER);
        street2.setTextLimit(30);
        street2.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd_street2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        street2.setLayoutData(gd_street2);

        Label street3Label = new Label(addressGroup, SWT.NONE);
        street3Label.setFont(GuiUtils.getFont(10, SWT.BOLD));
        street3Label.setLayoutData(new GridData());

        street3Label.setAlignment(SWT.RIGHT);

        street3 = new Text(addressGroup, SWT.BORDER);
        street3.setTextLimit(30);
        street3.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd_street3 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        street3.setLayoutData(gd_street3);

        Label postalLabel = new Label(addressGroup, SWT.NONE);
        postalLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));

        postalLabel.setLayoutData(new GridData());
        postalLabel.setAlignment(SWT.RIGHT);
        postalLabel.setText("Postal* :");

        postal = new Text(addressGroup, SWT.BORDER);
        postal.setTextLimit(10);
        postal.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd_postal = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd_postal.widthHint = 81;
        postal.setLayoutData(gd_postal);

        Label cityLabel = new Label(addressGroup, SWT.NONE);
        cityLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        cityLabel.setLayoutData(new GridData());
        cityLabel.setAlignment(SWT.RIGHT);
        cityLabel.setText("City* :");

        city = new Text(addressGroup, SWT.BORDER);
        city.setTextLimit(25);
        city.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridData gd_city = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd_city.widthHint = 161;
        city.setLayoutData(gd_city);

        Label countryLabel = new Label(addressGroup, SWT.NONE);
        countryLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        countryLabel.setLayoutData(new GridData());
        countryLabel.setAlignment(SWT.RIGHT);
        countryLabel.setText("Country* :");

        countryControler = new ComboControler(addressGroup,
                ComboDaoDataLuCountrySGA.getInstance());
        countryControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridData gd_country = new GridData(SWT.FILL, SWT.CENTER, true, false);
        countryControler.getCombo().setLayoutData(gd_country);

        Label phoneLabel = new Label(addressGroup, SWT.NONE);
        phoneLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        GridData gd_phoneLabel = new GridData(SWT.LEFT, SWT.CENTER, false,
                false);
        phoneLabel.setLayoutData(gd_phoneLabel);
        phoneLabel.setText("Phone* :");

        phone = new Text(addressGroup, SWT.BORDER);
        phone.setTextLimit(20);
        phone.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd_phone = new GridData(SWT.FILL, SWT.CENTER, true, false);
        phone.setLayoutData(gd_phone);

        Label faxLabel = new Label(addressGroup, SWT.NONE);
        faxLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        faxLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        faxLabel.setText("Fax :");

        fax = new Text(addressGroup, SWT.BORDER);
        fax.setTextLimit(20);
        fax.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridData gd_fax = new GridData(SWT.FILL, SWT.CENTER, true, false);
        fax.setLayoutData(gd_fax);

        Label websiteLabel = new Label(addressGroup, SWT.NONE);
        websiteLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        websiteLabel
                .setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        websiteLabel.setText("Website :");

        website = new Text(addressGroup, SWT.BORDER);
        website.setTextLimit(150);
        website.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd_website = new GridData(SWT.FILL, SWT.CENTER, true, false);
        website.setLayoutData(gd_website);

        Label deliveryAddresseLabel = new Label(addressGroup, SWT.NONE);
        deliveryAddresseLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        deliveryAddresseLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
                false, false));
        deliveryAddresseLabel.setText("Def. Deliv.* :");

        deliveryAddresseControler = new ComboControler(addressGroup,
                new ComboDaoDataGroupAddresse());

        deliveryAddresseControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridData gd_deliveryAddresse = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        deliveryAddresseControler.getCombo().setLayoutData(gd_deliveryAddresse);

        Label lblvisible = new Label(addressGroup, SWT.NONE);
        lblvisible.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblvisible.setText("Address visible on web");
        chk_visible = new Button(addressGroup, SWT.CHECK);

        Label lbldonotfax = new Label(addressGroup, SWT.NONE);
        lbldonotfax.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lbldonotfax.setText("Do Not Fax");
        chk_donotfax = new Button(addressGroup, SWT.CHECK);

        Label lblInfosRedistribuable = new Label(addressGroup, SWT.NONE);
        lblInfosRedistribuable.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblInfosRedistribuable.setText("Information Redistribuable");
        chk_infoRedist = new Button(addressGroup, SWT.CHECK);

        parcGroup = new Group(parent, SWT.NONE);
        // The administration group's bottom is tied to the top of the parc group, so the two share
        // the vertical space.
        fd_administrationGroup.bottom = new FormAttachment(parcGroup, -5, SWT.TOP);
        parcGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
        parcGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        parcGroup.setText("Parc");

        FormData fd_parcGroup = new FormData();
        fd_parcGroup.top = new FormAttachment(administrationGroup, 5);
        fd_parcGroup.left = new FormAttachment(administrationGroup, 0, SWT.LEFT);
        fd_parcGroup.bottom = new FormAttachment(100, -30);
        parcGroup.setLayoutData(fd_parcGroup);
        parcGroup.setLayout(new FormLayout());

        supParcButton = new Button(parent, SWT.NONE);
        supParcButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                supParc();

            }
        });
        supParcButton.setFont(GuiUtils.getFont(14, SWT.BOLD));
        FormData fd_supParcButton = new FormData();
        fd_supParcButton.width = 30;
        fd_supParcButton.height = 30;
        supParcButton.setLayoutData(fd_supParcButton);
        supParcButton.setText(" - ");

        addParcButton = new Button(parent, SWT.NONE);
        // The parc group stops 5 px left of the + button. The - button is placed under the +
        // button, right-aligned with it and 30 px wide.
        fd_parcGroup.right = new FormAttachment(addParcButton, -5, SWT.LEFT);
        fd_supParcButton.left = new FormAttachment(addParcButton, -30, SWT.RIGHT);
        fd_supParcButton.right = new FormAttachment(addParcButton, 0, SWT.RIGHT);
        fd_supParcButton.top = new FormAttachment(addParcButton, 5, SWT.BOTTOM);
        addParcButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                addParc();
            }
        });
        FormData fd_addParcButton = new FormData();
        fd_addParcButton.right = new FormAttachment(100, -5);
        // The + button is aligned 8 px below the top of the parc group and 5 px from the right
        // edge.
        fd_addParcButton.top = new FormAttachment(parcGroup, 8, SWT.TOP);
        fd_addParcButton.height = 30;
        fd_addParcButton.width = 30;
        addParcButton.setLayoutData(fd_addParcButton);
        addParcButton.setFont(GuiUtils.getFont(12, SWT.BOLD));
        addParcButton.setText(" + ");

        tableDirtyControler = new SampleDirtyControledImpl();

        tableViewer = new TableViewer(parcGroup, SWT.BORDER
                | SWT.FULL_SELECTION);
        // Tab moves between cells within a row and also across rows of the table.
        TableViewerEditor
                .create(tableViewer,
                        new ColumnViewerEditorActivationStrategy(tableViewer),
                        ColumnViewerEditor.TABBING_CYCLE_IN_ROW
                                | ColumnViewerEditor.TABBING_VERTICAL
                                | ColumnViewerEditor.TABBING_HORIZONTAL);
        table = tableViewer.getTable();

        FormData fd_table = new FormData();
        fd_table.top = new FormAttachment(0, 0);
        fd_table.left = new FormAttachment(0, 0);
        fd_table.right = new FormAttachment(100, 0);
        fd_table.bottom = new FormAttachment(100, 0);
        table.setLayoutData(fd_table);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        TableColumn lobTableColumn = new TableColumn(table, SWT.NONE);
        lobTableColumn.setWidth(100);
        lobTableColumn.setText(LOB);

        TableColumn manufTableColumn = new TableColumn(table, SWT.NONE);
        manufTableColumn.setWidth(100);
        manufTableColumn.setText(MANUFACTURER);

        TableColumn qtyTableColumn = new TableColumn(table, SWT.NONE);
        qtyTableColumn.setWidth(100);
        qtyTableColumn.setText(QUANTITY);

        TableColumn dateTableColumn = new TableColumn(table, SWT.NONE);
        dateTableColumn.setWidth(100);
        dateTableColumn.setText(BUYING_DATE);

        // The editor types match the values returned by getValue: LOB and manufacturer objects for
        // the combos, a String for the quantity text editor and a Date for the date editor.
        parcEditors = new CellEditor[4];
        parcEditors[0] = new ComboViewerCellEditor(table,
                ComboDaoDataCatBasicTreeLobSGA.getInstance());
        parcEditors[1] = new ComboViewerCellEditor(table,
                ComboDaoDataManufacturerSGA.getInstance());
        ((CCombo) parcEditors[1].getControl()).setVisibleItemCount(16);
        parcEditors[2] = new TextCellEditor(table);
        parcEditors[3] = new DateCellEditor(table);
        tableViewer.setCellEditors(parcEditors);

        String[] headers = { LOB, MANUFACTURER, QUANTITY, BUYING_DATE };

        tableViewer.setColumnProperties(headers);

        tableViewer.setCellModifier(new ICellModifier() {
            @Override
            public boolean canModify(Object element, String property) {
                // Every column uses the same rule: editing is allowed only when bit 1 of the
                // current user's ".Parc" permission is set.
                if ((EmpFactory.getInstance().isGuiComponentAllowed(
                        UserContextSGS.getInstance().getSystemUserId(), ID
                                + ".Parc") & 1) == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            // Returns the model value for the column index resolved from the property. A fetch
            // failure is logged and gives null. The quantity goes through String.valueOf, so a
            // null quantity becomes the text "null".
            @Override
            public Object getValue(Object element, String property) {

                if (element instanceof CustParcClient) {
                    CustParcClient item = (CustParcClient) element;

                    int idx = GuiUtils.getViewerPropertyIndex(tableViewer,
                            property);

                    switch (idx) {

                    case 0:// LOB
                        try {

                            return item.getCatBasicTree();

                        } catch (FetchException e3) {
                            LOGGER.error("On account " + item.getParcId() + " # "
                                    + e3.getMessage(), e3);
                        }

                        break;
                    case 1:
                        try {

                            return item.getCatManufacturer();

                        } catch (FetchException e3) {
                            LOGGER.error("On account " + item.getParcId() + " # "
                                    + e3.getMessage(), e3);
                        }
                        break;
                    case 2:

                        return String.valueOf(item.getParc());
                    case 3:
                        return item.getLastBoughtDate();
                    }
                }
                return null;
            }

            // The element received here is the TableItem, so the parc object is taken from its
            // data. A null combo value leaves the row unchanged. The manufacturer column also
            // accepts a CustAccountClient, which is set as the row's account.
            @Override
            public void modify(Object element, String property, Object value) {

                if (element != null) {

                    Object object = ((TableItem) element).getData();

                    if (object instanceof CustParcClient) {
                        CustParcClient item = (CustParcClient) object;
                        int columnIndex = GuiUtils.getViewerPropertyIndex(
                                tableViewer, property);

                        try {

                            if (columnIndex == 0) {

                                if (value != null) {
                                    item.setCatBasicTree((CatBasicTreeClient) value);
                                }

                            } else if (columnIndex == 1) {
                                if (value != null) {

                                    if (value instanceof CustAccountClient) {
                                        item.setCustAccount((CustAccountClient) value);
                                    } else if (value instanceof CatManufacturerClient) {
                                        item.setCatManufacturer((CatManufacturerClient) value);
                                    }

                                }
                            } else if (columnIndex == 2) {

                                // Text that is not a valid long throws NumberFormatException,
                                // which is swallowed. The quantity keeps its old value, but the
                                // row is still marked dirty and refreshed.
                                item.setParc(Long.valueOf((String) value));

                            } else if (columnIndex == 3) {
                                item.setLastBoughtDate((Date) value);

                            }
                        } catch (NumberFormatException nfe) {
                        }

                        tableDirtyControler.getDirtyState().dirty();

                        tableViewer.refresh(item);

                    }
                }
            }
        });
        // The parc group is given its preferred size once, right after the table is built.
        parcGroup.setSize(parcGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        tableViewer.setContentProvider(BelrorexContentProviderSGA
                .getInstance());
        // Renders the four columns from the parc object. Dates use the dd_MM_yyyy formatter, and a
        // null date gives null. A fetch failure gives "", a non-parc element "ERROR", and a column
        // outside 0 to 3 "unknown".
        tableViewer.setLabelProvider(new ITableLabelProvider() {
            @Override
            public void removeListener(ILabelProviderListener listener) {

            }

            @Override
            public boolean isLabelProperty(Object element, String property) {

                return false;
            }

            @Override
            public void dispose() {

            }

            @Override
            public void addListener(ILabelProviderListener listener) {

            }

            @Override
            public String getColumnText(Object element, int columnIndex) {

                if (element instanceof CustParcClient) {

                    CustParcClient parc = (CustParcClient) element;

                    try {

                        switch (columnIndex) {

                        case 0: // LOB

                            if (parc.getCatBasicTree() != null) {
                                return parc.getCatBasicTree().getName();
                            } else {
                                return "";
                            }

                        case 1:// MANUFACTURER

                            if (parc.getCatManufacturer() != null) {
                                return parc.getCatManufacturer().getName();
                            } else {
                                return "";
                            }

                        case 2:// QUANTITY

                            return String.valueOf(parc.getParc());

                        case 3:// BUYING DATE

                            if (parc.getLastBoughtDate() != null) {
                                return Convertion.dateFormatter_dd_MM_yyyy
                                        .format(parc.getLastBoughtDate());
                            } else {
                                return null;
                            }
                        }
                    } catch (FetchException e) {
                        return "";
                    }
                } else {
                    return "ERROR";
                }
                return "unknown"; // unknown column
            }

            @Override
            public Image getColumnImage(Object element, int columnIndex) {
                return null;
            }
        });

        // The finance group sits to the right of the address group at the same top, and stretches
        // to 5 px from the right edge.
        financeGroup = new Group(parent, SWT.NONE);
        financeGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout financeGridLayout = new GridLayout();
        financeGridLayout.numColumns = 2;
        financeGroup.setLayout(financeGridLayout);
        FormData fd_group = new FormData();
        fd_group.right = new FormAttachment(100, -5);
        fd_group.top = new FormAttachment(addressGroup, 0, SWT.TOP);
        fd_group.left = new FormAttachment(addressGroup, 5, SWT.RIGHT);

        financeGroup.setLayoutData(fd_group);
        financeGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
        financeGroup.setBackground(GuiUtils.getColor(240, 240, 240));
        financeGroup.setText("Finance");

        Label lblAccountancyNumber = new Label(financeGroup, SWT.NONE);
        lblAccountancyNumber.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblAccountancyNumber.setText("Accountancy Number :");

        txt_AccountancyNumber = new Text(financeGroup, SWT.BORDER);

        GridData gd_txtAccountancyNumber = new GridData(SWT.FILL, SWT.CENTER,
                true, false);
        txt_AccountancyNumber.setLayoutData(gd_txtAccountancyNumber);

        Label lblIntraVat = new Label(financeGroup, SWT.NONE);
        lblIntraVat.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblIntraVat.setText("Intra Vat :");

        txt_IntraVat = new Text(financeGroup, SWT.BORDER);

        GridData gd_IntraVat = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txt_IntraVat.setLayoutData(gd_IntraVat);

        Label lblPaymentMode = new Label(financeGroup, SWT.NONE);
        lblPaymentMode.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblPaymentMode.setText("Payment Mode :");

        paymentModeControler = new ComboControler(financeGroup,
                ComboDaoDataLuPaymentModeSGA.getInstance());
        GridData gd_cmbPaymentMode = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        gd_cmbPaymentMode.minimumWidth = 130;
        paymentModeControler.getCombo().setLayoutData(gd_cmbPaymentMode);

        Label lblPaymentTerm = new Label(financeGroup, SWT.NONE);
        lblPaymentTerm.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblPaymentTerm.setText("Payment Term :");

        paymentTermControler = new ComboControler(financeGroup,
                ComboDaoDataLuPaymentTermSGA.getInstance());

        GridData gd_cmbPaymentTerm = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        gd_cmbPaymentTerm.minimumWidth = 130;
        paymentTermControler.getCombo().setLayoutData(gd_cmbPaymentTerm);

        Label lblPaymentTermDelay = new Label(financeGroup, SWT.NONE);
        lblPaymentTermDelay.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblPaymentTermDelay.setText("Payment Term Delay :");

        paymentTermDelayControler = new ComboControler(financeGroup,
                ComboDaoDataLuPaymentTermDelaySGA.getInstance());
        GridData gd_cmbPaymentTermDelay = new GridData(SWT.FILL, SWT.CENTER,
                true, false);
        paymentTermDelayControler.getCombo().setLayoutData(
                gd_cmbPaymentTermDelay);

        Label paymentTriggerLabel = new Label(financeGroup, SWT.NONE);
        paymentTriggerLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        paymentTriggerLabel.setText("Payment Trigger :");

        paymentTriggerControler = new ComboControler(financeGroup,
                ComboDaoDataLuPaymentTriggerSGA.getInstance());
        GridData gd_cmbPaymentTrigger = new GridData(SWT.FILL, SWT.CENTER,
                true, false);
        paymentTriggerControler.getCombo().setLayoutData(gd_cmbPaymentTrigger);

        Label separatorLabel1 = new Label(financeGroup, SWT.HORIZONTAL
                | SWT.SEPARATOR);
        separatorLabel1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                false, false, 2, 1));

        Label externalCreditLineLabel = new Label(financeGroup, SWT.NONE);
        externalCreditLineLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        externalCreditLineLabel.setText("External Credit HT :");

        txt_ExtCreditLine = new Text(financeGroup, SWT.BORDER);
        GridData gd_txtExtCreditLine = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        txt_ExtCreditLine.setLayoutData(gd_txtExtCreditLine);

        Label internalCreditLineLabel = new Label(financeGroup, SWT.NONE);
        internalCreditLineLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        internalCreditLineLabel.setText("Internal Credit HT :");

        txt_IntCreditLine = new Text(financeGroup, SWT.BORDER);
        GridData gd_txtIntCreditLine = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        txt_IntCreditLine.setLayoutData(gd_txtIntCreditLine);

        Label currentCreditLineLabel = new Label(financeGroup, SWT.NONE);
        currentCreditLineLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
        currentCreditLineLabel.setText("Current Credit TTC :");

        // Current credit is read-only and shown as stored. validateInput never writes it back.
        txt_CurCreditLine = new Text(financeGroup, SWT.BORDER | SWT.READ_ONLY);
        txt_CurCreditLine.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_INFO_BACKGROUND));
        GridData gd_txtCurCreditLine = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        txt_CurCreditLine.setLayoutData(gd_txtCurCreditLine);

        Label separatorLabel2 = new Label(financeGroup, SWT.HORIZONTAL
                | SWT.SEPARATOR);
        separatorLabel2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                false, false, 2, 1));

        Label lblpaperInvoice = new Label(financeGroup, SWT.NONE);
        lblpaperInvoice.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblpaperInvoice.setText("Send Paper Invoice");

        chk_paperInvoice = new Button(financeGroup, SWT.CHECK);

        Label lblPartialInvoiceAllowed = new Label(financeGroup, SWT.NONE);
        lblPartialInvoiceAllowed.setFont(GuiUtils.getFont(10, SWT.BOLD));
        lblPartialInvoiceAllowed.setText("Allow Partial Invoice");

        chk_PartialInvoiceAllowed = new Button(financeGroup, SWT.CHECK);

        // The owner label sits 10 px below the parc group, and its combo is vertically centred on
        // the label with a fixed width of 100.
        Label lblOwner = new Label(parent, SWT.NONE);
        lblOwner.setFont(GuiUtils.getFont(10, SWT.BOLD));
        FormData fd_lblOwner = new FormData();
        fd_lblOwner.left = new FormAttachment(parcGroup, 5, SWT.LEFT);
        fd_lblOwner.top = new FormAttachment(parcGroup, 10, SWT.BOTTOM);
        lblOwner.setLayoutData(fd_lblOwner);
        lblOwner.setText("Owner :");

        ownerControler = new ComboControler(parent,
                ComboDaoDataOwnerSGA.getInstance());
        ownerControler.getCombo().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        FormData fd_combo = new FormData();
        fd_combo.top = new FormAttachment(lblOwner, 0, SWT.CENTER);
        fd_combo.left = new FormAttachment(lblOwner, 5, SWT.RIGHT);
        fd_combo.width = 100;
        ownerControler.getCombo().setLayoutData(fd_combo);

        // The check composite has no children here and serves as an anchor. Its bottom replaces
        // the parc group's earlier top attachment to the administration group.
        final Composite cmp_check = new Composite(parent, SWT.NONE);
        fd_parcGroup.top = new FormAttachment(cmp_check, 5, SWT.BOTTOM);
        cmp_check.setBackground(GuiUtils.getColor(240, 240, 240));
        GridLayout gl_check = new GridLayout();
        gl_check.numColumns = 2;

        cmp_check.setLayout(gl_check);

        FormData fd_composite = new FormData();
        fd_composite.right = new FormAttachment(100, -5);
        fd_composite.top = new FormAttachment(financeGroup, 5, SWT.BOTTOM);
        fd_composite.left = new FormAttachment(financeGroup, 0, SWT.LEFT);
        cmp_check.setLayoutData(fd_composite);

    }

    /**
     * Shows the selected NAF's name and selects each macro NAF whose nafMin to nafMax range
     * contains the NAF id, compared case-insensitively. When several ranges match, the last one
     * wins; when none match, the previous macro selection stays. Example: id "B10" falls within
     * "B01" to "B20".
     */
    private void nafSelected() {

        if (nafControler.getSelection()!= null){
            activity.setText(((LuNafClient) nafControler.getSelection()).getName());
            
            // LOOK FOR THE MACRONAF WHOSE RANGE CONTAINS THE NAF AND SELECT IT
            
            for (IClient macroNaf : macroNafControler.getInput()) {
                if (((LuMacroNafClient) macroNaf)
                        .getNafMin()
                        .compareToIgnoreCase(
                                ((LuNafClient) nafControler.getSelection())
                                        .getNafId()) <= 0) {
                    if (((LuMacroNafClient) macroNaf)
                            .getNafMax()
                            .compareToIgnoreCase(
                                    ((LuNafClient) nafControler.getSelection())
                                            .getNafId()) >= 0) {
                        macroNafControler.setSelection(macroNaf);

                    }
                }
            }
                } else{
                    activity.setText("");
                    macroNafControler.setSelection(null);

                }
    }

    @Override
    public Control getControl() {
        // Returns null even though createContents builds widgets.
        return null;
    }

    @Override
    public ClientTag getClientTag() {
        return TAG;
    }

    /**
     * True once setInput has received a non-null client.
     */
    public boolean hasInput() {

        if (input != null) {
            return true;
        }
        return false;
    }

    /**
     * Clears the input first, so a null client leaves input null and the widgets untouched. A
     * persisted account is replaced by the copy from fetchCustParcs, loaded with its parc rows
     * under this form's tag. A failure is logged and the passed object is kept. initdatas then
     * fills the widgets.
     */
    @Override
    public void setInput(IClient newInput) {

        input = null;

        if (newInput != null) {

            input = (CustAccountClient) newInput;

            if (!getInput().isVolatile()) {

                try {
                    input = CustFactory.getInstance().fetchCustParcs(
                            ((CustAccountClient) newInput).getAccountId(),
                            getClientTag());
                } catch (Exception e) {
                    LOGGER.error("", e);
                }

            }

            initdatas();
        }
    }

    @Override
    public boolean inputNeedLocking() {
        // Callers are told this input needs locking.
        return true;
    }

    @Override
    public void repaint() {
    }

    @Override
    public String getGuiId() {
        return ID;
    }

    /**
     * Each widget is registered under ID plus its field name; combos are registered through their
     * underlying Combo. The fields are read directly, so this must be called after createContents.
     */
    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {

        List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();

        parts.add(new GuiPartToControl(ID, txt_AccountancyNumber, ID
                + ".txt_AccountancyNumber"));
        parts.add(new GuiPartToControl(ID, txt_IntraVat, ID
                + ".txt_IntraVat"));
        
        parts.add(new GuiPartToControl(ID, txt_CurCreditLine, ID
                + ".txt_CurCreditLine"));
        parts.add(new GuiPartToControl(ID, txt_IntCreditLine, ID
                + ".txt_IntCreditLine"));
        parts.add(new GuiPartToControl(ID, txt_ExtCreditLine, ID
                + ".txt_ExtCreditLine"));
        parts.add(new GuiPartToControl(ID, icomId, ID + ".icomId"));
        parts.add(new GuiPartToControl(ID, name, ID + ".name"));
        parts.add(new GuiPartToControl(ID, website, ID + ".website"));
        parts.add(new GuiPartToControl(ID, fax, ID + ".fax"));

        parts.add(new GuiPartToControl(ID, phone, ID + ".phone"));
        parts.add(new GuiPartToControl(ID, postal, ID + ".postal"));
        parts.add(new GuiPartToControl(ID, city, ID + ".city"));
        parts.add(new GuiPartToControl(ID, street2, ID + ".street2"));
        parts.add(new GuiPartToControl(ID, street1, ID + ".street1"));
        parts.add(new GuiPartToControl(ID, activity, ID + ".activity"));
        parts.add(new GuiPartToControl(ID, siret, ID + ".siret"));
        parts.add(new GuiPartToControl(ID, street3, ID + ".street3"));
        parts.add(new GuiPartToControl(ID, countryControler.getCombo(), ID
                + ".countryControler"));
        parts.add(new GuiPartToControl(ID,
                accountSegmentControler.getCombo(), ID
                        + ".accountSegmentControler"));
        parts.add(new GuiPartToControl(ID, accountSourceControler.getCombo(),
                ID + ".accountSourceControler"));
        parts.add(new GuiPartToControl(ID, accountTypeControler.getCombo(),
                ID + ".accountTypeControler"));
        parts.add(new GuiPartToControl(ID, empSizingControler.getCombo(),
                ID + ".empSizingControler"));
        parts.add(new GuiPartToControl(ID, entityControler.getCombo(),
                ID + ".entityControler"));
        parts.add(new GuiPartToControl(ID, paymentModeControler.getCombo(),
                ID + ".paymentModeControler"));
        parts.add(new GuiPartToControl(ID, paymentTermControler.getCombo(),
                ID + ".paymentTermControler"));
        parts.add(new GuiPartToControl(ID,
                paymentTermDelayControler.getCombo(), ID
                        + ".paymentTermDelayControler"));
        parts.add(new GuiPartToControl(ID,
                paymentTriggerControler.getCombo(), ID
                        + ".paymentTriggerControler"));
        
        parts.add(new GuiPartToControl(ID, macroNafControler.getCombo(),
                ID + ".macroNafControler"));
        parts.add(new GuiPartToControl(ID, nafControler.getCombo(),
                ID + ".nafControler"));
        parts.add(new GuiPartToControl(ID,
                ownerControler.getCombo(), ID
                        + ".ownerControler"));
        parts.add(new GuiPartToControl(ID,
                deliveryAddresseControler.getCombo(), ID
                        + ".deliveryAddresseControler"));
        parts.add(new GuiPartToControl(ID, chk_donotfax, ID + ".chk_donotfax"));
        parts.add(new GuiPartToControl(ID, chk_infoRedist, ID + ".chk_infoRedist"));
        parts.add(new GuiPartToControl(ID, chk_paperInvoice, ID + ".chk_paperInvoice"));
        parts.add(new GuiPartToControl(ID, chk_PartialInvoiceAllowed, ID + ".chk_PartialInvoiceAllowed"));
        parts.add(new GuiPartToControl(ID, chk_visible, ID + ".chk_visible"));

        // Unlike the widgets, the parc table's dirty controller is registered with two extra false
        // arguments.
        parts.add(new GuiPartToControl(ID, tableDirtyControler, ID
                + ".tableDirtyControler", false, false));

        return parts;
    }

    @Override
    public List<Action> getActions() {
        return new ArrayList<Action>();
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        return null;
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
        return new ArrayList<ContexteMenu>();
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
        // Accepts any CustAccountClient, volatile or stored.
        return (daoClient instanceof CustAccountClient);
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
        // Always false, whatever client is passed.
        return false;
    }

    @Override
    public String getTitle() {
        return "Modify Customer";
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
