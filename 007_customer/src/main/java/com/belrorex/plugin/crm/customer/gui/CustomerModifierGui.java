/*
 * Builds an SWT form for editing one customer account and moves data both ways between the form
 * and that account. createContents builds the widgets and must run first, since most other methods
 * read the fields it fills in. setInput stores the account and copies its values into the widgets
 * through initdatas. validateInput checks the widgets and writes them back onto the same account
 * object in place, ending with validateParc for the parc list. The parc table edits the account's
 * parc objects directly through a cell modifier and marks a separate dirty-state controller; bit 1
 * of isGuiComponentAllowed decides whether parcs can be edited and whether incomplete payment
 * conditions block validation.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.cust.CustParcClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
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
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dialog.InputValidations;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SampleDirtyControledImpl;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.common.swt.DateCellEditor;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.main.tool.ComboDaoDataCatBasicTreeLob;
import com.belrorex.main.tool.ComboDaoDataLuAccountEntity;
import com.belrorex.main.tool.ComboDaoDataLuAccountSegment;
import com.belrorex.main.tool.ComboDaoDataLuAccountSource;
import com.belrorex.main.tool.ComboDaoDataLuAccountType;
import com.belrorex.main.tool.ComboDaoDataLuCountry;
import com.belrorex.main.tool.ComboDaoDataLuEmpSizing;
import com.belrorex.main.tool.ComboDaoDataLuMacroNaf;
import com.belrorex.main.tool.ComboDaoDataLuNaf;
import com.belrorex.main.tool.ComboDaoDataLuPaymentMode;
import com.belrorex.main.tool.ComboDaoDataLuPaymentTerm;
import com.belrorex.main.tool.ComboDaoDataLuPaymentTermDelay;
import com.belrorex.main.tool.ComboDaoDataLuPaymentTrigger;
import com.belrorex.main.tool.ComboDaoDataLuReoccurPeriod;
import com.belrorex.main.tool.ComboDaoDataManufacturer;
import com.belrorex.main.tool.ComboDaoDataOwner;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.plugin.crm.customer.tool.ComboDaoDataGroupAddresse;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.SiretSiren;
import com.belrorex.utils.gui.GuiUtil;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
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
import org.eclipse.swt.graphics.Point;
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
 * GUI part used to modify a customer account
 * 
 */
public class CustomerModifierGui implements IGuiBelrorex {

	/** Plugin-level Identity */
	public static final String ID = CustomerModifierGui.class.getCanonicalName();

