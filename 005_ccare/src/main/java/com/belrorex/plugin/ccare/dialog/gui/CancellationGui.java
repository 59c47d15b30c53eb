/*
 * Shows and edits one order cancellation in an SWT form. createContents builds the widgets, the
 * product tree and its actions, and setInput then reloads the cancellation by id and fills the
 * text fields, the cost total, the status combo and the tree. getInput writes the replacement
 * order id and the buy order typed in the form back onto that loaded record before returning it.
 * The buy-order actions call back into updateGuiAfterBuyOrderLinck and
 * updateGuiAfterBuyOrderUnLinck, which keep the fields, the record and the tree in step. Widgets
 * are created only in createContents, so it must run before setInput, getGuiPartsToControl or
 * getContexteMenus.
 */
package com.belrorex.plugin.ccare.dialog.gui;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.app.IReturnStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.common.tools.combos.ComboDaoDataCancellationStatusSGA;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuOrderCancellationStatutClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.action.SelectBuyOrder4CancellationAction;
import com.belrorex.plugin.ccare.action.SplitCancellationAction;
import com.belrorex.plugin.ccare.action.UnSelectBuyOrder4CancellationAction;
import com.belrorex.plugin.ccare.dialog.CustomerInvoiceDialog;
import com.belrorex.plugin.ccare.tool.CancellationTreeImpl;
import com.belrorex.plugin.ccare.tool.TreeCancellationColorProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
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

/**
 * Form for one cancellation, plugged into the host framework through IGuiBelrorex; all widgets are
 * null until createContents has run.
 */
public class CancellationGui implements IGuiBelrorex {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	public static final String ID = CancellationGui.class.getCanonicalName();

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
	private Text txtBuyOrderId;
	private Text txtRequestId;
	private Text txtCustCreditNote;
	private Text txtCustomerInvoiceId;
	private Button btnSearchCustInv;
	private Button btnChangeReplacementOrderId;

	private TreeViewerControler viewer;
	private CancellationTreeImpl treeInput;
	/**
	 * The cancellation being shown, as reloaded by setInput; null until then, and shared with the
	 * color provider and the tree model.
	 */
	private OmOrderCancellationClient input;
	/**
	 * Filled lazily on the first getGuiPartsToControl call and then reused.
	 */
	private ArrayList<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
	private ComboControler cmbStatus;
	private ComboDaoDataAbstract status;

	private List<Action> actions = new ArrayList<Action>();
	private MenuManager contextMenuMgr;

	private ViewerActionAbstract selectBuyOrder;
	private ViewerActionAbstract unSelectBuyOrder;
	private ViewerActionAbstract split;
	/**
	 * Receives the same cancellation as the form in setInput, and is passed to every tree column.
	 */
	private TreeCancellationColorProvider color = new TreeCancellationColorProvider();

	public CancellationGui() {
		status = ComboDaoDataCancellationStatusSGA.getInstance();
		status.setSeed(input);
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return ClientPoolTagger.getInstance().createClientTag(getClass());
	}

