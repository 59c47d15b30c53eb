/*
 * Builds and runs an SWT form for editing one order return. createContents lays out text fields,
 * lookup combos, date choosers and a tree of returned lines with their linked buy order lines, and
 * wires up the search and change buttons, the quantity cell editor and the viewer actions.
 * setInput reloads the return by id and copies its values into the widgets. getInput copies the
 * widgets back into that same object, resolving the buy order, customer invoice and supplier
 * invoice from the typed ids, or from the placeholder record with id
 * IDefaultParams.BDD_DEFAULT_LONG_ID when a field is empty. The updateGuiAfter methods resync the
 * fields, the tree and the enabled state of the validate and refuse actions, and createContents
 * must run before setInput, getGuiPartsToControl or getActions, because those use the widgets and
 * actions it creates.
 */
package com.belrorex.plugin.ccare.dialog.gui;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.common.tools.combos.ComboDaoDataReturnExpensesSGA;
import com.belrorex.common.tools.combos.ComboDaoDataReturnStatusSGA;
import com.belrorex.common.tools.combos.ComboDaoDataReturnTypeSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuOrderReturnExpenseSourceClient;
import com.belrorex.data.lu.LuOrderReturnStatutClient;
import com.belrorex.data.lu.LuOrderReturnTypeClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.action.RefuseReturn;
import com.belrorex.plugin.ccare.action.SelectBuyOrder4ReturnAction;
import com.belrorex.plugin.ccare.action.SplitReturnAction;
import com.belrorex.plugin.ccare.action.UnSelectBuyOrder4ReturnAction;
import com.belrorex.plugin.ccare.action.ValidateReturn;
import com.belrorex.plugin.ccare.dialog.CustomerInvoiceDialog;
import com.belrorex.plugin.ccare.dialog.SupplierCreditNoteDialog;
import com.belrorex.plugin.ccare.tool.ReturnTreeImpl;
import com.belrorex.plugin.ccare.tool.TreeReturnColorProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class ReturnGui implements IGuiBelrorex {

	/**
	 * Named after the runtime class; every exception caught below is logged here with an empty
	 * message and is not rethrown.
	 */
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	/**
	 * Holds the same value that getGuiId returns, and is also passed as the id of the tree viewer
	 * in createContents.
	 */
	public static final String ID = ReturnGui.class.getCanonicalName();

	private Composite parent;
	private Text txtSalesRep;
	private Text txtRequestDate;
	private Text txtCustomerId;
	private Text txtCustomerType;
	private Text txtCustomerName;
	private Text txtOrderId;
	private Text txtSupplier;
	private Text txtReplacementOrderId;
	private Text txtProductCost;
	private Text txtSrDescription;
	private Text txtRmaNumber;
	private Text txtTrackingNumber;
	private Text txtBuyOrderId;
	private Text txtRequestId;
	private Text txtCarrierExpenses;
	private Text txtSupplierExpenses;
	private Text txtOtherExpenses;
	private Text txtSupplierCreditNoteRef;
	private Text txtSupplierInvoiceId;
	private Text txtCustCreditNote;
	private Text txtCustomerInvoiceId;
	private Button btnSearchCustInv;
	private Button btnSearchSuppCreditNote;
	private Button btnChangeReplacementOrderId;
	private Button btnChangeSupplierCreditNoteRef;
	private TreeViewerControler viewer;
	/**
	 * Root object of the tree; setInput and both buy order link methods rebuild it from the
	 * current return.
	 */
	private ReturnTreeImpl treeInput;

	private IDateChooserCombo cmbRmaRequestDate;
	private IDateChooserCombo cmbRmaDate;
	private IDateChooserCombo cmbPickupSheduleDate;
	private IDateChooserCombo cmbCarrierRequestDate;

	/**
	 * The return being edited; null until setInput runs, and passed by reference to the color
	 * provider and the refuse and validate actions.
	 */
	private OmOrderReturnClient input;
	/**
	 * Filled on the first call to getGuiPartsToControl and reused after that.
	 */
	private ArrayList<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
	private ComboControler cmbStatus;
	private ComboDaoDataAbstract status;
	private ComboControler cmbType;
	private ComboDaoDataAbstract types;
	private ComboControler cmbExpenseSource;
	private ComboDaoDataAbstract expenses;
	/**
	 * Filled on the first call to getActions and reused after that.
	 */
	private List<Action> actions = new ArrayList<Action>();

	private MenuManager contextMenuMgr;
	private ViewerActionAbstract selectBuyOrder;
	private ViewerActionAbstract unSelectBuyOrder;
	private ViewerActionAbstract split;
	private RefuseReturn refuse;
	private ValidateReturn validate;

	/**
	 * buildiewer replaces this instance before any column uses it, so the provider that receives
	 * the return in setInput is the one the columns were built with.
	 */
	TreeReturnColorProvider color = new TreeReturnColorProvider();

	/**
	 * Fetches the shared data sources for the status, type and expense-source combos;
	 * createContents hands them to the ComboControler instances, so they must exist before it
	 * runs.
	 */
	public ReturnGui() {
		this.status = ComboDaoDataReturnStatusSGA.getInstance();
		status.setSeed(input);
		this.types = ComboDaoDataReturnTypeSGA.getInstance();
		types.setSeed(input);
		this.expenses = ComboDaoDataReturnExpensesSGA.getInstance();
	}

	/**
	 * Null until createContents stores the parent composite.
	 */
	@Override
	public Control getControl() {
		return parent;
	}

	/**
	 * The tag is derived from this class and passed to every factory load here, so all records
	 * loaded by this form are tagged alike.
	 */
	@Override
	public ClientTag getClientTag() {
		return ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}

	/**
	 * Does nothing when no return is set and then returns null. Otherwise it writes every editable
	 * widget into the return and hands back that same object with the edits applied.
	 */
	@Override
	public IClient getInput() {
		if (input != null) {
			// save the edited values to the input
			input.setCarrierExpense(parseExpense(txtCarrierExpenses.getText(), input.getCarrierExpense()));
			// Combo selections are cast to their lookup types; each combo was built from the
			// matching data source in createContents.
			input.setLuOrderReturnExpenseSource((LuOrderReturnExpenseSourceClient) cmbExpenseSource.getSelection());
			input.setLuOrderReturnStatut((LuOrderReturnStatutClient) cmbStatus.getSelection());
			input.setLuOrderReturnType((LuOrderReturnTypeClient) cmbType.getSelection());
			input.setOtherExpense(parseExpense(txtOtherExpenses.getText(), input.getOtherExpense()));
			// Date chooser values are copied as they are, with no check of their order against one
			// another.
			input.setPickupScheduledDate(cmbPickupSheduleDate.getValue());
			input.setRmaAcceptationDate(cmbRmaDate.getValue());
			input.setRmaNumber(txtRmaNumber.getText());
			input.setRmaRequestDate(cmbRmaRequestDate.getValue());
			input.setSupplierCreditNoteRef(txtSupplierCreditNoteRef.getText());
			input.setSupplierExpense(parseExpense(txtSupplierExpenses.getText(), input.getSupplierExpense()));
			input.setTrackingNumber(txtTrackingNumber.getText());
			input.setTransportRequestDate(cmbCarrierRequestDate.getValue());
			// The replacement order id is stored as raw text; only the Change dialog checks that
			// it is a positive number.
			input.setReplacementOrderId(txtReplacementOrderId.getText());

			// The three links are resolved in order: buy order, customer invoice, supplier
			// invoice. One exception stops the rest, so "12a" in the buy order field makes
			// Long.valueOf throw, and both invoices keep their earlier values while the fields
			// written above stay written.
			try {
				// An empty field means no link, so the placeholder record with id
				// BDD_DEFAULT_LONG_ID is loaded instead of leaving the reference null; setInput
				// relies on that id to show the field blank.
				if (!txtBuyOrderId.getText().isEmpty()) {
					OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(Long.valueOf(txtBuyOrderId.getText()),
									this.getClientTag());
					input.setOmBuyOrder(bo);
				} else {
					OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(
									IDefaultParams.BDD_DEFAULT_LONG_ID, this.getClientTag());
					input.setOmBuyOrder(bo);

				}
				// Same empty-or-id rule as for the buy order; the id comes from setInput or from
				// the customer invoice Search dialog.
				if (!txtCustomerInvoiceId.getText().isEmpty()) {
					OmInvoiceClient inv = OmFactory.getInstance().loadOmInvoice(
									Long.parseLong(txtCustomerInvoiceId.getText()), this.getClientTag());
					input.setInvoice(inv);
				} else {
					OmInvoiceClient inv = OmFactory.getInstance().loadOmInvoice(
									IDefaultParams.BDD_DEFAULT_LONG_ID, this.getClientTag());
					input.setInvoice(inv);
				}

				// Same rule again; the id is filled by the supplier credit note search, which
				// returns an OmSupplierInvoiceClient.
				if (!txtSupplierInvoiceId.getText().isEmpty()) {
					OmSupplierInvoiceClient inv = OmFactory.getInstance().loadOmSupplierInvoice(
									Long.valueOf(txtSupplierInvoiceId.getText()), this.getClientTag());
					input.setOmSupplierInvoice(inv);
				} else {
					OmSupplierInvoiceClient inv = OmFactory.getInstance().loadOmSupplierInvoice(
									IDefaultParams.BDD_DEFAULT_LONG_ID, this.getClientTag());
					input.setOmSupplierInvoice(inv);
				}

			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return input;
	}

	/**
	 * Turns an expense field back into a number. The euro sign added by setInput is stripped and a
	 * comma becomes a dot, so "12,50€" gives 12.5 and "40.0€" gives 40.0. An empty field gives 0,
	 * and text such as "abc" is logged and the stored value is kept.
	 */
	private double parseExpense(String text, double current) {
		if (text.isEmpty()) {
			return 0;
		}
		try {
			return Double.parseDouble(text.replace("€", "").replace(',', '.'));
		} catch (NumberFormatException e) {
			logger.error("", e);
			return current;
		}
	}

	@Override
	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	/**
	 * Ignores null and keeps the previous return. The object passed in is used only for its id;
	 * the record is loaded again so it carries this form's tag. The actions, tree input and
	 * widgets used here are created by createContents, which must already have run.
	 */
	@Override
	public void setInput(IClient _input) {
		if (_input != null) {
			// reload the input with this gui's client tag
			input = OmFactory.getInstance().loadOmOrderReturn(((OmOrderReturnClient) _input).getOrderReturnId(),
							this.getClientTag());
			// pass it on to the color provider, the actions and the tree
			color.setInput(input);
			refuse.setInput(input);
			validate.setInput(input);
			// The tree is rebuilt from the freshly loaded return before any field is filled, so
			// the tree and the fields show the same record.
			treeInput.rebuiltTree(input);

			// display it
			double totalCost = 0;
			// The total adds getCost() of each return line's local product once, whatever the
			// line's quantity: lines costing 10 and 5.5 give 15.5. A FetchException stops the sum
			// at the lines already added and is only logged.
			try {
				List<OmOrderReturnDetailClient> rDetails = input.getOmOrderReturnDetails();
				for (OmOrderReturnDetailClient rDetail : rDetails) {
					OmOrderDetailClient oDetail = rDetail.getOmOrderDetail();
					totalCost += oDetail.getCatProductLocal().getCost();
				}
			} catch (FetchException e) {
				logger.error("", e);
			}

			// general
			txtRequestId.setText(String.valueOf(input.getOrderReturnId()));
			// The request id and date are display only; getInput never writes them back.
			txtRequestDate.setText(Convertion.date2FormatedString(input.getCreatedDate()));
			txtSrDescription.setText(input.getDescription());
			txtRmaNumber.setText(input.getRmaNumber());
			txtReplacementOrderId.setText(input.getReplacementOrderId());
			txtSupplierCreditNoteRef.setText(input.getSupplierCreditNoteRef());
			// Shown with a euro sign; getInput never reads this field back.
			txtProductCost.setText(Convertion.formatDouble(totalCost) + "€");
			txtTrackingNumber.setText(input.getTrackingNumber());
			// Cleared first so that a return holding a placeholder link leaves its field
			// empty, and getInput() then keeps the placeholder.
			txtBuyOrderId.setText("");
			// The customer credit note is display only; getInput does not write it to the return.
			txtCustomerInvoiceId.setText("");
			txtSupplierInvoiceId.setText("");
			txtCustCreditNote.setText("");
			// Expenses are shown as String.valueOf(double) plus a euro sign, so 12.5 becomes
			// "12.5€", which parseExpense turns back into 12.5.
			txtCarrierExpenses.setText(String.valueOf(input.getCarrierExpense()) + "€");
			txtSupplierExpenses.setText(String.valueOf(input.getSupplierExpense()) + "€");
			txtOtherExpenses.setText(String.valueOf(input.getOtherExpense()) + "€");
			// Each date chooser gets the matching date from the return; getInput reads these four
			// back in the same pairing.
			cmbRmaRequestDate.setValue(input.getRmaRequestDate());
			cmbRmaDate.setValue(input.getRmaAcceptationDate());
			cmbPickupSheduleDate.setValue(input.getPickupScheduledDate());
			cmbCarrierRequestDate.setValue(input.getTransportRequestDate());

			// Customer
			try {
				// All customer, order and link lookups share one try block. A FetchException
				// leaves every later field in the block untouched, so the link fields stay empty
				// after the clearing above.
				txtCustomerId.setText(String.valueOf(input.getOmOrder().getCustAccountBusiness().getAccountId()));
				txtCustomerName.setText(String.valueOf(input.getOmOrder().getCustAccountBusiness().getName()));
				txtCustomerType.setText(String.valueOf(input.getOmOrder().getCustAccountBusiness().getLuAccountType()
								.getName()));
				txtSalesRep.setText(input.getCreatedByEmp().getFirstName() + " " + input.getCreatedByEmp().getLastName());
				txtOrderId.setText(String.valueOf(input.getOmOrder().getOrderId()));
				// The supplier name comes from the return's supplier, which the buy order link
				// methods also replace.
				txtSupplier.setText(input.getCatSupplier().getName());

				// A link field is filled only when its record is not the placeholder id; equals
				// compares the boxed ids by value.
				if (!input.getInvoice().getInvoiceId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					txtCustomerInvoiceId.setText(String.valueOf(input.getInvoice().getInvoiceId()));
				}

				if (!input.getOmSupplierInvoice().getSupplierInvoiceId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					txtSupplierInvoiceId.setText(String.valueOf(input.getOmSupplierInvoice().getSupplierInvoiceId()));
				}

				if (!input.getOmBuyOrder().getBuyOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					txtBuyOrderId.setText(String.valueOf(input.getOmBuyOrder().getBuyOrderId()));
				}

				if (!input.getCreditNote().getInvoiceId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					txtCustCreditNote.setText(String.valueOf(input.getCreditNote().getInvoiceId()));
				}

			} catch (FetchException e) {
				logger.error("", e);
			}

			// drop down menu
			try {
				// Each combo is set by matching ids against the data source's full list, because
				// the return's own lookup object is a separate instance. Passing true reveals the
				// chosen entry, and the status and type loops stop at their first match.
				for (IClient client : status.getAllDaoObjects()) {
					LuOrderReturnStatutClient rStatus = (LuOrderReturnStatutClient) client;
					if (rStatus.getOrderReturnStatutId().equals(input.getLuOrderReturnStatut().getOrderReturnStatutId())) {
						cmbStatus.getComboViewer().setSelection(new StructuredSelection(rStatus), true);
						break;
					}
				}

				for (IClient client : types.getAllDaoObjects()) {
					LuOrderReturnTypeClient rType = (LuOrderReturnTypeClient) client;
					if (rType.getOrderReturnTypeId().equals(input.getLuOrderReturnType().getOrderReturnTypeId())) {
						cmbType.getComboViewer().setSelection(new StructuredSelection(rType), true);
						break;
					}
				}

				// Unlike the two loops above, this one has no break, so it scans the whole list
				// and the last entry with a matching id is left selected.
				for (IClient client : expenses.getAllDaoObjects()) {
					LuOrderReturnExpenseSourceClient rExpenseSource = (LuOrderReturnExpenseSourceClient) client;
					if (rExpenseSource.getOrderReturnExpenseSourceId().equals(
									input.getLuOrderReturnExpenseSource().getOrderReturnExpenseSourceId())) {
						cmbExpenseSource.getComboViewer().setSelection(new StructuredSelection(rExpenseSource), true);
					}
				}

			} catch (FetchException e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Records a newly linked buy order and its supplier in both the fields and the return. The buy
	 * order id is written to its field before getInput is called, because getInput reloads the buy
	 * order from that field and would otherwise restore the old link. The tree is then rebuilt
	 * from the updated return and both actions are checked again.
	 */
	public void updateGuiAfterBuyOrderLinck(CatSupplierClient supplier, OmBuyOrderClient buyOrder) {
		txtSupplier.setText(supplier.getName());
		input.setCatSupplier(supplier);

		txtBuyOrderId.setText(String.valueOf(buyOrder.getBuyOrderId()));
		input.setOmBuyOrder(buyOrder);

		// getInput also writes every other edited field into the return, so any pending edits are
		// applied at this point too.
		treeInput.rebuiltTree(getInput());
		refreshTree();
		validate.setEnabled(validate.canEnableAction(input));
		refuse.setEnabled(refuse.canEnableAction(input));
	}

	/**
	 * Undoes a link: both fields are blanked and the supplier and buy order are set to their
	 * placeholder records. With the buy order field empty, the getInput call below loads the
	 * placeholder buy order again instead of the old one.
	 */
	public void updateGuiAfterBuyOrderUnLinck() {
		txtSupplier.setText("");

		txtBuyOrderId.setText("");
		try {
			CatSupplierClient supplier = CatFactory.getInstance().loadCatSupplier(
							IDefaultParams.BDD_DEFAULT_LONG_ID, this.getClientTag());
			OmBuyOrderClient buyOrder = OmFactory.getInstance().loadOmBuyOrder(
							IDefaultParams.BDD_DEFAULT_LONG_ID, this.getClientTag());
			input.setCatSupplier(supplier);
			input.setOmBuyOrder(buyOrder);

			treeInput.rebuiltTree(getInput());
			refreshTree();
			validate.setEnabled(validate.canEnableAction(input));
			refuse.setEnabled(refuse.canEnableAction(input));

		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * Shows the VALIDATED status in the combo. The return's own status changes only when getInput
	 * next reads the combo, and both action states are computed from the return as it stands.
	 */
	public void updateGuiAfterValidation() {
		LuOrderReturnStatutClient status = LuFactory.getInstance().loadLuOrderReturnStatut(
						IReturnStatus.VALIDATED, this.getClientTag());
		// Selecting by the loaded lookup object relies on ComboControler matching it with its own
		// entries; setInput instead matches by id.
		cmbStatus.setSelection(status);
		refuse.setEnabled(refuse.canEnableAction(input));
		validate.setEnabled(validate.canEnableAction(input));
	}

	/**
	 * Works like the validation update but with REFUSED, and also applies
	 * setAccessToUncontrolledParts, which reads the status held by the return rather than the one
	 * shown in the combo.
	 */
	public void updateGuiAfterRefusal() {
		LuOrderReturnStatutClient refusedSatus = LuFactory.getInstance().loadLuOrderReturnStatut(
						IReturnStatus.REFUSED, this.getClientTag());
		cmbStatus.setSelection(refusedSatus);
		setAccessToUncontrolledParts();
		validate.setEnabled(validate.canEnableAction(input));
		refuse.setEnabled(refuse.canEnableAction(input));
	}

	/**
	 * Only recomputes whether validate and refuse are enabled; the fields and tree are left as
	 * they are.
	 */
	public void updateGuiAfterSplit() {
		validate.setEnabled(validate.canEnableAction(input));
		refuse.setEnabled(refuse.canEnableAction(input));
	}

	/**
	 * Lists the widgets that the caller controls, each keyed by this form's id plus a dot and a
	 * name, and caches the list after the first call. Calling it before createContents would cache
	 * null widgets permanently. Two keys differ from their field names: txtSupplierInvoiceId is
	 * keyed ".txtSupplierInvoice" and txtSupplierCreditNoteRef ".txtSupplierCreditNoteId". The two
	 * Change buttons are not listed; only setAccessToUncontrolledParts touches them.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts.isEmpty()) {
			parts.add(new GuiPartToControl(getGuiId(), txtRequestId, getGuiId() + ".txtRequestId", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtRequestDate, getGuiId() + ".txtRequestDate", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtCustomerId, getGuiId() + ".txtCustomerId", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtCustomerName, getGuiId() + ".txtCustomerName", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtSalesRep, getGuiId() + ".txtSalesRep", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtCustomerType, getGuiId() + ".txtCustomerType", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtOrderId, getGuiId() + ".txtOrderId", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtSupplier, getGuiId() + ".txtSupplier", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtReplacementOrderId, getGuiId() + ".txtReplacementOrderId",
							true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtBuyOrderId, getGuiId() + ".txtBuyOrderId", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtProductCost, getGuiId() + ".txtProductCost", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtSupplierInvoiceId, getGuiId() + ".txtSupplierInvoice", true,
							false));
			parts.add(new GuiPartToControl(getGuiId(), txtCustCreditNote, getGuiId() + ".txtCustCreditNote", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtSrDescription, getGuiId() + ".txtSrDescription", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtCustomerInvoiceId, getGuiId() + ".txtCustomerInvoiceId",
							true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtSupplierCreditNoteRef, getGuiId()
							+ ".txtSupplierCreditNoteId", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtRmaNumber, getGuiId() + ".txtRmaNumber", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtTrackingNumber, getGuiId() + ".txtTrackingNumber", true,
							false));
			parts.add(new GuiPartToControl(getGuiId(), txtCarrierExpenses, getGuiId() + ".txtCarrierExpenses", true,
							false));
			parts.add(new GuiPartToControl(getGuiId(), txtSupplierExpenses, getGuiId() + ".txtSupplierExpenses", true,
							false));
			parts.add(new GuiPartToControl(getGuiId(), txtOtherExpenses, getGuiId() + ".txtOtherExpenses", true, false));
			parts.add(new GuiPartToControl(getGuiId(), cmbStatus, getGuiId() + ".cmbStatus", true, false));
			parts.add(new GuiPartToControl(getGuiId(), cmbType, getGuiId() + ".cmbType", true, false));
			parts.add(new GuiPartToControl(getGuiId(), cmbExpenseSource, getGuiId() + ".cmbExpenseSource", true, false));
			// Date choosers are registered through their inner control, not the chooser object
			// itself.
			parts.add(new GuiPartToControl(getGuiId(), cmbCarrierRequestDate.getControl(), getGuiId()
							+ ".cmbCarrierRequestDate", true, false));
			parts.add(new GuiPartToControl(getGuiId(), cmbPickupSheduleDate.getControl(), getGuiId()
							+ ".cmbPickupSheduleDate", true, false));
			parts.add(new GuiPartToControl(getGuiId(), cmbRmaDate.getControl(), getGuiId() + ".cmbRmaDate", true, false));
			parts.add(new GuiPartToControl(getGuiId(), cmbRmaRequestDate.getControl(), getGuiId() + ".cmbRmaRequestDate",true, false));
			parts.add(new GuiPartToControl(getGuiId(), btnSearchCustInv, getGuiId() + ".btnSearchCustInv", true, false));
			parts.add(new GuiPartToControl(getGuiId(), btnSearchSuppCreditNote, getGuiId()
							+ ".btnSearchSuppCreditNote", true, false));
			// The tree viewer is registered last, as one part covering the whole list of returned
			// lines.
			parts.add(new GuiPartToControl(getGuiId(), viewer, getGuiId() + ".viewer", true, false));
		}
		return parts;
	}

	/**
	 * Locks the form according to the return's status. CANCELED, REFUSED, CLOSED and ACCOUNTING
	 * make the editable fields read-only; only CLOSED and CANCELED also disable the four buttons,
	 * so a refused or accounting return can still have its invoice, credit note and replacement
	 * order set. Nothing here enables widgets again for other statuses.
	 */
	public void setAccessToUncontrolledParts() {
		try {
			// The status id is fetched again for each comparison, which repeats the lookup on the
			// return.
			if (input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CANCELED)
							|| input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.REFUSED)
							|| input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CLOSED)
							|| input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.ACCOUNTING)) {
				setAccessReadOnlyToUncontrolledParts();
			}
			if (input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CLOSED)
							|| input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CANCELED)) {
				btnSearchCustInv.setEnabled(false);
				btnSearchSuppCreditNote.setEnabled(false);
				btnChangeReplacementOrderId.setEnabled(false);
				btnChangeSupplierCreditNoteRef.setEnabled(false);
			}

		} catch (FetchException e) {
			logger.error("", e);
		}
	}

	/**
	 * Disables the status, type and expense-source combos, the tree, the four dates, the RMA and
	 * tracking numbers and the three expense fields. The description, the link fields and all
	 * buttons are left as they are.
	 */
	public void setAccessReadOnlyToUncontrolledParts() {
		cmbStatus.getCombo().setEnabled(false);
		cmbType.getCombo().setEnabled(false);
		viewer.getTree().setEnabled(false);
		txtRmaNumber.setEnabled(false);
		cmbRmaRequestDate.setEnabled(false);
		cmbRmaDate.setEnabled(false);
		cmbPickupSheduleDate.setEnabled(false);
		cmbCarrierRequestDate.setEnabled(false);
		txtTrackingNumber.setEnabled(false);
		cmbExpenseSource.getCombo().setEnabled(false);
		txtCarrierExpenses.setEnabled(false);
		txtSupplierExpenses.setEnabled(false);
		txtOtherExpenses.setEnabled(false);
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	/**
	 * Refreshes and expands the tree only; the form fields are not reloaded from the return.
	 */
	@Override
	public void repaint() {
		refreshTree();
	}

	/**
	 * Builds the form on a six-column grid. Each row holds two label-and-field pairs, where a
	 * field spans two columns or one column plus a 50-pixel button. Blank labels fill short or
	 * empty rows so the widgets that follow stay aligned, which means creation order decides
	 * placement. buildiewer is called from here to set up the tree and the actions, so this must
	 * run once before any other method touches a widget.
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		// Attachments at 0 and 100 percent on every side stretch the area over the whole parent;
		// this FormData takes effect only when the parent uses FormLayout.
		FormData fd_area = new FormData();
		fd_area.bottom = new FormAttachment(100);
		fd_area.right = new FormAttachment(100);
		fd_area.top = new FormAttachment(0);
		fd_area.left = new FormAttachment(0);

		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(6, false));
		area.setLayoutData(fd_area);

		Label lblRequestId = new Label(area, SWT.NONE);
		lblRequestId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRequestId.setText("Request Id :");

		txtRequestId = new Text(area, SWT.BORDER);
		txtRequestId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblRequestDate = new Label(area, SWT.NONE);
		lblRequestDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRequestDate.setText("Request Date :");

		txtRequestDate = new Text(area, SWT.BORDER);
		txtRequestDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblReturnStatus = new Label(area, SWT.NONE);
		lblReturnStatus.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblReturnStatus.setText("Return Status :");

		// The combo's entries come from the status data source fetched in the constructor.
		cmbStatus = new ComboControler(area, status);
		cmbStatus.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblCustomerId = new Label(area, SWT.NONE);
		lblCustomerId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerId.setText("Customer Id :");

		txtCustomerId = new Text(area, SWT.BORDER);
		txtCustomerId.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

		Label lblReturnType = new Label(area, SWT.NONE);
		lblReturnType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblReturnType.setText("Return Type :");

		cmbType = new ComboControler(area, types);
		cmbType.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblCustomerName = new Label(area, SWT.NONE);
		lblCustomerName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerName.setText("Customer Name :");

		txtCustomerName = new Text(area, SWT.BORDER);
		txtCustomerName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblSalesRep = new Label(area, SWT.NONE);
		lblSalesRep.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSalesRep.setText("Sales Rep. :");

		txtSalesRep = new Text(area, SWT.BORDER);
		txtSalesRep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblCustomerType = new Label(area, SWT.NONE);
		lblCustomerType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerType.setText("Customer Type :");

		txtCustomerType = new Text(area, SWT.BORDER);
		txtCustomerType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Six blank labels make one empty grid row between the customer block and the order block.
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		Label lblOrderId = new Label(area, SWT.NONE);
		lblOrderId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblOrderId.setText("Order Id :");

		txtOrderId = new Text(area, SWT.BORDER);
		txtOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblSupplier = new Label(area, SWT.NONE);
		lblSupplier.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSupplier.setText("Supplier :");

		txtSupplier = new Text(area, SWT.BORDER);
		txtSupplier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblReplacementOrderId = new Label(area, SWT.NONE);
		lblReplacementOrderId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblReplacementOrderId.setText("Replacement Order Id :");

		txtReplacementOrderId = new Text(area, SWT.BORDER);
		txtReplacementOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// The text field beside this button spans one column, and the button takes the second,
		// keeping the row at six cells.
		btnChangeReplacementOrderId = new Button(area, SWT.NONE);
		GridData gd_btnChangeReplacementOrderId = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnChangeReplacementOrderId.widthHint = 50;
		btnChangeReplacementOrderId.setLayoutData(gd_btnChangeReplacementOrderId);
		btnChangeReplacementOrderId.setText("Change");
		btnChangeReplacementOrderId.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog only copies a valid id into the text field; the return itself changes
				// when getInput runs.
				InputDialog dlg = new InputDialog(Display.getDefault().getActiveShell(),
								"Change Replacement OrderId for return",
								"Please enter the new orderId.\n Old OrderId :" + txtReplacementOrderId.getText(), "",
								new IInputValidator() {

									@Override
									public String isValid(String newText) {
										// Accepts only a positive long. An empty entry and "abc"
										// each get their own message, and "0" or "-5" give "Wrong
										// id !". Returning null enables OK.
										if (newText.isEmpty()) {
											return "You should enter an orderId !";
										}
										try {
											long i = Long.parseLong(newText);
											if (i > 0) {
												return null;
											} else {
												return "Wrong id !";
											}
										} catch (NumberFormatException e) {
											logger.debug("", e);
											return "you should provide a number !";
										}
									}
								});
				// A cancelled dialog leaves the field and its old id unchanged.
				if (dlg.open() == InputDialog.OK) {
					txtReplacementOrderId.setText(dlg.getValue());
				}
			}
		});

		Label lblBuyOrderId = new Label(area, SWT.NONE);
		lblBuyOrderId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblBuyOrderId.setText("Buy Order Id :");

		txtBuyOrderId = new Text(area, SWT.BORDER);
		txtBuyOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblCustomerInvoiceId = new Label(area, SWT.NONE);
		lblCustomerInvoiceId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerInvoiceId.setText("Customer Invoice Id:");

		txtCustomerInvoiceId = new Text(area, SWT.BORDER);
		txtCustomerInvoiceId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnSearchCustInv = new Button(area, SWT.NONE);
		GridData gd_btnSearchCustInv = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnSearchCustInv.widthHint = 50;
		btnSearchCustInv.setLayoutData(gd_btnSearchCustInv);
		btnSearchCustInv.setText("Search");
		btnSearchCustInv.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog is limited to the return's order id, so a return must be set before
				// this button is pressed. On OK only the field changes; getInput later loads the
				// invoice by that id.
				try {
					CustomerInvoiceDialog dlg = new CustomerInvoiceDialog(Display.getCurrent().getActiveShell(), input
									.getOmOrder().getOrderId());
					// OK_ID and InputDialog.OK used above are the same JFace value, so both checks
					// mean the user confirmed.
					if (dlg.open() == IDialogConstants.OK_ID) {
						OmInvoiceClient inv = dlg.getSelection();
						txtCustomerInvoiceId.setText(String.valueOf(inv.getInvoiceId()));
					}
				} catch (FetchException e1) {
					logger.error("", e1);
				}

			}
		});

		Label lblSupplierCreditNote = new Label(area, SWT.NONE);
		lblSupplierCreditNote.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSupplierCreditNote.setText("Supplier Credit Note Ref :");

		txtSupplierCreditNoteRef = new Text(area, SWT.BORDER);
		txtSupplierCreditNoteRef.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnChangeSupplierCreditNoteRef = new Button(area, SWT.NONE);
		GridData gd_btnChangeSupplierCreditNoteRef = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnChangeSupplierCreditNoteRef.widthHint = 50;
		btnChangeSupplierCreditNoteRef.setLayoutData(gd_btnChangeSupplierCreditNoteRef);
		btnChangeSupplierCreditNoteRef.setText("Change");
		btnChangeSupplierCreditNoteRef.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				InputDialog dlg = new InputDialog(Display.getDefault().getActiveShell(),
								"Change Supplier Credit Note Ref",
								"Please enter the new Supplier Credit Note Ref\n Old Ref :"
												+ txtSupplierCreditNoteRef.getText(), "", new IInputValidator() {
									@Override
									public String isValid(String newText) {
										// Any non-empty reference is accepted, with no format
										// check.
										if (newText.isEmpty()) {
											return "You should enter a Credit Note Ref !";
										} else {
											return null;
										}
									}
								});
				if (dlg.open() == InputDialog.OK) {
					txtSupplierCreditNoteRef.setText(dlg.getValue());
				}
			}
		});

		Label lblTotalProductCost = new Label(area, SWT.NONE);
		lblTotalProductCost.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTotalProductCost.setText("Total Product Cost :");

		txtProductCost = new Text(area, SWT.BORDER);
		txtProductCost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblSupplierInvoiceId = new Label(area, SWT.NONE);
		lblSupplierInvoiceId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSupplierInvoiceId.setText("Supplier Credit note Id :");

		// Shown under the supplier credit note label, this field holds the id of the
		// OmSupplierInvoiceClient picked in SupplierCreditNoteDialog.
		txtSupplierInvoiceId = new Text(area, SWT.BORDER);
		txtSupplierInvoiceId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnSearchSuppCreditNote = new Button(area, SWT.NONE);
		btnSearchSuppCreditNote.setText("Search");
		GridData gd_btnSearchSuppCreditNote = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnSearchSuppCreditNote.widthHint = 50;
		btnSearchSuppCreditNote.setLayoutData(gd_btnSearchSuppCreditNote);
		btnSearchSuppCreditNote.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Checks the buy order held by the return, not the text field, so a freshly
					// typed id counts only after getInput or updateGuiAfterBuyOrderLinck has
					// updated the return.
					if (input.getOmBuyOrder().getBuyOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
						MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Buy Order Missing",
										"You need first to link this return with a buy order !");
						return;
					}

					SupplierCreditNoteDialog dlg = new SupplierCreditNoteDialog(Display.getCurrent().getActiveShell(),
									input.getOmBuyOrder().getBuyOrderId());
					// The dialog is scoped to the linked buy order; on OK only the field changes,
					// and getInput loads the supplier invoice later.
					if (dlg.open() == IDialogConstants.OK_ID) {
						OmSupplierInvoiceClient inv = dlg.getSelection();
						txtSupplierInvoiceId.setText(String.valueOf(inv.getSupplierInvoiceId()));
					}
				} catch (FetchException e1) {
					logger.error("", e1);
				}
			}
		});
		// Three blank labels fill the left half of the row so the customer credit note sits under
		// the right-hand column pair.
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		Label lblCustomerCreditNote = new Label(area, SWT.NONE);
		lblCustomerCreditNote.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerCreditNote.setText("Customer Credit Note :");

		txtCustCreditNote = new Text(area, SWT.BORDER);
		txtCustCreditNote.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// The section label takes one cell and five blanks finish its row, so the tree starts on a
		// new row.
		Label lblProductToReturn = new Label(area, SWT.NONE);
		lblProductToReturn.setText("Products to return");
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		viewer = new TreeViewerControler(area, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI, ID);

		// Spans all six columns and two rows, with a height of 120 pixels.
		GridData gdViewer = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 2);
		gdViewer.heightHint = 120;
		viewer.getTree().setLayoutData(gdViewer);
		// Must come after the viewer is created, because buildiewer adds columns, editors and
		// actions to it.
		buildiewer();

		// Same padding as the tree label: one cell of text and five blanks, so the description
		// field starts on a new row.
		Label lblSalesRepDescription = new Label(area, SWT.NONE);
		lblSalesRepDescription.setText("Sales rep. Description :");
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		// Multi-line text spanning all six columns; getInput does not write it back.
		txtSrDescription = new Text(area, SWT.BORDER | SWT.MULTI);
		GridData gd_txtSrDescription = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 2);
		gd_txtSrDescription.widthHint = 445;
		gd_txtSrDescription.heightHint = 40;
		txtSrDescription.setLayoutData(gd_txtSrDescription);

		Label lblRmaRequestDate = new Label(area, SWT.NONE);
		lblRmaRequestDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRmaRequestDate.setText("RMA Request Date :");

		// The four date choosers fill two rows of label-and-chooser pairs; getInput reads them
		// through getValue.
		cmbRmaRequestDate = new CompuDateChooser(area);
		cmbRmaRequestDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblCarrierRequestDate = new Label(area, SWT.NONE);
		lblCarrierRequestDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCarrierRequestDate.setText("Carrier Request Date :");

		cmbCarrierRequestDate = new CompuDateChooser(area);
		cmbCarrierRequestDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblRmaDate = new Label(area, SWT.NONE);
		lblRmaDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRmaDate.setText("RMA Date :");

		cmbRmaDate = new CompuDateChooser(area);
		cmbRmaDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblPickupScheduleDate = new Label(area, SWT.NONE);
		lblPickupScheduleDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPickupScheduleDate.setText("Pickup Schedule Date :");

		cmbPickupSheduleDate = new CompuDateChooser(area);
		cmbPickupSheduleDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblNewLabel = new Label(area, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("RMA Number :");

		txtRmaNumber = new Text(area, SWT.BORDER);
		txtRmaNumber.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblTrackingNumber = new Label(area, SWT.NONE);
		lblTrackingNumber.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTrackingNumber.setText("Tracking Number :");

		txtTrackingNumber = new Text(area, SWT.BORDER);
		txtTrackingNumber.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Another blank row separates the RMA and tracking fields from the expense block.
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		Label lblExpenseSource = new Label(area, SWT.NONE);
		lblExpenseSource.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblExpenseSource.setText("Expense Source :");

		// Built from the expense data source; unlike status and type, that source gets no seed in
		// the constructor.
		cmbExpenseSource = new ComboControler(area, expenses);
		cmbExpenseSource.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblCarrierExpenses = new Label(area, SWT.NONE);
		lblCarrierExpenses.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCarrierExpenses.setText("Carrier Expenses :");

		txtCarrierExpenses = new Text(area, SWT.BORDER);
		txtCarrierExpenses.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblOtherExpenses = new Label(area, SWT.NONE);
		lblOtherExpenses.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblOtherExpenses.setText("Other Expenses :");

		txtOtherExpenses = new Text(area, SWT.BORDER);
		txtOtherExpenses.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblSupplierExpenses = new Label(area, SWT.NONE);
		lblSupplierExpenses.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSupplierExpenses.setText("Supplier Expenses :");

		txtSupplierExpenses = new Text(area, SWT.BORDER);
		txtSupplierExpenses.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
	}

	/**
	 * Sets up the tree. The root ReturnTreeImpl carries this form's tag, and each column shows a
	 * property of a return line and, through addSubElement, a property of the buy order lines
	 * beneath it; Quantity, for example, shows the returned quantity on a return row and
	 * quantityOrdered on a buy order row. It then refreshes the tree, adds the cell editors and
	 * creates the actions, in that order, because the actions attach to the finished viewer.
	 */
	private void buildiewer() {
		treeInput = new ReturnTreeImpl();
		treeInput.setClientTag(this.getClientTag());
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewer.setInput(treeInput);

		// This new provider replaces the one created at field initialization, and every column
		// below is given this instance.
		color = new TreeReturnColorProvider();
		// The manufacturer reference column has no sub-element, so nothing is mapped for buy order
		// rows.
		TreeListObjectColumnBuilder.addColumn(viewer, OmOrderReturnDetailClient.class, SWT.LEFT,
						StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct", "manufacturerRef"),
						"Manuf Ref", 70, color, null);

		TreeListObjectColumnBuilder.addColumn(viewer, OmOrderReturnDetailClient.class, SWT.LEFT,
						StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct", "name"),
						"Product Name", 160, color, null).addSubElement(OmBuyOrderDetailClient.class,
						StringUtil.stackUFields("catProductLocal", "catProduct", "name"));

		TreeListObjectColumnBuilder.addColumn(viewer, OmOrderReturnDetailClient.class, SWT.LEFT,
						StringUtil.upFirstChar("quantity"), "Quantity", 60, color, null).addSubElement(
						OmBuyOrderDetailClient.class, StringUtil.upFirstChar("quantityOrdered"));

		// Opened shows productOpen on a return row and the stock supplier's name on a buy order
		// row.
		TreeListObjectColumnBuilder.addColumn(viewer, OmOrderReturnDetailClient.class, SWT.LEFT,
						StringUtil.upFirstChar("productOpen"), "Opened", 60, color, null).addSubElement(
						OmBuyOrderDetailClient.class, StringUtil.stackUFields("catStock", "catSupplier", "name"));

		// Error Source on a return row; on a buy order row the same column shows that line's buy
		// order id.
		TreeListObjectColumnBuilder.addColumn(viewer, OmOrderReturnDetailClient.class, SWT.LEFT,
						StringUtil.stackUFields("luOrderReturnErrorSource", "name"), "Error Source", 100, color, null)
						.addSubElement(OmBuyOrderDetailClient.class, StringUtil.stackUFields("omBuyOrder", "buyOrderId"));
		refreshTree();
		buildCellEditors();
		createActions();
	}

	/**
	 * Turns on headers and grid lines, refreshes the viewer and expands every node so the buy
	 * order lines under each return line can be seen.
	 */
	private void refreshTree() {
		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		viewer.refresh();
		viewer.expandAll();
	}

	/**
	 * The column property names repeat the header texts from buildiewer, and the cell modifier
	 * matches them by name, so "Quantity" must stay the same in both places. Only the third column
	 * has an editor, so the other columns cannot be edited even though canModify returns true.
	 */
	private void buildCellEditors() {
		String[] headers = { "Manuf Ref", "Product Name", "Quantity", "Opened", "Error Source" };
		viewer.setColumnProperties(headers);

		CellEditor[] editors = new CellEditor[5];
		editors[0] = null;
		editors[1] = null;
		editors[2] = new TextCellEditor(viewer.getTree(), SWT.NONE);
		editors[3] = null;
		editors[4] = null;
		viewer.setCellEditors(editors);
		viewer.setCellModifier(new ICellModifier() {

			@Override
			public boolean canModify(Object element, String property) {
				return true;
			}

			// Returns the quantity as a string for the TextCellEditor: the returned quantity on a
			// return line, quantityOrdered on a buy order line, and null for any other property.
			@Override
			public Object getValue(Object element, String property) {
				if (property.equals("Quantity") && ((ITreeObject) element).getNodeObject() instanceof OmOrderReturnDetailClient) {
					OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) ((ITreeObject) element).getNodeObject();
					return String.valueOf(rDetail.getQuantity());
				}
				if (property.equals("Quantity") && ((ITreeObject) element).getNodeObject() instanceof OmBuyOrderDetailClient) {
					OmBuyOrderDetailClient rDetail = (OmBuyOrderDetailClient) ((ITreeObject) element).getNodeObject();
					return String.valueOf(rDetail.getQuantityOrdered());
				}
				return null;
			}

			// Here element is the TreeItem, not the tree object as in getValue, so the node is
			// reached through getData(). Only return lines are changed; edits on buy order rows
			// are ignored.
			@Override
			public void modify(Object element, String property, Object value) {
				if (property.equals("Quantity")
								&& ((ITreeObject) ((TreeItem) element).getData()).getNodeObject() instanceof OmOrderReturnDetailClient) {
					ITreeObject rd = (ITreeObject) ((TreeItem) element).getData();
					List<ITreeObject> childs = Arrays.asList(rd.getChildren());
					// the returned quantity cannot exceed the quantity ordered on the linked buy order lines
					long qte = 0;
					// Every child is cast to OmBuyOrderDetailClient. Children ordering 3 and 2
					// give a limit of 5; with no children the limit is 0.
					for (ITreeObject child : childs) {
						OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) child.getNodeObject();
						qte += bod.getQuantityOrdered();
					}
					long newQte;
					// Non-numeric input is logged at debug level and dropped, keeping the old
					// quantity.
					try {
						newQte = Long.parseLong((String) value);
					} catch (NumberFormatException e) {
						logger.debug("", e);
						return;
					}
					// Over the limit the edit is dropped with no message: with a limit of 5,
					// entering 6 keeps the old value and entering 4 is stored.
					if (newQte > qte) {
						return;
					}
					OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) ((ITreeObject) ((TreeItem) element)
									.getData()).getNodeObject();
					// Writes straight into the return line object; the viewer is not refreshed
					// here.
					rDetail.setQuantity(newQte);
				} else {
					return;
				}
			}
		});

	}

	/**
	 * The three context-menu actions receive this form and are attached to the viewer. refuse and
	 * validate are only created here and handed out by getActions; setInput depends on them
	 * existing, so this must run before it.
	 */
	protected void createActions() {
		selectBuyOrder = new SelectBuyOrder4ReturnAction(this);
		selectBuyOrder.addToViewer(viewer);

		split = new SplitReturnAction(this);
		split.addToViewer(viewer);

		unSelectBuyOrder = new UnSelectBuyOrder4ReturnAction(this);
		unSelectBuyOrder.addToViewer(viewer);
		refuse = new RefuseReturn(this);
		validate = new ValidateReturn(this);
		createContextMenu();
	}

	/**
	 * setRemoveAllWhenShown rebuilds the menu each time it opens. The three items appear together,
	 * and only when selectBuyOrder.isAllowed() is true at that moment; the menu reaches the viewer
	 * through getContexteMenus.
	 */
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				if (selectBuyOrder.isAllowed()) {
					mgr.add(selectBuyOrder);
					mgr.add(unSelectBuyOrder);
					mgr.add(split);
				}
			}
		});
	}

	/**
	 * Extra returns to be saved together with the edited one; filled through
	 * addAdditionalomOrderReturnToSave and never cleared here.
	 */
	private List<OmOrderReturnClient> additionalORetuns = new ArrayList<OmOrderReturnClient>();

	/**
	 * Returns the live list, not a copy, so callers see later additions.
	 */
	public List<OmOrderReturnClient> getAdditionalRecodToSave() {
		return additionalORetuns;
	}

	public void addAdditionalomOrderReturnToSave(OmOrderReturnClient _oReturn) {
		additionalORetuns.add(_oReturn);
	}

	/**
	 * Rejects a return whose type is still the placeholder id unless its status is REFUSED. A
	 * placeholder type with status VALIDATED shows a message and returns false, while a
	 * placeholder type with REFUSED passes.
	 */
	public boolean validateInput() {
		// Reads the combos rather than the return, so unsaved selections are what get checked.
		LuOrderReturnTypeClient type = (LuOrderReturnTypeClient) cmbType.getStructuredSelection().getFirstElement();
		LuOrderReturnStatutClient status = (LuOrderReturnStatutClient) cmbStatus.getStructuredSelection()
						.getFirstElement();
		if (type.getOrderReturnTypeId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)
						&& !status.getOrderReturnStatutId().equals(IReturnStatus.REFUSED)) {
			MessageDialog.openInformation(parent.getShell(), "Missing Field", "You should select a return type!");
			return false;
		}
		return true;
	}

	/**
	 * Built once and cached; it must be called after createActions, or null entries would be
	 * cached for good.
	 */
	@Override
	public List<Action> getActions() {
		if (actions.isEmpty()) {
			actions.add(refuse);
			actions.add(validate);
		}

		return actions;

	}

	/**
	 * Builds a new list on each call, pairing the single menu manager with the tree viewer.
	 */
	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	/**
	 * Returns the same canonical class name as ID; every part key in getGuiPartsToControl starts
	 * with it.
	 */
	@Override
	public String getGuiId() {
		return this.getClass().getCanonicalName();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	/**
	 * Only order return objects are accepted; null and any other client type give false.
	 */
	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient == null) {
			return false;
		} else {
			if (daoClient instanceof OmOrderReturnClient) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two returns count as the same when their order return ids are equal; the result is false
	 * when either side is null or not a return.
	 */
	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient != null && input != null) {
			if (daoClient instanceof OmOrderReturnClient) {
				// Boxed ids are compared with equals, so two separately loaded objects for one
				// return still match.
				if (((OmOrderReturnClient) daoClient).getOrderReturnId().equals(input.getOrderReturnId())) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Return Details";
	}

	public void requestFocus() {
		// Moves keyboard focus to the tree of returned lines.
		viewer.getTree().setFocus();
	}

	@Override
	public boolean isWritable() {
		return true;
	}
	
	/**
	 * Refreshes the viewer only, skipping the header, grid-line and expand steps of refreshTree.
	 */
	@Override
	public void softRefresh() {
		viewer.refresh();
	}

	/**
	 * Reads the id from the field, not from the return. An empty field gives 1, and non-numeric
	 * text makes Long.valueOf throw NumberFormatException.
	 */
	public long getOmBuyOrderId() {
		if (txtBuyOrderId.getText().isEmpty()) {
			return 1;
		}
		return Long.valueOf(txtBuyOrderId.getText());
	}
}