	/**
	 * Created once per class load from ID through the shared ClientPoolTagger singleton;
	 * getClientTag returns this same tag for every instance of the form.
	 */
	public static final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);

	private static final Logger LOGGER = Logger.getLogger(CustomerModifierGui.class);

	/**
	 * These four strings serve both as table column header texts and as the viewer's column
	 * property names, and GuiUtil.getViewerPropertyIndex maps a property back to its position.
	 * Their order in headers must therefore match the column order and the parcEditors order.
	 */
	private static final String LOB = "LOB";

	private static final String MANUFACTURER = "Manufacturer";

	private static final String QUANTITY = "Quantity";

	private static final String BUYING_DATE = "Buying Date";

	private Group paymentGroup;

	private Group parcGroup;

	private Group addressGroup;

	private Group administrationGroup;

	private Button addParcButton;

	private Button supParcButton;

	/**
	 * Checkbox state is copied from the account's doNotFax flag in initdatas and written back in
	 * validateInput.
	 */
	private Button chk_donotfax;

	private Button chk_infoRedist;

	/**
	 * Mirrors the current address's isOnline flag; a null flag is shown as unchecked.
	 */
	private Button chk_visible;

	/* Declaration variables */

	private Text txt_AccountancyNumber;

	/**
	 * Read-only display of the account's total credit used; validateInput never writes it back.
	 */
	private Text txt_CurCreditLine;

	/**
	 * Shows the granted credit divided by 1.196; validateInput accepts digits only here and
	 * multiplies by 1.196 again before storing.
	 */
	private Text txt_IntCreditLine;

	/**
	 * Shows the covered credit divided by 1.196, with the same digits-only rule and the same
	 * multiplication on save as the internal credit field.
	 */
	private Text txt_ExtCreditLine;

	/**
	 * External id text; validateInput stores it only when it is in 50000 to 90000 or 1000000 to
	 * 1999999, and skips the check when the value is 0 or the field is disabled.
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

	/**
	 * Read-only text that repeats the selected NAF entry's name; only code writes it, from
	 * initdatas, nafSelected and the NAF key listener.
	 */
	private Text activity;

	private Text siret;

	private Text street3;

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
	 * Its choices depend on the account, because initdatas seeds its DAO with the input before any
	 * selection is made.
	 */
	private ComboControler deliveryAddresseControler;

	/**
	 * Tracks parc table changes apart from the widgets; addParc, supParc and the cell modifier
	 * mark it dirty, and it is handed over in getGuiPartsToControl with the flag false.
	 */
	private SampleDirtyControledImpl tableDirtyControler;

	private TableViewer tableViewer;

	private Table table;

	/**
	 * One editor per table column, by index: 0 and 1 are combo editors for LOB and manufacturer, 2
	 * a text editor for quantity, 3 a date editor. validateParc deactivates all four before
	 * checking.
	 */
	private CellEditor[] parcEditors;

	/**
	 * The account being edited; it stays null until setInput receives a non-null client, and
	 * validateInput and the parc table change it in place.
	 */
	private CustAccountClient input;

	// Global variables

	private Composite parent;

	/**
	 * Get the CustAccountClient client input
	 * 
	 * @return : CustAccountClient
	 */
	public CustAccountClient getInput() {
		// Returns the same object the form edits, so it already carries any values validateInput
		// or the parc table have written.
		return input;
	}

	/**
	 * Add New Parc
	 */
	void addParc() {
		// A new parc takes the first LOB and the first manufacturer from the combo DAO lists, a
		// quantity of 0 and the current date. get(0) throws if either list is empty.
		CustParcClient newParc = CustFactory.getInstance().createVolatileCustParcClient();
		newParc.setCatBasicTree((CatBasicTreeClient) ComboDaoDataCatBasicTreeLob.getInstance().getAllDaoObjects()
				.get(0));
		newParc.setCatManufacturer((CatManufacturerClient) ComboDaoDataManufacturer.getInstance().getAllDaoObjects()
				.get(0));
		newParc.setParc(new Long(0));
		newParc.setLastBoughtDate(new Date());
		// If linking or adding the parc throws FetchException, the dirty mark is skipped and the
		// error is only logged at debug level, but the table is still refreshed below.
		try {
			newParc.setCustAccount(input);
			input.addCustParc(newParc);
			tableDirtyControler.getDirtyState().dirty();
		}
		catch (FetchException e) {
			LOGGER.debug("", e);
		}
		refreshParc();
		// Selects the last row after the refresh; with an empty table the index is -1, which SWT's
		// Table.select ignores.
		table.select(table.getItems().length - 1);
	}

	/**
	 * Suppress selected Parc
	 */
	void supParc() {
		// Removes the data object of every selected row from the account. The dirty mark is set
		// even when the selection is empty; if a removal throws partway, earlier removals stay
		// done and no dirty mark is set.
		TableItem[] sel = table.getSelection();
		try {
			for (int i = 0; i < sel.length; i++) {
				input.removeCustParc((CustParcClient) sel[i].getData());
			}
			tableDirtyControler.getDirtyState().dirty();
		}
		catch (FetchException e) {
			LOGGER.debug("", e);
		}
		refreshParc();
	}

	/**
	 * Initialise visual interface with the input
	 */
	private void initdatas() {

		/**
		 * Get info from account and set the interface
		 */
		try {
			// A null account name skips all widget filling, leaving the widgets as they were,
			// though refreshParc at the end still runs.
			if (input.getName() != null) {

				this.name.setText(input.getName());
				if (input.getIcomNumber() != null) {
					// When there is no external number the id field is not touched.
					this.icomId.setText(String.valueOf(input.getIcomNumber()));
				}
				// External and internal credit are shown divided by 1.196, so a stored covered
				// credit of 1196 appears as 1000; the current credit is shown as stored.
				this.txt_CurCreditLine.setText(Convertion.longDecimalFormatter.format(input.getTotalCreditUsed()));
				this.txt_ExtCreditLine.setText(Convertion.longDecimalFormatter.format(input.getTotalCreditCovered()
						/ 1.196));
				this.txt_IntCreditLine
						.setText(Convertion.longDecimalFormatter.format(input.getTotalCreditGranted()
								/ 1.196));
				this.txt_AccountancyNumber.setText(String.valueOf(input.getAccountancyNumber()));
				this.siret.setText(input.getSiret());
				this.phone.setText(input.getMainPhone());
				this.fax.setText(input.getMainFax());
				this.website.setText(input.getWebUrl());

				// For a persisted account whose persisted current address has id 1, that address
				// is replaced by a new volatile one before the fields are filled, so the address
				// fields below are read from the new address and later edits do not reach the one
				// with id 1.
				if (!input.isVolatile() && !input.getCurrentAddresse().isVolatile()
						&& input.getCurrentAddresse().getAddresseId().equals(Long.valueOf(1L))) {
					input.setCurrentAddresse(CustFactory.getInstance().createVolatileCustAddresse());
				}
				this.street1.setText(input.getCurrentAddresse().getStreet1());
				this.street2.setText(input.getCurrentAddresse().getStreet2());
				this.street3.setText(input.getCurrentAddresse().getStreet3());
				this.postal.setText(input.getCurrentAddresse().getPostalCode());
				this.city.setText(input.getCurrentAddresse().getCity());
				this.chk_visible.setSelection(input.getCurrentAddresse().isIsOnline() == null ? false : input
						.getCurrentAddresse().isIsOnline().booleanValue());

				this.chk_donotfax.setSelection(input.isDoNotFax());
				this.chk_infoRedist.setSelection(input.isInformationRedistribuable());

				// An address flagged as used locks its street, postal and city fields; country,
				// phone and the other fields stay editable.
				if (input.getCurrentAddresse().isUsed() != null && input.getCurrentAddresse().isUsed().booleanValue()) {
					this.street1.setEnabled(false);
					this.street2.setEnabled(false);
					this.street3.setEnabled(false);
					this.postal.setEnabled(false);
					this.city.setEnabled(false);
				}

				// Set deliveryAddresseControler seed
				this.deliveryAddresseControler.setSeed(input);

				// A persisted account gets its stored lookup values selected; a volatile one gets
				// the first item in most combos, no NAF or macro NAF, and the system user as
				// owner.
				if (!input.isVolatile()) {
					accountSourceControler.setSelection(input.getLuAccountSource());
					nafControler.setSelection(input.getLuNaf());
					macroNafControler.setSelection(input.getLuMacroNaf());
					// Fills activity the same way nafSelected does, so the text matches the NAF
					// selection from the start.
					activity.setText(input.getLuNaf() == null ? "" : input.getLuNaf().getName());
					// Any failure while selecting the country is logged, and the combo is left
					// without a selection.
					try {
						countryControler.setSelection(input.getCurrentAddresse().getLuCountry());
					}
					catch (Exception e) {
						LOGGER.error("", e);
						countryControler.setSelection(null);
					}
					accountSegmentControler.setSelection(input.getCurrentSegment());
					accountTypeControler.setSelection(input.getLuAccountType());
					empSizingControler.setSelection(input.getLuEmpSizing());
					entityControler.setSelection(input.getLuAccountEntity());
					ownerControler.setSelection(input.getCurrentOwner());
					deliveryAddresseControler.setSelection(input.getDefaultDeliveryAddresse());
				}
				else {
					// select(0) picks the first combo item directly, unlike setSelection, which
					// takes a lookup object.
					accountSourceControler.getCombo().select(0);

					macroNafControler.setSelection(null);
					nafControler.setSelection(null);
					activity.setText("");
					countryControler.getCombo().select(0);
					accountSegmentControler.getCombo().select(0);
					accountTypeControler.getCombo().select(0);
					empSizingControler.getCombo().select(0);
					entityControler.getCombo().select(0);
					ownerControler.setSelection(ApplicationContext.getInstance().getSystemUser());
					deliveryAddresseControler.getCombo().select(0);
				}

				// Payment combos are set from the account in both branches, whether it is
				// persisted or volatile.
				paymentTriggerControler.setSelection(input.getLuPaymentTrigger());
				paymentTermDelayControler.setSelection(input.getLuPaymentTermDelay());
				paymentTermControler.setSelection(input.getLuPaymentTerm());
				paymentModeControler.setSelection(input.getLuPaymentMode());
			}
		}
		catch (FetchException e) {
			LOGGER.error("", e);
		}
		// Runs even when the name is null or a FetchException stopped the filling above, so the
		// parc table always reflects the current input.
		refreshParc();
	}

	/**
	 * Fulfill the Parc table
	 */
	private void refreshParc() {
		try {
			// The viewer input is the account's own parc list, so the cell modifier edits those
			// same objects.
			final List<CustParcClient> parcs = input.getCustParcs();
			this.tableViewer.setInput(parcs);
		}
		catch (FetchException e) {
			LOGGER.debug("", e);
		}
		// The table gets its preferred size with the height capped at 200 pixels, so a preferred
		// height of 340 becomes 200. The parc group and then the parent are then resized to their
		// new preferred sizes, so the whole form follows the table.
		Point tmp = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (tmp.y > 200) {
			tmp.y = 200;
		}
		// Needs parent and parcGroup from createContents, so refreshParc must not run before the
		// form is built.
		table.setSize(tmp);
		parcGroup.setSize(parcGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		parent.setSize(parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * This function return the targeted object from data list according to the
	 * combo box.
	 * 
	 * @param lu
	 *            {@link IClient} data list
	 * @param combo
	 *            source to find the correct object
	 * @return
	 */
	Object checkCombo(List<?> lu, Combo combo) {
		// Returns the list element at the combo's selected index, or the first element when
		// nothing is selected (index -1). The list order must match the combo items, and an empty
		// list throws.
		final int index = combo.getSelectionIndex();
		if (index > -1) {
			return lu.get(combo.getSelectionIndex());
		}
		return lu.get(0);
	}

	/**
	 * Check if address is up-to-date
	 */
	private void checkCustAddress() {
		/**
		 * Check ist current address is the default one
		 */
		CustAddresseClient address = null;
		try {
			// If reading the current address fails, the error is logged and the address is left as
			// it is.
			address = input.getCurrentAddresse();
		}
		catch (FetchException e) {
			LOGGER.error("", e);
			return;
		}

		// An address without an id is always kept.
		if (address.getAddresseId() == null) {
			return;
		}

		/*
		 * if a stable Account is selected and new address is provided, do a
		 * creation
		 */
		if (address.getAddresseId().longValue() == 1L
				&& (!address.getStreet1().equals(street1.getText())
						|| !address.getStreet2().equals(street2.getText())
						|| !address.getStreet3().equals(street3.getText()) || !address.getCity().equals(city.getText()) || !address
						.getPostalCode().equals(postal.getText()))) {
			// When the current address has id 1 and any of street1, street2, street3, city or
			// postal differs from the form, a new volatile address replaces it, so the setters in
			// validateInput write into the new address and the one with id 1 keeps its values.
			input.setCurrentAddresse(CustFactory.getInstance().createVolatileCustAddresse());
		}
	}

	/**
	 * this methods load UI field into modifyed objects. This will valide input
	 * and apply value
	 * 
	 * @return
	 */
	public boolean validateInput() {
		// A name of only spaces counts as empty. This check runs before anything is written to the
		// account.
		if (name.getText() == null || name.getText().trim().length() == 0) {
			MessageDialog.openWarning(parent.getShell(), "NO NAME", "please enter at least account's Name");
			return false;
		}
		try {

			boolean siret_b;

			// Check SIret/Siren
			if (siret.getText().isEmpty() || siret.getText().equals(input.getSiret())) {
				// An empty siret, or one equal to the stored value, skips parsing and
				// InputValidations, so an unchanged stored value is accepted as it is.
				siret_b = true;
			}
			else {
				// The typed text passes only if SiretSiren classifies it as "SIRET" or "SIREN".
				// isValidSiret then gets the value from getSiretsiren and the account, and a false
				// result stops validation without any dialog from this class.
				SiretSiren siren = new SiretSiren(siret.getText());
				siret_b = siren.getType().equals("SIRET") | siren.getType().equals("SIREN");
				if (!InputValidations.isValidSiret(siren.getSiretsiren(), this.input)) {
					return false;
				}
			}
			// Reached only when a changed, non-empty siret is neither type.
			if (!siret_b) {
				MessageDialog.openWarning(parent.getShell(), "WRONG SIRET",
						"Siret #" + siret.getText() + "# is not valid");

				LOGGER.warn("WRONG SIRET NUMBER !!");
				return false;
			}
			// A type or country whose key is "1" counts as missing, like no selection. A default
			// delivery address is required only when its combo has at least one entry. Every
			// failure here shows the same generic dialog, which does not name the field.
			if (accountTypeControler.getSelection() == null || accountTypeControler.getSelection().getKey().equals("1") // Type
					|| street1.getText().isEmpty() // Street1
					|| postal.getText().isEmpty() // Postal
					|| city.getText().isEmpty() // City
					|| countryControler.getSelection() == null || countryControler.getSelection().getKey().equals("1") // Country
					|| (deliveryAddresseControler.getSelection() == null && deliveryAddresseControler.getInput().size() >= 1)
					// Deliv
					// Addresse
					|| phone.getText().isEmpty() // Phone
					|| empSizingControler.getSelection() == null) // Sizing
			{
				MessageDialog.openWarning(parent.getShell(), "Mandatory fields", "Wildcard fields are mandatory.");
				return false;
			}
			else {
				// The name is stored in upper case, so "acme sarl" becomes "ACME SARL". From here
				// on, setters change the account as they go, so a later return of false leaves the
				// changes made so far on the object.
				input.setName(name.getText().toUpperCase());
				input.setSiret(siret.getText());
				input.setInformationRedistribuable(this.chk_infoRedist.getSelection());
				input.setDoNotFax(this.chk_donotfax.getSelection());

				input.setLuMacroNaf((LuMacroNafClient) macroNafControler.getSelection());
				input.setLuAccountType((LuAccountTypeClient) accountTypeControler.getSelection());
				input.setLuNaf((LuNafClient) nafControler.getSelection());
				LuEmpSizingClient empSize = (LuEmpSizingClient) empSizingControler.getSelection();
				if (empSize == null) {
					empSize = (LuEmpSizingClient) empSizingControler.getInput().get(0);
				}
				// Uses the selected sizing, or the first sizing entry when none is selected.
				input.setLuEmpSizing(empSize);

				LuAccountSegmentClient segSel = (LuAccountSegmentClient) accountSegmentControler.getSelection();

				input.setCurrentSegment(segSel);
				// Staff here is the integer midpoint of the sizing range, for example (10 + 49) /
				// 2 = 29 with integer division.
				input.setEmployeesHere((empSize.getValueMin().intValue() + empSize.getValueMax().intValue()) / 2);

				input.setLuAccountEntity((LuAccountEntityClient) entityControler.getSelection());

				// Must come before the address setters below, so that changed address text is
				// written into a fresh volatile address instead of the one with id 1.
				checkCustAddress();

				input.getCurrentAddresse().setLuCountry((LuCountryClient) countryControler.getSelection());
				input.getCurrentAddresse().setStreet1(street1.getText());
				input.getCurrentAddresse().setStreet2(street2.getText());
				input.getCurrentAddresse().setStreet3(street3.getText());
				input.getCurrentAddresse().setPostalCode(postal.getText());
				input.getCurrentAddresse().setCity(city.getText());
				// Wraps the checkbox state in a Boolean for the address's isOnline flag.
				input.getCurrentAddresse().setIsOnline(new Boolean(chk_visible.getSelection()));

				// With no delivery address selected, the account keeps its current default
				// delivery address.
				if (deliveryAddresseControler.getSelection() != null) {
					input.setDefaultDeliveryAddresse((CustAddresseClient) deliveryAddresseControler.getSelection());
				}

				input.setMainPhone(phone.getText());
				input.setMainFax(fax.getText());
				input.setWebUrl(website.getText());
				input.setLuAccountSource((LuAccountSourceClient) accountSourceControler.getSelection());

				// paymentOk is a bit mask of problems: 2 for a missing payment mode or term (both
				// use bit 2), 4 for delay, 8 for trigger, 16 for external credit and 32 for
				// internal credit; txt adds one line per problem. A missing term and trigger give
				// 2 | 8 = 10. Only paymentOk > 0 is tested later.
				int paymentOk = 0;
				String txt = "";
				if (paymentModeControler.getSelection() == null) {
					paymentOk |= 2;
					txt += "- Payment Mode\n";
				}
				else {
					input.setLuPaymentMode((LuPaymentModeClient) paymentModeControler.getSelection());
				}
				if (paymentTermControler.getSelection() == null) {
					paymentOk |= 2;
					txt += "- Payment Term\n";
				}
				else {
					input.setLuPaymentTerm((LuPaymentTermClient) paymentTermControler.getSelection());
				}

				// Credit text must be digits only once trimmed, so "1 000", "1000.50" and an empty
				// field all fail. A valid value is parsed and multiplied by 1.196: "1000" is
				// stored as 1196.0. A failing field keeps its old stored value.
				if (!txt_ExtCreditLine.getText().trim().matches("\\d+")) {
					paymentOk |= 16;
					txt += "- External Credit Line\n";
				}
				else {
					input.setTotalCreditCovered(Convertion.longDecimalFormatter.parse(txt_ExtCreditLine.getText().trim())
							.doubleValue()
							* 1.196);
				}

				if (!txt_IntCreditLine.getText().trim().matches("\\d+")) {
					paymentOk |= 32;
					txt += "- Internal Credit Line\n";
				}
				else {
					input.setTotalCreditGranted(Convertion.longDecimalFormatter.parse(txt_IntCreditLine.getText().trim())
							.doubleValue()
							* 1.196);
				}
				// With no owner selected, the temporary user from EmpFactory becomes the owner
				// instead of leaving it unset.
				if (ownerControler.getSelection() == null) {
					input.setCurrentOwner(EmpFactory.getInstance().getTempUser());
				}
				else {
					input.setCurrentOwner((EmpUserClient) ownerControler.getSelection());
				}
				if (paymentTermDelayControler.getSelection() == null) {
					paymentOk |= 4;
					txt += "- Payment Term Delay\n";
				}
				else {
					input.setLuPaymentTermDelay((LuPaymentTermDelayClient) paymentTermDelayControler.getSelection());
				}
				if (paymentTriggerControler.getSelection() == null) {
					paymentOk |= 8;
					txt += "- Payment Trigger\n";
				}
				else {
					input.setLuPaymentTrigger((LuPaymentTriggerClient) paymentTriggerControler.getSelection());
				}
				// With bit 1 set in the Finance permission for the system user, incomplete payment
				// conditions block validation. Without it, the user gets a warning listing the
				// problems and validation goes on.
				if (paymentOk > 0) {
					if ((EmpFactory.getInstance()
							.isGuiComponentAllowed(
									ApplicationContext.getInstance().getSystemUserId().longValue(),
									ID + ".Finance")
							& 1) != 0) {
						MessageDialog.openWarning(parent.getShell(), "Payment Conditions are not fully set",
								"please select correct Payment Conditions : \n" + txt);
						return false;
					}
					MessageDialog
							.openWarning(
									parent.getShell(),
									"Payment Conditions are not fully set",
									"Some Payment Conditions are not valid, contact you financial Dpt to correct it : \n"
											+ txt);
				}
				else if (input.getLuPaymentTerm().getDays().intValue() > 0 && input.getTotalCreditGranted() == 0.0) {
					// The two consistency warnings appear only when every payment check passed,
					// and they never block. A term whose days are above 0 with granted credit 0.0
					// triggers this one; days 0 with granted credit above 0.0 triggers the next.
					MessageDialog.openWarning(parent.getShell(), "Condition but no Credit",
							"Your account has payment conditions but no credit is it wanted ?");
				}
				else if (input.getLuPaymentTerm().getDays().intValue() == 0 && input.getTotalCreditGranted() > 0.0) {
					MessageDialog.openWarning(parent.getShell(), "Credit but no Condition",
							"Your account has credit but no payment condition is it wanted ?");
				}
				// Written whatever happened in the payment checks above, unless a blocking return
				// came first.
				input.setAccountancyNumber(Convertion.toLong(txt_AccountancyNumber.getText()));

				// checking headquarters
				CustAccountClient tmp = null;
				// checkHeadquarters returns null in this class, so the dialog is reached only when
				// a subclass overrides it. Anything but Yes (button index 0) stops validation.
				// Otherwise the conflicting account is given the entity whose id is 4; if several
				// match, the last one wins.
				if ((tmp = checkHeadquarters()) != null) {
					// Button index 0 is "Yes" and is also the default button.
					String[] buts = { "Yes", "No" };
					MessageDialog msg = new MessageDialog(this.parent.getShell(), "Duplicate Headquarters", null,
							"Do you really want to set this Account to HQ and set " + tmp.getName()
									+ " to subsidiary company", MessageDialog.QUESTION, buts, 0);
					if (msg.open() != 0) {
						return false;
					}
					for (final IClient elt : ComboDaoDataLuAccountEntity.getInstance().getAllDaoObjects()) {
						if (((LuAccountEntityClient) elt).getAccountEntityId().longValue() == 4) {
							tmp.setLuAccountEntity((LuAccountEntityClient) elt);
						}
					}
				}
				// Runs after every account setter above, so a parc error returns false with the
				// account fields already updated.
				if (!validateParc()) {
					return false;
				}
				// An id of 0, or a disabled id field, ends validation successfully without setting
				// the external number.
				final long id = Convertion.toLong(icomId.getText());
				if (id == 0 || !icomId.isEnabled()) {
					return true;
				}

				// 75000 and 1500000 are accepted and stored; 95000 or 2000000 reaches the error
				// dialog below.
				if (((id >= 50000) && (id <= 90000)) || ((id >= 1000000) && (id <= 1999999))) {
					input.setIcomNumber(id);
					return true;
				}
				MessageDialog.openError(parent.getShell(), "ERROR VALIDATION",
						"If an external Id is required,\nIt should be like 1xxxxxx");
				return false;
			}
		} catch (final NumberFormatException e) {
			// A NumberFormatException from any parse in the try block ends up here, and this
			// message names the ICOM field whatever field caused it.
			MessageDialog.openWarning(parent.getShell(), "R", "number is requierd in field ICOM");
			return false;
		} catch (final Exception e) {
			// Any other exception is shown to the user with its text in an error status and logged
			// in full; validation then fails.
			final Status status = new Status(Status.ERROR, "org.eclipse.ui", 0, e.toString(), null);
			ErrorDialog.openError(parent.getShell(), "Error", "Unexpected exception occured", status);
			LOGGER.error("Exception during input validation", e);
			return false;
		}
	}

	/**
	 * Check if Parc are set correctly
	 * 
	 * @return true if ok
	 */
	private boolean validateParc() {
		int totalParc = 0;
		// If a row is selected, editing starts on its first column, and then all four editors are
		// deactivated, so no cell editor stays open while the parcs are checked.
		if (!tableViewer.getSelection().isEmpty()) {
			tableViewer.editElement(((StructuredSelection) tableViewer.getSelection()).getFirstElement(), 0);
		}
		for (int i = 0; i < parcEditors.length; i++) {
			parcEditors[i].deactivate();
		}

		List<CustParcClient> parcs;
		try {
			parcs = this.input.getCustParcs();
		}
		catch (FetchException e) {
			LOGGER.debug("FetchException on CustParc ??");
			// If the parc list cannot be fetched, the parcs count as valid and the account's total
			// parc is left unchanged.
			return true;
		}

		for (final CustParcClient parc : parcs) {
			// A volatile parc is logged by that word, because it is not identified by a parc id.
			LOGGER.debug("Manage parc : " + (parc.isVolatile() ? "Volatile" : parc.getParcId().toString()));
			boolean manuf = true;
			boolean lob = true;
			try {
				// Each parc is checked in this order: LOB, manufacturer, date present, date not in
				// the future, quantity present. The first failing parc shows one dialog and stops
				// the check; a FetchException while reading a field counts as that field missing.
				if (parc.getCatBasicTree() == null) {
					lob = false;
				}
			}
			catch (FetchException e) {
				lob = false;
			}
			if (!lob) {
				MessageDialog.openWarning(this.parent.getShell(), "LOB error", "You have to specify a LOB for the parc");
				return false;
			}
			try {
				if (parc.getCatManufacturer() == null) {
					manuf = false;
				}
			}
			catch (FetchException e) {
				manuf = false;
			}
			if (!manuf) {
				MessageDialog.openWarning(this.parent.getShell(), "Manufacturer error",
						"You have to specify a Manufacturer for the parc");
				return false;
			}
			if (parc.getLastBoughtDate() == null) {
				MessageDialog.openWarning(this.parent.getShell(), "Buying date error",
						"You have to specify a Date for the parc");
				return false;
			}
			// Only a date after the current moment is rejected, so an earlier time today passes.
			if (parc.getLastBoughtDate().compareTo(new Date()) > 0) {
				MessageDialog.openWarning(this.parent.getShell(), "Buying date error",
						"You have to specify a Past Date for the parc");
				return false;
			}
			// The dialog names the parc's LOB; if reading it fails, validation fails with no
			// dialog.
			if (parc.getParc() == null) {
				try {
					MessageDialog.openWarning(this.parent.getShell(), "Parc size error",
							"You have to specify the parc size for lob " + parc.getCatBasicTree().getName());
					return false;
				}
				catch (FetchException e) {
					return false;
				}
			}

			// Quantities are summed into an int, so parcs of 5, 10 and 0 give 15.
			totalParc += parc.getParc();
			// Each parc that passes is given the first reoccur period, replacing any earlier
			// value, before the next parc is checked; a later failure leaves the earlier parcs
			// changed.
			parc.setLuReoccurPeriod((LuReoccurPeriodClient) ComboDaoDataLuReoccurPeriod.getInstance().getAllDaoObjects().get(0));

		}

		// The account total is written only when every parc passed.
		this.input.setParc(totalParc);
		return true;
	}

	/** Returns the account that would conflict as headquarters, or null if none **/
	protected CustAccountClient checkHeadquarters() throws FetchException {
		return null;
	}

	/**
	 * Create contents of the editor part
	 */
	public void createContents(final Composite _parent) {
		// Stored for later use as the shell owner of every dialog and for the resize in
		// refreshParc.
		parent = _parent;
		// FormLayout lets each control below be placed by attaching its edges to the parent or to
		// other controls; several attachments are set later, once the control they refer to
		// exists.
		parent.setLayout(new FormLayout());

		final Label namelabel = new Label(parent, SWT.NONE);
		namelabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final FormData fd_namelabel = new FormData();
		fd_namelabel.left = new FormAttachment(0, 15);
		fd_namelabel.right = new FormAttachment(0, 85);
		fd_namelabel.top = new FormAttachment(0, 10);
		namelabel.setLayoutData(fd_namelabel);
		namelabel.setText("Name* :");

		// Name input limited to 150 characters; its right edge is set further down, once
		// administrationGroup exists.
		name = new Text(parent, SWT.BORDER);
		name.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final FormData fd_name = new FormData();
		fd_name.top = new FormAttachment(0, 5);
		fd_name.left = new FormAttachment(namelabel, 5);
		name.setLayoutData(fd_name);
		name.setTextLimit(150);

		final Label icomlabel = new Label(parent, SWT.NONE);
		final FormData fd_icomlabel = new FormData();
		fd_icomlabel.right = new FormAttachment(namelabel, 0, SWT.RIGHT);
		fd_icomlabel.top = new FormAttachment(namelabel, 5, SWT.BOTTOM);
		fd_icomlabel.left = new FormAttachment(namelabel, 0, SWT.LEFT);
		icomlabel.setLayoutData(fd_icomlabel);
		icomlabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		icomlabel.setText("ExtId :");
		// The external id field sits below the name, starts after its label and shares the name
		// field's right edge.
		icomId = new Text(parent, SWT.BORDER);
		final FormData fd_icom = new FormData();
		fd_icom.right = new FormAttachment(name, 0, SWT.RIGHT);
		fd_icom.left = new FormAttachment(icomlabel, 5, SWT.RIGHT);
		fd_icom.bottom = new FormAttachment(name, 26, SWT.BOTTOM);
		fd_icom.top = new FormAttachment(name, 5, SWT.BOTTOM);
		icomId.setLayoutData(fd_icom);
		icomId.setBackground(SWTResourceManager.getColor(255, 255, 255));

		administrationGroup = new Group(parent, SWT.NONE);
		administrationGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// Lines up the name field's right edge with the administration group's right edge, which
		// is possible only after the group has been created.
		fd_name.right = new FormAttachment(administrationGroup, 0, SWT.RIGHT);
		administrationGroup.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC));
		administrationGroup.setBackground(SWTResourceManager.getColor(240, 240, 240));
		final FormData fd_administrationGroup = new FormData();
		// The administration group starts 13 pixels below the external id field; its bottom edge
		// is set later, against the parc group.
		fd_administrationGroup.top = new FormAttachment(icomId, 13, SWT.DEFAULT);
		fd_administrationGroup.left = new FormAttachment(0, 5);
		administrationGroup.setLayoutData(fd_administrationGroup);
		administrationGroup.setText("Administration");
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		administrationGroup.setLayout(gridLayout);

		final Label typeLabel = new Label(administrationGroup, SWT.NONE);
		typeLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		typeLabel.setLayoutData(new GridData());
		typeLabel.setAlignment(SWT.RIGHT);
		typeLabel.setText("Type* :");

		// Each ComboControler fills a combo from its DAO list; getSelection returns the lookup
		// object itself, which validateInput casts to the matching client type.
		accountTypeControler = new ComboControler(administrationGroup, ComboDaoDataLuAccountType.getInstance());
		accountTypeControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_type = new GridData(SWT.FILL, SWT.CENTER, true, false);
		accountTypeControler.getCombo().setLayoutData(gd_type);

		final Label entityLabel = new Label(administrationGroup, SWT.NONE);
		entityLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		entityLabel.setLayoutData(new GridData());
		entityLabel.setAlignment(SWT.RIGHT);
		entityLabel.setText("Profile :");

		entityControler = new ComboControler(administrationGroup, ComboDaoDataLuAccountEntity.getInstance());
		entityControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_entity = new GridData(SWT.FILL, SWT.CENTER, true, false);
		entityControler.getCombo().setLayoutData(gd_entity);

		final Label siretLabel = new Label(administrationGroup, SWT.NONE);
		siretLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final GridData gd_siretLabel = new GridData();
		siretLabel.setLayoutData(gd_siretLabel);
		siretLabel.setText("Siret :");

		siret = new Text(administrationGroup, SWT.BORDER);
		siret.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_siret = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_siret.widthHint = 172;
		siret.setLayoutData(gd_siret);

		final Label vSegLabel = new Label(administrationGroup, SWT.NONE);
		vSegLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		vSegLabel.setLayoutData(new GridData());
		vSegLabel.setAlignment(SWT.RIGHT);
		vSegLabel.setText("V. Segment :");

		macroNafControler = new ComboControler(administrationGroup, ComboDaoDataLuMacroNaf.getInstance());
		macroNafControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_vSeg = new GridData(SWT.FILL, SWT.CENTER, true, false);
		macroNafControler.getCombo().setLayoutData(gd_vSeg);

		final Label nafLabel = new Label(administrationGroup, SWT.NONE);
		nafLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final GridData gd_nafLabel = new GridData();
		nafLabel.setLayoutData(gd_nafLabel);
		nafLabel.setText("NAF :");

		nafControler = new ComboControler(administrationGroup, ComboDaoDataLuNaf.getInstance());
		nafControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Choosing a NAF entry updates the activity text and the macro NAF selection through
		// nafSelected.
		nafControler.getCombo().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				nafSelected();
			}
		});
		nafControler.getCombo().addKeyListener(new KeyAdapter() {
			// Emptying the combo text clears activity, NAF and macro NAF; any other key release
			// runs nafSelected on the current selection.
			public void keyReleased(final KeyEvent keyEvent) {
				final Combo cmb = (Combo) keyEvent.getSource();
				if (cmb.getText().equals("")) {
					activity.setText("");
					nafControler.setSelection(null);
					macroNafControler.setSelection(null);
				}
				else {
					nafSelected();
				}
			}
		});
		// Shows up to 12 NAF entries in the open list.
		nafControler.getCombo().setVisibleItemCount(12);
		final GridData gd_naf = new GridData(SWT.FILL, SWT.CENTER, true, false);
		nafControler.getCombo().setLayoutData(gd_naf);

		final Label activityLabel = new Label(administrationGroup, SWT.NONE);
		activityLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		activityLabel.setLayoutData(new GridData());
		activityLabel.setText("Activity :");

		activity = new Text(administrationGroup, SWT.READ_ONLY | SWT.BORDER);
		activity.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_activity = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_activity.widthHint = 172;
		activity.setLayoutData(gd_activity);

		final Label entitySizeLabel = new Label(administrationGroup, SWT.NONE);
		entitySizeLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		entitySizeLabel.setLayoutData(new GridData());
		entitySizeLabel.setText("Staff :");
		// The second setText replaces the first, so the label shows "Staff* :", marking the field
		// as required like the other starred labels.
		entitySizeLabel.setText("Staff* :");

		empSizingControler = new ComboControler(administrationGroup, ComboDaoDataLuEmpSizing.getInstance());
		empSizingControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_entitySize = new GridData(SWT.FILL, SWT.CENTER, false, false);
		empSizingControler.getCombo().setLayoutData(gd_entitySize);

		final Label segmentLabel = new Label(administrationGroup, SWT.NONE);
		segmentLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		segmentLabel.setLayoutData(new GridData());
		segmentLabel.setText("Segment :");

		accountSegmentControler = new ComboControler(administrationGroup, ComboDaoDataLuAccountSegment.getInstance());
		accountSegmentControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_segment = new GridData(SWT.FILL, SWT.CENTER, false, false);
		accountSegmentControler.getCombo().setLayoutData(gd_segment);

		final Label sourceLabel = new Label(administrationGroup, SWT.NONE);
		sourceLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		sourceLabel.setLayoutData(new GridData());
		sourceLabel.setText("Source :");

		accountSourceControler = new ComboControler(administrationGroup, ComboDaoDataLuAccountSource.getInstance());
		accountSourceControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_source = new GridData(SWT.FILL, SWT.CENTER, false, false);
		accountSourceControler.getCombo().setLayoutData(gd_source);

		// The address group starts at the top of the parent, sits 5 pixels right of the
		// administration group and shares its bottom edge.
		addressGroup = new Group(parent, SWT.NONE);
		addressGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		addressGroup.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC));
		addressGroup.setBackground(SWTResourceManager.getColor(240, 240, 240));
		final FormData fd_addressGroup = new FormData();
		fd_addressGroup.bottom = new FormAttachment(administrationGroup, 0, SWT.BOTTOM);
		fd_addressGroup.top = new FormAttachment(0, 5);
		fd_addressGroup.left = new FormAttachment(administrationGroup, 5, SWT.RIGHT);
		addressGroup.setLayoutData(fd_addressGroup);
		addressGroup.setText("Address");
		final GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 2;
		addressGroup.setLayout(gridLayout_1);

		final Label streetLabel = new Label(addressGroup, SWT.NONE);
		streetLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		streetLabel.setLayoutData(new GridData());
		streetLabel.setAlignment(SWT.RIGHT);
		streetLabel.setText("Street* :");

		street1 = new Text(addressGroup, SWT.BORDER);
		// Each street line is limited to 30 characters.
		street1.setTextLimit(30);
		street1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_street1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		street1.setLayoutData(gd_street1);

		final Label street2Label = new Label(addressGroup, SWT.NONE);
		street2Label.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		street2Label.setLayoutData(new GridData());
		street2Label.setAlignment(SWT.RIGHT);

		street2 = new Text(addressGroup, SWT.BORDER);
		street2.setTextLimit(30);
		street2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_street2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		street2.setLayoutData(gd_street2);

		final Label street3Label = new Label(addressGroup, SWT.NONE);
		street3Label.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		street3Label.setLayoutData(new GridData());
		street3Label.setAlignment(SWT.RIGHT);

		street3 = new Text(addressGroup, SWT.BORDER);
		street3.setTextLimit(30);
		street3.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_street3 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		street3.setLayoutData(gd_street3);

		final Label postalLabel = new Label(addressGroup, SWT.NONE);
		postalLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		postalLabel.setLayoutData(new GridData());
		postalLabel.setAlignment(SWT.RIGHT);
		postalLabel.setText("Postal* :");

		postal = new Text(addressGroup, SWT.BORDER);
		// Postal codes are limited to 5 characters; validateInput only checks that the field is
		// not empty.
		postal.setTextLimit(5);
		postal.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_postal = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_postal.widthHint = 81;
		postal.setLayoutData(gd_postal);

		final Label cityLabel = new Label(addressGroup, SWT.NONE);
		cityLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		cityLabel.setLayoutData(new GridData());
		cityLabel.setAlignment(SWT.RIGHT);
		cityLabel.setText("City* :");

		city = new Text(addressGroup, SWT.BORDER);
		city.setTextLimit(25);
		city.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_city = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_city.widthHint = 161;
		city.setLayoutData(gd_city);

		final Label countryLabel = new Label(addressGroup, SWT.NONE);
		countryLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		countryLabel.setLayoutData(new GridData());
		countryLabel.setAlignment(SWT.RIGHT);
		countryLabel.setText("Country* :");

		countryControler = new ComboControler(addressGroup, ComboDaoDataLuCountry.getInstance());
		countryControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_country = new GridData(SWT.FILL, SWT.CENTER, true, false);
		countryControler.getCombo().setLayoutData(gd_country);

		final Label phoneLabel = new Label(addressGroup, SWT.NONE);
		phoneLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final GridData gd_phoneLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		phoneLabel.setLayoutData(gd_phoneLabel);
		phoneLabel.setText("Phone* :");

		phone = new Text(addressGroup, SWT.BORDER);
		phone.setTextLimit(20);
		phone.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_phone = new GridData(SWT.FILL, SWT.CENTER, true, false);
		phone.setLayoutData(gd_phone);

		final Label faxLabel = new Label(addressGroup, SWT.NONE);
		faxLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		faxLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		faxLabel.setText("Fax :");

		fax = new Text(addressGroup, SWT.BORDER);
		fax.setTextLimit(20);
		fax.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_fax = new GridData(SWT.FILL, SWT.CENTER, true, false);
		fax.setLayoutData(gd_fax);

		final Label websiteLabel = new Label(addressGroup, SWT.NONE);
		websiteLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		websiteLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		websiteLabel.setText("Website :");

		website = new Text(addressGroup, SWT.BORDER);
		website.setTextLimit(150);
		website.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_website = new GridData(SWT.FILL, SWT.CENTER, true, false);
		website.setLayoutData(gd_website);

		final Label deliveryAddresseLabel = new Label(addressGroup, SWT.NONE);
		deliveryAddresseLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		deliveryAddresseLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		deliveryAddresseLabel.setText("Def. Deliv.* :");

		// A new ComboDaoDataGroupAddresse is made for each form, unlike the shared getInstance
		// DAOs, because initdatas seeds it with this form's account.
		deliveryAddresseControler = new ComboControler(addressGroup, new ComboDaoDataGroupAddresse());
		deliveryAddresseControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final GridData gd_deliveryAddresse = new GridData(SWT.FILL, SWT.CENTER, true, false);
		deliveryAddresseControler.getCombo().setLayoutData(gd_deliveryAddresse);

		parcGroup = new Group(parent, SWT.NONE);
		// The administration group ends 5 pixels above the parc group, whose top is attached
		// further down to the bottom of the checkbox panel.
		fd_administrationGroup.bottom = new FormAttachment(parcGroup, -5, SWT.TOP);

		parcGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		parcGroup.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC));
		parcGroup.setBackground(SWTResourceManager.getColor(225, 234, 241));
		parcGroup.setText("Parc");
		final FormData fd_parcGroup = new FormData();
		fd_parcGroup.left = new FormAttachment(administrationGroup, 0, SWT.LEFT);
		parcGroup.setLayoutData(fd_parcGroup);
		parcGroup.setLayout(new FormLayout());

		// The add and remove buttons are children of the parent, not of the parc group; the add
		// button is pinned to the right edge of the parent, level with the top of the parc group,
		// and the remove button sits below it.
		supParcButton = new Button(parent, SWT.NONE);
		supParcButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				supParc();
			}
		});
		supParcButton.setFont(SWTResourceManager.getFont("", 14, SWT.BOLD));
		final FormData fd_supParcButton = new FormData();
		fd_supParcButton.width = 30;
		fd_supParcButton.height = 20;
		supParcButton.setLayoutData(fd_supParcButton);
		supParcButton.setText(" - ");

		addParcButton = new Button(parent, SWT.NONE);
		// The parc group's right edge stops 5 pixels left of the add button, so the buttons sit
		// beside the table.
		fd_parcGroup.right = new FormAttachment(addParcButton, -5, SWT.LEFT);
		fd_supParcButton.left = new FormAttachment(addParcButton, -30, SWT.RIGHT);
		fd_supParcButton.right = new FormAttachment(addParcButton, 0, SWT.RIGHT);
		fd_supParcButton.top = new FormAttachment(addParcButton, 5, SWT.BOTTOM);
		addParcButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				addParc();
			}
		});
		final FormData fd_addParcButton = new FormData();
		fd_addParcButton.right = new FormAttachment(100, -5);
		fd_addParcButton.top = new FormAttachment(parcGroup, 0, SWT.TOP);
		fd_addParcButton.height = 20;
		fd_addParcButton.width = 30;
		addParcButton.setLayoutData(fd_addParcButton);
		addParcButton.setFont(SWTResourceManager.getFont("", 12, SWT.BOLD));
		addParcButton.setText(" + ");

		// Created before the cell modifier and the button handlers, which all mark it dirty.
		tableDirtyControler = new SampleDirtyControledImpl();
		tableViewer = new TableViewer(parcGroup, SWT.BORDER | SWT.FULL_SELECTION);
		final ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(
				tableViewer);
		// These flags let Tab move between cells, across rows and up or down while a cell is being
		// edited.
		final int feature = (ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL
				| ColumnViewerEditor.TABBING_HORIZONTAL);
		TableViewerEditor.create(tableViewer, activationSupport, feature);
		table = tableViewer.getTable();
		final FormData fd_table = new FormData();
		fd_table.right = new FormAttachment(100, -5);
		fd_table.top = new FormAttachment(0, 5);
		fd_table.left = new FormAttachment(0, 5);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		final TableColumn lobTableColumn = new TableColumn(table, SWT.NONE);
		lobTableColumn.setWidth(100);
		lobTableColumn.setText(LOB);
		final TableColumn manufTableColumn = new TableColumn(table, SWT.NONE);
		manufTableColumn.setWidth(100);
		manufTableColumn.setText(MANUFACTURER);
		final TableColumn qtyTableColumn = new TableColumn(table, SWT.NONE);
		qtyTableColumn.setWidth(100);
		qtyTableColumn.setText(QUANTITY);
		final TableColumn dateTableColumn = new TableColumn(table, SWT.NONE);
		dateTableColumn.setWidth(100);
		dateTableColumn.setText(BUYING_DATE);

		parcEditors = new CellEditor[4];
		parcEditors[0] = new ComboViewerCellEditor(table);
		parcEditors[1] = new ComboViewerCellEditor(table);
		// The manufacturer dropdown shows up to 16 entries.
		ComboViewerCellEditor tmpEditor = (ComboViewerCellEditor) parcEditors[1];
		CCombo tmpCombo = (CCombo) tmpEditor.getControl();
		tmpCombo.setVisibleItemCount(16);

		parcEditors[2] = new TextCellEditor(table);
		parcEditors[3] = new DateCellEditor(table);
		tableViewer.setCellEditors(parcEditors);
		((ComboViewerCellEditor) parcEditors[0]).setInput(ComboDaoDataCatBasicTreeLob.getInstance().getAllDaoObjects());
		((ComboViewerCellEditor) parcEditors[1]).setInput(ComboDaoDataManufacturer.getInstance().getAllDaoObjects());

		final String[] headers = { LOB, MANUFACTURER, QUANTITY, BUYING_DATE };
		// Property names must equal the header strings so that GuiUtil.getViewerPropertyIndex can
		// turn a property back into a column index.
		tableViewer.setColumnProperties(headers);

		tableViewer.setCellModifier(new ICellModifier() {

			public boolean canModify(final Object element, final String property) {
				// Ignores the element and the column: bit 1 of the Parc permission for the system
				// user allows or blocks editing of every cell, and the check is made each time an
				// edit is requested.
				if ((EmpFactory.getInstance().isGuiComponentAllowed(
						ApplicationContext.getInstance().getSystemUserId().longValue(), ID + ".Parc") & 1) == 0) {
					return false;
				}
				return true;
			}

			public Object getValue(final Object element, final String property) {
				if (element instanceof CustParcClient) {
					final CustParcClient item = (CustParcClient) element;
					// The combo editors receive a StructuredSelection, the text editor a String
					// and the date editor a Date; the same types come back in modify.
					final int idx = GuiUtil.getViewerPropertyIndex(tableViewer, property);
					switch (idx) {
					case 0: {
						try {
							return new StructuredSelection(item.getCatBasicTree());
						}
						catch (FetchException e) {
							LOGGER.error("On account " + item.getParcId() + " # " + e.getMessage(), e);
							// A fetch failure opens the combo editor with an empty selection, and
							// modify ignores an empty selection, so the stored value stays.
							return StructuredSelection.EMPTY;
						}
					}
					case 1: {
						try {
							return new StructuredSelection(item.getCatManufacturer());
						}
						catch (FetchException e) {
							LOGGER.error("On account " + item.getParcId() + " # " + e.getMessage(), e);
							return StructuredSelection.EMPTY;
						}

					}
					case 2: {
						// The quantity is shown as a string; a null quantity becomes "null".
						return String.valueOf(item.getParc());
					}
					case 3: {
						return item.getLastBoughtDate();
					}
					default:
						break;
					}
				}
				return null;
			}

			public void modify(final Object element, final String property, final Object value) {
				if (element != null) {
					// The viewer passes the TableItem here, not the parc, so the parc is read from
					// the item's data.
					final TableItem tableItem = (TableItem) element;
					final Object object = tableItem.getData();
					if (object instanceof CustParcClient) {
						final CustParcClient item = (CustParcClient) object;
						final int columnIndex = GuiUtil.getViewerPropertyIndex(tableViewer, property);
						try {
							if (columnIndex == 0) {
								if (!((StructuredSelection) value).isEmpty()) {
									item.setCatBasicTree((CatBasicTreeClient) ((StructuredSelection) value)
											.getFirstElement());

								}
							}
							else if (columnIndex == 1) {
								if (!((StructuredSelection) value).isEmpty()) {
									final Object firstElement = ((StructuredSelection) value).getFirstElement();
									// The manufacturer column accepts either an account, which
									// relinks the parc, or a manufacturer; any other element is
									// ignored.
									if (firstElement instanceof CustAccountClient) {
										item.setCustAccount((CustAccountClient) firstElement);
									}
									else if (firstElement instanceof CatManufacturerClient) {
										item.setCatManufacturer((CatManufacturerClient) firstElement);

									}
								}
							}
							else if (columnIndex == 2) {
								// A non-numeric quantity such as "12a" makes Long.valueOf throw;
								// the catch below keeps the old quantity.
								item.setParc(Long.valueOf((String) value));
							}
							else if (columnIndex == 3) {
								item.setLastBoughtDate((Date) value);
							}
						}
						catch (NumberFormatException e) {
							// a non-numeric quantity is ignored
						}
						// The dirty mark and row refresh happen even when nothing was changed,
						// such as for an empty selection or a rejected quantity.
						tableDirtyControler.getDirtyState().dirty();
						// Needed because isLabelProperty returns false, so the viewer does not
						// refresh labels by itself after a change.
						tableViewer.refresh(item);
					}
				}
			}
		});
		parcGroup.setSize(parcGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Set after the editors and modifier, before setInput is called through refreshParc.
		tableViewer.setContentProvider(BelrorexContentProvider.getInstance());
		tableViewer.setLabelProvider(new ITableLabelProvider() {

			public Image getColumnImage(final Object element, final int columnIndex) {
				return null;
			}

			/**
			 * Get value from ParcClient Account and fill the table with it.
			 */
			public String getColumnText(final Object element, final int columnIndex) {
				if (element instanceof CustParcClient) {
					final CustParcClient parc = (CustParcClient) element;
					try {
						// An unexpected column index yields "unknown", a non-parc element "ERROR",
						// and a fetch failure an empty cell.
						switch (columnIndex) {
						case 0:
							return parc.getCatBasicTree() != null ? parc.getCatBasicTree().getName() : "";
						case 1:
							return parc.getCatManufacturer() != null ? parc.getCatManufacturer().getName() : "";
						case 2:
							return String.valueOf(parc.getParc());
						case 3:
							// Dates are shown with the day-month-year formatter; a null date
							// yields null text.
							return parc.getLastBoughtDate() != null ? Convertion.dateFormatter_dd_MM_yyyy.format(parc
									.getLastBoughtDate()) : null;
						}
						return "unknown";
					}
					catch (FetchException e) {
						return "";
					}
				}
				return "ERROR";
			}

			public void addListener(final ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(final Object element, final String property) {
				return false;
			}

			public void removeListener(final ILabelProviderListener listener) {
			}
		});

		// The finance group sits right of the address group, top-aligned with it, and stretches to
		// 5 pixels from the parent's right edge.
		paymentGroup = new Group(parent, SWT.NONE);
		paymentGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		final GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		paymentGroup.setLayout(gridLayout_2);
		final FormData fd_group = new FormData();
		fd_group.right = new FormAttachment(100, -5);
		fd_group.top = new FormAttachment(addressGroup, 0, SWT.TOP);
		fd_group.left = new FormAttachment(addressGroup, 5, SWT.RIGHT);
		paymentGroup.setLayoutData(fd_group);
		paymentGroup.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC));
		paymentGroup.setBackground(SWTResourceManager.getColor(240, 240, 240));
		paymentGroup.setText("Finance");

		final Label lblAccountancyNumber = new Label(paymentGroup, SWT.NONE);
		lblAccountancyNumber.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		lblAccountancyNumber.setText("Accountancy Number :");

		txt_AccountancyNumber = new Text(paymentGroup, SWT.BORDER);
		final GridData gd_txtAccountancyNumber = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txt_AccountancyNumber.setLayoutData(gd_txtAccountancyNumber);

		final Label lblPaymentMode = new Label(paymentGroup, SWT.NONE);
		lblPaymentMode.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		lblPaymentMode.setText("Payment Mode :");

		paymentModeControler = new ComboControler(paymentGroup, ComboDaoDataLuPaymentMode.getInstance());
		final GridData gd_cmbPaymentMode = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_cmbPaymentMode.minimumWidth = 130;
		paymentModeControler.getCombo().setLayoutData(gd_cmbPaymentMode);

		final Label lblPaymentTerm = new Label(paymentGroup, SWT.NONE);
		lblPaymentTerm.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		lblPaymentTerm.setText("Payment Term :");

		paymentTermControler = new ComboControler(paymentGroup, ComboDaoDataLuPaymentTerm.getInstance());
		final GridData gd_cmbPaymentTerm = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_cmbPaymentTerm.minimumWidth = 130;
		paymentTermControler.getCombo().setLayoutData(gd_cmbPaymentTerm);

		final Label lblPaymentTermDelay = new Label(paymentGroup, SWT.NONE);
		lblPaymentTermDelay.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		lblPaymentTermDelay.setText("Payment Term Delay :");

		paymentTermDelayControler = new ComboControler(paymentGroup, ComboDaoDataLuPaymentTermDelay.getInstance());
		final GridData gd_cmbPaymentTermDelay = new GridData(SWT.FILL, SWT.CENTER, true, false);
		paymentTermDelayControler.getCombo().setLayoutData(gd_cmbPaymentTermDelay);

		final Label paymentTriggerLabel = new Label(paymentGroup, SWT.NONE);
		paymentTriggerLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		paymentTriggerLabel.setText("Payment Trigger :");

		paymentTriggerControler = new ComboControler(paymentGroup, ComboDaoDataLuPaymentTrigger.getInstance());
		final GridData gd_cmbPaymentTrigger = new GridData(SWT.FILL, SWT.CENTER, true, false);
		paymentTriggerControler.getCombo().setLayoutData(gd_cmbPaymentTrigger);

		// A horizontal separator spanning both grid columns divides the payment lookups from the
		// credit fields.
		final Label label_4 = new Label(paymentGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		final Label externalCreditLineLabel = new Label(paymentGroup, SWT.NONE);
		externalCreditLineLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		externalCreditLineLabel.setText("External Credit HT :");

		txt_ExtCreditLine = new Text(paymentGroup, SWT.BORDER);
		final GridData gd_txtExtCreditLine = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txt_ExtCreditLine.setLayoutData(gd_txtExtCreditLine);

		final Label internalCreditLineLabel = new Label(paymentGroup, SWT.NONE);
		internalCreditLineLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		internalCreditLineLabel.setText("Internal Credit HT :");

		txt_IntCreditLine = new Text(paymentGroup, SWT.BORDER);
		final GridData gd_txtIntCreditLine = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txt_IntCreditLine.setLayoutData(gd_txtIntCreditLine);

		final Label currentCreditLineLabel = new Label(paymentGroup, SWT.NONE);
		currentCreditLineLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		currentCreditLineLabel.setText("Current Credit TTC :");

		// Read-only and tinted with the info background, since this value is never saved from the
		// form.
		txt_CurCreditLine = new Text(paymentGroup, SWT.READ_ONLY | SWT.BORDER);
		txt_CurCreditLine.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		final GridData gd_txtCurCreditLine = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txt_CurCreditLine.setLayoutData(gd_txtCurCreditLine);

		final Label lblOwner = new Label(parent, SWT.NONE);
		lblOwner.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final FormData fd_lblOwner = new FormData();
		fd_lblOwner.left = new FormAttachment(parcGroup, 0, SWT.LEFT);
		// The owner row sits 5 pixels below the parc group, aligned with its left edge.
		fd_lblOwner.top = new FormAttachment(parcGroup, 5, SWT.BOTTOM);
		lblOwner.setLayoutData(fd_lblOwner);
		lblOwner.setText("Owner :");

		ownerControler = new ComboControler(parent, ComboDaoDataOwner.getInstance());
		ownerControler.getCombo().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(lblOwner, 0, SWT.CENTER);
		fd_combo.left = new FormAttachment(lblOwner, 5, SWT.RIGHT);
		fd_combo.width = 100;
		ownerControler.getCombo().setLayoutData(fd_combo);

		final Composite cmp_check = new Composite(parent, SWT.NONE);
		// The parc group starts below the checkbox panel, which itself sits below the finance
		// group, so these groups are stacked from top to bottom through their attachments.
		fd_parcGroup.top = new FormAttachment(cmp_check, 5, SWT.BOTTOM);
		cmp_check.setBackground(SWTResourceManager.getColor(240, 240, 240));
		final GridLayout gl_check = new GridLayout();
		gl_check.numColumns = 2;
		cmp_check.setLayout(gl_check);
		final FormData fd_composite = new FormData();
		fd_composite.right = new FormAttachment(100, -5);
		fd_composite.top = new FormAttachment(paymentGroup, 5, SWT.BOTTOM);
		fd_composite.left = new FormAttachment(paymentGroup, 0, SWT.LEFT);
		cmp_check.setLayoutData(fd_composite);

		final Label lbldonotfax = new Label(cmp_check, SWT.NONE);
		lbldonotfax.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		lbldonotfax.setText("Do Not Fax");

		chk_donotfax = new Button(cmp_check, SWT.CHECK);

		final Label lblInfosRedistribuable = new Label(cmp_check, SWT.NONE);
		lblInfosRedistribuable.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		lblInfosRedistribuable.setText("Information Redistribuable");

		chk_infoRedist = new Button(cmp_check, SWT.CHECK);

		final Label lblvisible = new Label(cmp_check, SWT.NONE);
		lblvisible.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		lblvisible.setText("Address visible on web");

		chk_visible = new Button(cmp_check, SWT.CHECK);
	}

	/**
	 * Set macroNaf corresponding to the selected naf
	 */
	private void nafSelected() {
		// With a NAF selected, the activity text takes its name and every macro NAF entry is
		// tested. An entry is selected when nafMin <= NAF id <= nafMax in case-insensitive string
		// order; when several match, the last one wins, and with no match the macro selection is
		// left unchanged. With ranges "A" to "C" and "D" to "F", an id "B" selects the first.
		if (nafControler.getSelection() != null) {
			activity.setText(((LuNafClient) nafControler.getSelection()).getName());
			for (final IClient macroNaf : macroNafControler.getInput()) {
				if (((LuMacroNafClient) macroNaf).getNafMin()
						.compareToIgnoreCase(((LuNafClient) nafControler.getSelection()).getNafId()) <= 0
						&& ((LuMacroNafClient) macroNaf).getNafMax().compareToIgnoreCase(
								((LuNafClient) nafControler.getSelection()).getNafId()) >= 0) {
					macroNafControler.setSelection(macroNaf);
				}
			}
		}
		else {
			// With no NAF selected, both the activity text and the macro NAF selection are
			// cleared.
			activity.setText("");
			macroNafControler.setSelection(null);
		}
	}

	public Control getControl() {
		return null;
	}

	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	public void setInput(IClient _input) {
		// The field is cleared first, so a null argument makes hasInput false but leaves the
		// widgets showing the earlier account.
		input = null;
		if (_input != null) {
			// A client that is not a CustAccountClient throws ClassCastException here;
			// isValidCandidateInput is the matching check.
			input = (CustAccountClient) _input;
			initdatas();
		}
	}

	/**
	 * Accepts exactly the type that setInput casts to.
	 */
	public boolean isValidCandidateInput(IClient selectedObjects) {
		return (selectedObjects instanceof CustAccountClient);
	}

	public void repaint() {

	}

	public String getGuiId() {
		return CustomerModifierGui.ID;
	}

	public String getTitle() {
		return "Modify Customer";
	}

	public boolean inputNeedLocking() {
		return true;
	}

	/**
	 * A new list is built on each call, pairing each widget, or the combo inside each controller,
	 * with a key made from ID. Because it reads the controllers, createContents must have run
	 * first.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		final List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(txt_AccountancyNumber, ID + ".txt_AccountancyNumber"));
		parts.add(new GuiPartToControl(txt_CurCreditLine, ID + ".txt_CurCreditLine"));
		parts.add(new GuiPartToControl(txt_IntCreditLine, ID + ".txt_IntCreditLine"));
		parts.add(new GuiPartToControl(txt_ExtCreditLine, ID + ".txt_ExtCreditLine"));
		parts.add(new GuiPartToControl(icomId, ID + ".icomId"));
		parts.add(new GuiPartToControl(name, ID + ".name"));
		parts.add(new GuiPartToControl(website, ID + ".website"));
		parts.add(new GuiPartToControl(fax, ID + ".fax"));
		parts.add(new GuiPartToControl(phone, ID + ".phone"));
		parts.add(new GuiPartToControl(postal, ID + ".postal"));
		parts.add(new GuiPartToControl(city, ID + ".city"));
		parts.add(new GuiPartToControl(street2, ID + ".street2"));
		parts.add(new GuiPartToControl(street1, ID + ".street1"));
		parts.add(new GuiPartToControl(activity, ID + ".activity"));
		parts.add(new GuiPartToControl(siret, ID + ".siret"));
		parts.add(new GuiPartToControl(street3, ID + ".street3"));
		parts.add(new GuiPartToControl(countryControler.getCombo(), ID + ".countryControler"));
		parts.add(new GuiPartToControl(accountSegmentControler.getCombo(), ID + ".accountSegmentControler"));
		parts.add(new GuiPartToControl(accountSourceControler.getCombo(), ID + ".accountSourceControler"));
		parts.add(new GuiPartToControl(accountTypeControler.getCombo(), ID + ".accountTypeControler"));
		parts.add(new GuiPartToControl(empSizingControler.getCombo(), ID + ".empSizingControler"));
		parts.add(new GuiPartToControl(entityControler.getCombo(), ID + ".entityControler"));
		parts.add(new GuiPartToControl(paymentModeControler.getCombo(), ID + ".paymentModeControler"));
		parts.add(new GuiPartToControl(paymentTermControler.getCombo(), ID + ".paymentTermControler"));
		parts.add(new GuiPartToControl(paymentTermDelayControler.getCombo(), ID + ".paymentTermDelayControler"));
		parts.add(new GuiPartToControl(paymentTriggerControler.getCombo(), ID + ".paymentTriggerControler"));
		parts.add(new GuiPartToControl(macroNafControler.getCombo(), ID + ".macroNafControler"));
		parts.add(new GuiPartToControl(nafControler.getCombo(), ID + ".nafControler"));
		parts.add(new GuiPartToControl(ownerControler.getCombo(), ID + ".ownerControler"));
		parts.add(new GuiPartToControl(deliveryAddresseControler.getCombo(), ID + ".deliveryAddresseControler"));
		parts.add(new GuiPartToControl(this.chk_donotfax, ID + "chk_donotfax"));
		parts.add(new GuiPartToControl(this.chk_infoRedist, ID + "chk_infoRedist"));
		parts.add(new GuiPartToControl(this.chk_visible, ID + "chk_visible"));
		// The parc table joins the list through its dirty controller, not a widget, with the extra
		// flag false.
		parts.add(new GuiPartToControl(this.tableDirtyControler, ID + ".tableDirtyControler", false));

		return parts;
	}

	public List<Action> getActions() {
		// Callers receive null, not an empty list; getSelectionProvider and getContexteMenus below
		// do the same.
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	/**
	 * Never considered as the same input
	 */
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	public void requestFocus() {
	}

	public ClientTag getClientTag() {
		return TAG;
	}

}