	/**
	 * Each call copies the replacement order id text and the buy order field onto the record, so
	 * the form is the source for both. Example: buy order field "42" loads buy order 42 and sets
	 * it on the record; an empty field loads the record for IDefaultParams.BDD_DEFAULT_LONG_ID
	 * instead. Text such as "4a" throws NumberFormatException in Long.valueOf, which the broad
	 * catch logs, leaving the previous buy order on the record. Returns null when no input is set.
	 */
	@Override
	public IClient getInput() {
		if (input != null) {
			input.setReplacementOrderId(txtReplacementOrderId.getText());

			try {
				if (!txtBuyOrderId.getText().isEmpty()) {
					OmBuyOrderClient bo = OmFactory.getInstance()
							.loadOmBuyOrder(Long.valueOf(txtBuyOrderId.getText()), getClientTag());
					input.setOmBuyOrder(bo);
				} else {
					OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(IDefaultParams.BDD_DEFAULT_LONG_ID,
							getClientTag());
					input.setOmBuyOrder(bo);
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return input;
	}

	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	@Override
	public void setInput(IClient _input) {
		if (_input != null) {
			input = OmFactory.getInstance().loadOmOrderCancellation(
					((OmOrderCancellationClient) _input).getOrderCancellationId(), getClientTag());
			// The color provider and the tree model both need the new record before any cell is
			// drawn.
			color.setInput(input);
			treeInput.rebuiltTree(input);
			// Adds each detail's product cost once, without multiplying by any quantity. Example:
			// two details whose local products cost 12.5 and 7.5 give 20.0, shown formatted and
			// followed by a euro sign. If fetching fails midway, the sum so far is what gets
			// shown.
			double totalCost = 0.0;
			try {
				List<OmOrderCancellationDetailClient> rDetails = input.getOmOrderCancellationDetails();
				for (OmOrderCancellationDetailClient rDetail : rDetails) {
					OmOrderDetailClient oDetail = rDetail.getOmOrderDetail();
					totalCost += oDetail.getCatProductLocal().getCost();
				}
			} catch (FetchException e) {
				logger.error("", e);
			}

			txtRequestId.setText(String.valueOf(input.getOrderCancellationId()));
			txtRequestDate.setText(Convertion.date2FormatedString(input.getCreatedDate()));
			txtSrDescription.setText(input.getDescription());
			txtReplacementOrderId.setText(input.getReplacementOrderId());

			txtProductCost.setText(Convertion.formatDouble(totalCost) + "\u20ac");

			// These fields are filled in order inside one try, so a FetchException stops at the
			// failing field and the later ones keep their earlier text.
			try {
				txtCustomerId.setText(String.valueOf(input.getOmOrder().getCustAccountBusiness().getAccountId()));
				txtCustomerName.setText(String.valueOf(input.getOmOrder().getCustAccountBusiness().getName()));
				txtCustomerType
						.setText(String.valueOf(input.getOmOrder().getCustAccountBusiness().getLuAccountType().getName()));
				txtSalesRep.setText(String.valueOf(input.getCreatedByEmp().getFirstName() + " "
						+ input.getCreatedByEmp().getLastName()));
				txtOrderId.setText(String.valueOf(input.getOmOrder().getOrderId()));
				txtSupplier.setText(input.getCatSupplier().getName());
				// The default id marks "no buy order", so the field is written only for a real buy
				// order and is otherwise cleared.
				if (!input.getOmBuyOrder().getBuyOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					txtBuyOrderId.setText(String.valueOf(input.getOmBuyOrder().getBuyOrderId()));
				} else {
					txtBuyOrderId.setText("");
				}

			} catch (FetchException e) {
				logger.error("", e);
			}

			// Selects the first status entry whose id equals the record's status id, revealing it
			// in the combo. If no entry matches, the combo keeps whatever selection it had.
			try {
				for (IClient client : status.getAllDaoObjects()) {
					LuOrderCancellationStatutClient rStatus = (LuOrderCancellationStatutClient) client;
					if (rStatus.getOrderCancellationStatutId()
							.equals(input.getLuOrderCancellationStatut().getOrderCancellationStatutId())) {
						cmbStatus.getComboViewer().setSelection(new StructuredSelection(rStatus), true);
						break;
					}
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * The buy order field must be set before getInput runs, because getInput reloads the buy order
	 * from that text and replaces the one set here. The tree is then rebuilt from the updated
	 * record and refreshed so the new buy order detail rows appear expanded.
	 */
	public void updateGuiAfterBuyOrderLinck(CatSupplierClient supplier, OmBuyOrderClient buyOrder) {
		txtSupplier.setText(supplier.getName());
		input.setCatSupplier(supplier);
		txtBuyOrderId.setText(String.valueOf(buyOrder.getBuyOrderId()));
		input.setOmBuyOrder(buyOrder);
		treeInput.rebuiltTree(getInput());
		refreshTree();
	}

	/**
	 * Clearing the buy order field first makes getInput take its empty-field branch and load the
	 * default buy order again. If either default record is missing, the error is logged and the
	 * fields stay cleared while the record keeps its old supplier and buy order.
	 */
	public void updateGuiAfterBuyOrderUnLinck() {
		txtSupplier.setText("");
		txtBuyOrderId.setText("");
		try {
			CatSupplierClient supplier = CatFactory.getInstance().loadCatSupplier(IDefaultParams.BDD_DEFAULT_LONG_ID,
					getClientTag());
			OmBuyOrderClient buyOrder = OmFactory.getInstance().loadOmBuyOrder(IDefaultParams.BDD_DEFAULT_LONG_ID,
					getClientTag());
			input.setCatSupplier(supplier);
			input.setOmBuyOrder(buyOrder);
			treeInput.rebuiltTree(getInput());
			refreshTree();
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * Registers seventeen widgets under ids made from the gui id plus the field name. Because the
	 * list is built only once, calling this before createContents would store null widgets for
	 * good.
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
			parts.add(new GuiPartToControl(getGuiId(), txtReplacementOrderId,
					getGuiId() + ".txtReplacementOrderId", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtProductCost, getGuiId() + ".txtProductCost", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtCustCreditNote, getGuiId() + ".txtCustCreditNote", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtSrDescription, getGuiId() + ".txtSrDescription", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtCustomerInvoiceId, getGuiId() + ".txtCustomerInvoiceId", true, false));				

			parts.add(new GuiPartToControl(getGuiId(), cmbStatus, getGuiId() + ".cmbStatus", true, false));
			parts.add(new GuiPartToControl(getGuiId(), btnSearchCustInv, getGuiId() + ".btnSearchCustInv", true, false));
			parts.add(new GuiPartToControl(getGuiId(), viewer, getGuiId() + ".viewer", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtSupplier, getGuiId() + ".txtSupplier", true, false));
			parts.add(new GuiPartToControl(getGuiId(), txtBuyOrderId, getGuiId() + ".txtBuyOrderId", true, false));
		}
		return parts;
	}

	@Override
	public void setAccessToUncontrolledParts() {
		try {
			if (input.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CANCELED)
					|| input.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CLOSED)
					|| input.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.ACCOUNTING)) {
				setAccessReadOnlyToUncontrolledParts();
			}
			if (input.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(IReturnStatus.CLOSED)
					|| input.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(IReturnStatus.CANCELED)) {
				btnSearchCustInv.setEnabled(false);
				btnChangeReplacementOrderId.setEnabled(false);
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		cmbStatus.getCombo().setEnabled(false);
		viewer.getTree().setEnabled(false);
	}

	/**
	 * An empty buy order field gives 1; any other text is parsed with Long.valueOf and throws
	 * NumberFormatException when it is not a number.
	 */
	public long getOmBuyOrderId() {
		if (txtBuyOrderId.getText().isEmpty()) {
			return 1L;
		}
		return Long.valueOf(txtBuyOrderId.getText());
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
		refreshTree();
	}

	/**
	 * The parent must use a FormLayout for the FormData below to take effect; the inner area is
	 * attached to all four edges of the parent.
	 */
	public void createContents(Composite _parent) {

		this.parent = _parent;

		FormData fd_area = new FormData();
		fd_area.bottom = new FormAttachment(100);
		fd_area.right = new FormAttachment(100);
		fd_area.top = new FormAttachment(0);
		fd_area.left = new FormAttachment(0);
		Composite area = new Composite(parent, SWT.NONE);
		// Six columns: a row is usually two label-plus-field pairs, each pair one label cell and a
		// field spanning two cells. Empty labels pad short rows, e.g. the Customer Id row has one
		// pair of three cells followed by three empty labels.
		area.setLayout(new GridLayout(6, false));
		area.setLayoutData(fd_area);

		int txtGrabWidthSpace = 2;

		Label lblRequestId = new Label(area, SWT.NONE);
		lblRequestId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRequestId.setText("Request Id :");

		txtRequestId = new Text(area, SWT.BORDER);
		txtRequestId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		Label lblRequestDate = new Label(area, SWT.NONE);
		lblRequestDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRequestDate.setText("Request Date :");

		txtRequestDate = new Text(area, SWT.BORDER);
		txtRequestDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		Label lblReturnStatus = new Label(area, SWT.NONE);
		lblReturnStatus.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblReturnStatus.setText("Status :");

		// The combo is filled from the same status source that setInput later searches to select
		// the record's status.
		cmbStatus = new ComboControler(area, status);
		cmbStatus.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		Label lblCustomerId = new Label(area, SWT.NONE);
		lblCustomerId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerId.setText("Customer Id :");

		txtCustomerId = new Text(area, SWT.BORDER);
		txtCustomerId.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, txtGrabWidthSpace, 1));
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		Label lblCustomerName = new Label(area, SWT.NONE);
		lblCustomerName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerName.setText("Customer Name :");

		txtCustomerName = new Text(area, SWT.BORDER);
		txtCustomerName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		Label lblSalesRep = new Label(area, SWT.NONE);
		lblSalesRep.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSalesRep.setText("Sales Rep. :");

		txtSalesRep = new Text(area, SWT.BORDER);
		txtSalesRep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		Label lblCustomerType = new Label(area, SWT.NONE);
		lblCustomerType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerType.setText("Customer Type :");

		txtCustomerType = new Text(area, SWT.BORDER);
		txtCustomerType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		// Six empty labels make a whole blank row that separates the customer block from the order
		// block.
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
		txtOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		Label lblSupplier = new Label(area, SWT.NONE);
		lblSupplier.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSupplier.setText("Supplier :");

		txtSupplier = new Text(area, SWT.BORDER);
		txtSupplier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		Label lblReplacementOrderId = new Label(area, SWT.NONE);
		lblReplacementOrderId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblReplacementOrderId.setText("Replacement Order Id :");

		// Field and button take one cell each here, so this pair still uses three columns like the
		// others.
		txtReplacementOrderId = new Text(area, SWT.BORDER);
		txtReplacementOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnChangeReplacementOrderId = new Button(area, SWT.NONE);
		GridData gd_btnChangeReplacementOrderId = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnChangeReplacementOrderId.widthHint = 50;
		btnChangeReplacementOrderId.setLayoutData(gd_btnChangeReplacementOrderId);
		btnChangeReplacementOrderId.setText("Change");
		// Only the text field changes; the new id reaches the record on the next getInput call.
		btnChangeReplacementOrderId.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				InputDialog dlg = new InputDialog(Display.getDefault().getActiveShell(),
						"Change Replacement OrderId for cancellation",
						"Please enter the new orderId.\n Old OrderId :" + txtReplacementOrderId.getText(), "",
						new IInputValidator() {
					// Returning null lets the dialog accept the value; any other string is shown
					// as the error. Example: "" is refused, "0" and "-5" are refused as wrong ids,
					// "12a" fails parsing, and "12" is accepted.
					@Override
					public String isValid(String newText) {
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
				if (dlg.open() == Window.OK) {
					txtReplacementOrderId.setText(dlg.getValue());
				}
			}
		});

		Label lblBuyOrderId = new Label(area, SWT.NONE);
		lblBuyOrderId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblBuyOrderId.setText("Buy Order Id :");

		txtBuyOrderId = new Text(area, SWT.BORDER);
		txtBuyOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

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
		// Needs a loaded input, since the dialog is opened for the order of the current
		// cancellation. On OK, only the invoice id text field is filled with the chosen invoice's
		// id.
		btnSearchCustInv.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					CustomerInvoiceDialog dlg = new CustomerInvoiceDialog(Display.getCurrent().getActiveShell(), input
							.getOmOrder().getOrderId());
					if (dlg.open() == CustomerInvoiceDialog.OK) {
						OmInvoiceClient inv = dlg.getSelection();
						txtCustomerInvoiceId.setText(String.valueOf(inv.getInvoiceId()));
					}
				} catch (FetchException e1) {
					logger.error("", e1);
				}
			}
		});
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		Label lblTotalProductCost = new Label(area, SWT.NONE);
		lblTotalProductCost.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTotalProductCost.setText("Total Product Cost :");

		txtProductCost = new Text(area, SWT.BORDER);
		txtProductCost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		Label lblCustomerCreditNote = new Label(area, SWT.NONE);
		lblCustomerCreditNote.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCustomerCreditNote.setText("Customer Credit Note :");

		txtCustCreditNote = new Text(area, SWT.BORDER);
		txtCustCreditNote.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, txtGrabWidthSpace, 1));

		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		// The section title sits in the first cell and five empty labels complete its row.
		Label lblProductToReturn = new Label(area, SWT.NONE);
		lblProductToReturn.setText("Products to return");
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		viewer = new TreeViewerControler(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION, ID);
		// Spans all six columns and two rows with a fixed height of 120 pixels; the tree must
		// exist before buildiewer adds columns to it.
		GridData gdViewer = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 2);
		gdViewer.heightHint = 120;
		viewer.getTree().setLayoutData(gdViewer);
		buildiewer();

		Label lblSalesRepDescription = new Label(area, SWT.NONE);
		lblSalesRepDescription.setText("Sales rep. Description :");
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		txtSrDescription = new Text(area, SWT.BORDER | SWT.MULTI);
		GridData gd_txtSrDescription = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 2);
		gd_txtSrDescription.widthHint = 445;
		gd_txtSrDescription.heightHint = 40;
		txtSrDescription.setLayoutData(gd_txtSrDescription);

	}

	/**
	 * Sets up the tree model, content provider and columns, then refreshes and creates the
	 * actions. Each column reads a field path from cancellation detail rows; addSubElement adds
	 * the path used for buy order detail rows in the same column.
	 */
	private void buildiewer() {
		treeInput = new CancellationTreeImpl();
		// The tree model gets the same client tag as the form.
		treeInput.setClientTag(getClientTag());

		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewer.setInput(treeInput);

		TreeListObjectColumnBuilder
		.addColumn(
		// The Viewer
				viewer,
		// DaoClient type displayable by this column
				OmOrderCancellationDetailClient.class,
		// Align of the cell ( SWT.CENTER, SWT.LEFT, SWT.RIGHT)
				SWT.CENTER,
		// The path to the searched field
				StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct", "manufacturerRef"),
		// The label of the column
				"Manuf Ref",
		// The width of this column
				100, color, null)
				.addSubElement(
						OmBuyOrderDetailClient.class,
						StringUtil
						.stackUFields("catProductLocal", "catProduct", "manufacturerRef"));

		TreeListObjectColumnBuilder
				.addColumn(
				// The Viewer
						viewer,
				// DaoClient type displayable by this column
						OmOrderCancellationDetailClient.class,
				// Align of the cell ( SWT.CENTER, SWT.LEFT, SWT.RIGHT)
						SWT.LEFT,
				// The path to the searched field
						StringUtil.stackUFields("omOrderDetail", "catProductLocal", "catProduct", "name"),
				// The label of the column
						"Product Name",
				// The width of this column
						250, color, null)
				.addSubElement(
						OmBuyOrderDetailClient.class,
						StringUtil.stackUFields("catProductLocal", "catProduct", "name"));

		TreeListObjectColumnBuilder.addColumn(
		// The Viewer
				viewer,
		// DaoClient type displayable by this column
				OmOrderCancellationDetailClient.class,
		// Align of the cell ( SWT.CENTER, SWT.LEFT, SWT.RIGHT)
				SWT.CENTER,
		// The path to the searched field
				StringUtil.upFirstChar("quantity"),
		// The label of the column
				"Quantity",
		// The width of this column
				60, color, null).addSubElement(OmBuyOrderDetailClient.class,
				StringUtil.upFirstChar("quantityOrdered"));

		// Supplier and buy order id are defined only for buy order detail rows.
		TreeListObjectColumnBuilder
				.addColumn(
				// The Viewer
						viewer,
				// DaoClient type displayable by this column
						OmBuyOrderDetailClient.class,
				// Align of the cell ( SWT.CENTER, SWT.LEFT, SWT.RIGHT)
						SWT.CENTER,
				// The path to the searched field
						StringUtil.stackUFields("catStock", "catSupplier", "name"),
				// The label of the column
						"Supplier",
				// The width of this column
						100, color, null);

		TreeListObjectColumnBuilder
				.addColumn(
				// The Viewer
						viewer,
				// DaoClient type displayable by this column
						OmBuyOrderDetailClient.class,
				// Align of the cell ( SWT.CENTER, SWT.LEFT, SWT.RIGHT)
						SWT.CENTER,
				// The path to the searched field
						StringUtil.stackUFields("omBuyOrder", "buyOrderId"),
				// The label of the column
						"BuyOrder Id",
				// The width of this column
						100, color, null);

		// Actions are created last, after the viewer has its columns and input.
		refreshTree();
		createActions();
	}

	/**
	 * Rows are expanded after each refresh so buy order details under each cancellation detail
	 * stay visible.
	 */
	private void refreshTree() {
		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		viewer.refresh();
		viewer.expandAll();
	}

	/**
	 * All three actions receive this form so they can call back into it; the context menu is built
	 * afterwards, once the actions it adds exist.
	 */
	protected void createActions() {
		selectBuyOrder = new SelectBuyOrder4CancellationAction(this);
		selectBuyOrder.addToViewer(viewer);
		split = new SplitCancellationAction(this);
		split.addToViewer(viewer);
		unSelectBuyOrder = new UnSelectBuyOrder4CancellationAction(this);
		unSelectBuyOrder.addToViewer(viewer);
		createContextMenu();
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before every display and refilled by the listener, so entries follow
		// the current state of the actions.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				// All three entries are shown or hidden together, based only on whether the select
				// action is allowed.
				if (selectBuyOrder.isAllowed()) {
					mgr.add(selectBuyOrder);
					mgr.add(unSelectBuyOrder);
					mgr.add(split);
				}
			}
		});
	}

	/**
	 * Extra cancellation records queued by callers; this class only appends to the list, so
	 * duplicates are kept.
	 */
	private List<OmOrderCancellationClient> additionalOCancellations = new ArrayList<OmOrderCancellationClient>();

	/**
	 * Returns the live list, not a copy.
	 */
	public List<OmOrderCancellationClient> getAdditionalRecodToSave() {
		return additionalOCancellations;
	}

	public void addAdditionalomOrderCancellationToSave(OmOrderCancellationClient _oCan) {
		additionalOCancellations.add(_oCan);
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		if (actions.isEmpty()) {
		}
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// A new list is built each call, wrapping the same menu manager and viewer; it needs
		// createContents to have run.
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	@Override
	public String getGuiId() {
		return getClass().getCanonicalName();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient == null) {
			return false;
		}
		if (daoClient instanceof OmOrderCancellationClient) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if ((daoClient != null) && (input != null)) {
			if ((daoClient instanceof OmOrderCancellationClient)
					&& ((OmOrderCancellationClient) daoClient).getOrderCancellationId().equals(input.getOrderCancellationId())) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Cancellation Details";
	}

	@Override
	public void requestFocus() {
		viewer.getTree().setFocus();
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	/**
	 * Refreshes the rows without expanding them or touching header and line visibility, unlike
	 * repaint.
	 */
	public void softRefresh() {
		viewer.refresh();
	}
}
