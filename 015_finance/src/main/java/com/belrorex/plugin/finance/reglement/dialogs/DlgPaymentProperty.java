/*
 * Shows a read-only properties dialog for one received payment. `open` reloads the payment by id
 * under this dialog's client tag, builds the widgets in `createContents`, copies the payment's
 * values into them in `fillFields`, then runs a modal event loop until the shell is disposed. The
 * loaded payment is shared through the `input` field. The orders table is fed from it through its
 * content provider, and the Information box is built from its paid state, order links, bank
 * operation and status. The calls must keep this order, because `fillFields` writes into widgets
 * that `createContents` creates and the table is given `input` while it is built.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.columnDescriptor.DlgPaymentPropertyColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgPaymentPropertyContentProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * @Description: Create a dialog that displays the properties of an payment
 */
public class DlgPaymentProperty extends Dialog {

	public static final String ID = "com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentProperty";
	private Text txtStatus;
	private Text txtARemaining;
	private Text txtTransacDate;
	private Text txtBankOpId;
	private Text txtDepositId;
	private Text txtAmount;
	private Text txtCustBank;
	private Text txtCustomer;
	private Text txtTransacNum;
	private Text txtPmode;
	private Text txtCompuBank;
	private Text txtInfoDetail;
	private Button btnCleared;
	private Table table;
	private TableViewer tableViewer;

	private OmPaymentReceivedClient input;
	private ClientTag clientTag;
	protected Shell shell;
	/**
	 * Bank operation id that `fillFields` treats as "no bank operation" when it decides whether
	 * the payment is secure; a match skips every date check.
	 */
	private long defaultBankOp = IDefaultParams.BDD_DEFAULT_LONG_ID;
	/**
	 * Payment mode id read once per instance from the parameter pool. A value that is not a
	 * decimal long makes this initializer throw `NumberFormatException`, so the dialog cannot be
	 * constructed. `fillFields` compares it with the payment's mode to choose between the two
	 * status-10 messages.
	 */
	private long pModeCB = Long.parseLong(ParameterPool.getInstance()
					.getStringParam("www.id.payment.cb.luPaymentMode"));

	private static final Logger logger = Logger.getLogger(DlgPaymentProperty.class);

	public DlgPaymentProperty(Shell parent, int style) {
		super(parent, style);
	}

	public DlgPaymentProperty(Shell parent) {
		this(parent, 0);

	}

	/**
	 * Creates the tag on first use and keeps it for the life of this instance, so the clearing and
	 * the reload in `open` both use the same tag.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance()
							.createClientTag(this.getClass());
		}
		return clientTag;
	}

	/**
	 * Returns the reloaded payment once the user closes the dialog. Only `getPaymentReceivedId` of
	 * the argument is read. When the load throws `RecordNotFoundException_Exception`, the error is
	 * logged and null is returned before any shell is created.
	 */
	public OmPaymentReceivedClient open(OmPaymentReceivedClient pReceivedClient) {
		// set input
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		try {
			input = OmFactory.getInstance()
							.loadOmPaymentReceived(	pReceivedClient.getPaymentReceivedId(),
																			getClientTag());
		} catch (RecordNotFoundException_Exception e1) {
			logger.error("",e1);
			return null;
		}
		// `createContents` needs `input` already loaded, since it passes it to the table viewer.
		// `fillFields` must come after `createContents`, or its text widgets would still be null.
		createContents();
		// Packing and centring run before `fillFields`, so the shell's preferred size is computed
		// while the text fields are still empty.
		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(getParent(), shell);
		// fill the fields
		fillFields();

		shell.open();
		shell.layout();
		// Standard SWT modal loop: it blocks the caller until the shell is disposed by the Close
		// button or the window trim, sleeping whenever no event is pending.
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return input;
	}

	/**
	 * Fills the read-only fields and composes the Information text. The two try blocks are
	 * independent. A `FetchException` in the first leaves the fields after the failing call empty,
	 * but the message is still built by the second block.
	 */
	private void fillFields() {
		// fill the information of the payment of the case
		txtTransacDate
						.setText(Convertion.date2FormatedString(input
										.getDateTransaction()));
		txtAmount.setText(Convertion.formatDouble(input.getMontantPayment()));
		txtCustBank.setText(input.getPorteurBanque());
		txtCustomer.setText(input.getPorteurName());
		txtTransacNum.setText(input.getTransactionNumber());
		txtARemaining.setText(Convertion.formatDouble(input.getAmountRemaining()));
		btnCleared.setSelection(input.isAllPaid());
		try {
			txtStatus.setText(input.getLuPaymentStatut().getName());
			txtPmode.setText(input.getLuPaymentMode().getName());
			txtCompuBank.setText(input.getLuBank().getName());
			if(input.getOmBankOperation().getBankOperationId().equals(1L)){
				txtBankOpId.setText("--");
			} else{
					txtBankOpId.setText(String.valueOf(input.getOmBankOperation()
									.getBankOperationId()));
			}
			txtDepositId.setText(String.valueOf(input.getOmGroupDeposit()
												.getGroupDepositId()));
		} catch (FetchException e) {
			logger.error("", e);
		}

		
		//managing the information's text that will be displayed for the user
		String msg = "";
		//check if is fully used
		try {
		// `isAllPaid` is checked first, so a fully used payment never reports its order links.
		// Otherwise any entry in `getOmPaymentMaps` counts as linked, and an empty list means not
		// linked.
		if (input.isAllPaid()){
			msg += "This payment is fully used\n"; 
		} else if(input.getOmPaymentMaps().size() > 0){
			msg += "This payment is linked to an order but is not fully used yet\n";
		} else {
			msg += "This payment is not linked to any orders\n";	
		}
		// check if is secure
		if (input.getOmBankOperation().getBankOperationId().equals(defaultBankOp)){
			msg += "This payment is not linked to a Bank Operation, so it's not secure\n";
		} else {
			// check a specific date
			// get the number of days a payment is considered as secure for
			// the payment mode
			Integer nbDays = input.getLuPaymentMode().getSecuredAfter();
			if(nbDays == null){
				nbDays = 0;
			}
			// transform into a negative value
			nbDays = -nbDays;
			// build de the date : current date + a negative value (so -14 will give minus 14 days)
			// if the bank operation date is before this value, then it's secure
			Calendar validDate = Calendar.getInstance();
			validDate.setTime(new Date());
			validDate.add(Calendar.DATE, nbDays);
			
			Calendar opDate = Calendar.getInstance();
			opDate.setTime(input.getOmBankOperation().getOperationDate());
			
			if (!opDate.before(validDate)){
				msg += "This payment is linked to a Bank Operation but not secure yet\n";
			} else{
				msg += "This payment is secure\n";
			}
		}
		// show the status
		if (input.getLuPaymentStatut().getPaymentStatutId().equals(10L) && input.getLuPaymentMode().getPaymentModeId().equals(pModeCB)) {
			msg += "This payment is a CB from PayBox download, action is needed there.\n";
		}
		else if ( input.getLuPaymentStatut().getPaymentStatutId().equals(10L)){
			msg += "This payment is linked to an order recently canceled, action is needed there.\n";	
		} else if ( input.getLuPaymentStatut().getPaymentStatutId().equals(20L) ){
			msg += "This payment has been canceled by "+ input.getCanceledByEmp().getLogin()+" the "+Convertion.date2FormatedString(	input.getCanceledDate() ) + "\n"; 				
			// `getStatutComment` is appended last, with no trailing newline.
			msg += "Reason:\n"+ input.getStatutComment();
		}
		} catch (FetchException e) {
			logger.error("", e);
		}
		txtInfoDetail.setText(msg);
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {

		// Lays out the shell with `FormLayout`. The large icon sits at the top left, a two-column
		// grid group of read-only fields is to its right, the orders table is below them, and the
		// Information box sits above the Close button.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new FormLayout());
		shell.setImage(ImagesResourcesManager
						.getImage("icons/SMALL/V_PAYMENT_SMALL.png"));
		// This size is replaced when `open` calls `pack`, which resizes the shell to its computed
		// preferred size.
		shell.setSize(588, 619);
		shell.setText("Payment Properties");

		Button btnClose = new Button(shell, SWT.NONE);
		FormData fd_btnClose = new FormData();
		fd_btnClose.bottom = new FormAttachment(100, -5);
		fd_btnClose.width = 80;
		btnClose.setLayoutData(fd_btnClose);
		btnClose.setImage(ImagesResourcesManager
						.getImage("icons/SMALL/CANCEL_SMALL.png"));
		btnClose.setText("Close");
		btnClose.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		Group group = new Group(shell, SWT.NONE);
		// The right edge of Close is aligned with the group's right edge. This attachment needs
		// the group to exist, so it is set only after the group is created.
		fd_btnClose.right = new FormAttachment(group, 0, SWT.RIGHT);
		FormData fd_group = new FormData();
		fd_group.bottom = new FormAttachment(0, 315);
		fd_group.right = new FormAttachment(100, -5);
		fd_group.top = new FormAttachment(0, 10);
		// The 100 px left offset leaves room for the large payment icon attached at 15,15.
		fd_group.left = new FormAttachment(0, 100);
		group.setLayoutData(fd_group);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		group.setLayout(gridLayout);

		Label lblTransacDate = new Label(group, SWT.NONE);
		lblTransacDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblTransacDate.setText("Transac. Date :");

		txtTransacDate = new Text(group, SWT.BORDER);
		GridData gd_txtTransacDate = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
		txtTransacDate.setLayoutData(gd_txtTransacDate);
		txtTransacDate.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		// Every value field follows this pattern: a non-editable `Text` with the info background
		// colour, so its content can be selected and copied but not typed over.
		txtTransacDate.setEditable(false);

		Label lblTransacNum = new Label(group, SWT.NONE);
		lblTransacNum.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblTransacNum.setText("Transac Id :");

		txtTransacNum = new Text(group, SWT.BORDER);
		txtTransacNum.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
						false));
		txtTransacNum.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtTransacNum.setEditable(false);

		Label lblBankOpId = new Label(group, SWT.NONE);
		lblBankOpId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblBankOpId.setText("Bank Op. Id :");

		txtBankOpId = new Text(group, SWT.BORDER);
		txtBankOpId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
						false));
		txtBankOpId.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtBankOpId.setEditable(false);

		Label lblDepositId = new Label(group, SWT.NONE);
		lblDepositId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblDepositId.setText("Deposit Id :");

		txtDepositId = new Text(group, SWT.BORDER);
		txtDepositId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
						false));
		txtDepositId.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtDepositId.setEditable(false);

		Label lblCustomer = new Label(group, SWT.NONE);
		lblCustomer.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblCustomer.setText("Customer :");

		txtCustomer = new Text(group, SWT.BORDER);
		txtCustomer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
						false));
		txtCustomer.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtCustomer.setEditable(false);

		Label lblCustBank = new Label(group, SWT.NONE);
		lblCustBank.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblCustBank.setText("Cust. Bank :");

		txtCustBank = new Text(group, SWT.BORDER);
		txtCustBank.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
						false));
		txtCustBank.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtCustBank.setEditable(false);

		Label lblAmount = new Label(group, SWT.NONE);
		lblAmount.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblAmount.setText("Amount :");

		txtAmount = new Text(group, SWT.BORDER);
		txtAmount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		txtAmount.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtAmount.setEditable(false);

		Label lblARemaining = new Label(group, SWT.NONE);
		lblARemaining.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblARemaining.setText("Amount Remaining :");

		txtARemaining = new Text(group, SWT.BORDER);
		txtARemaining.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
						false));
		txtARemaining.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtARemaining.setEditable(false);

		Label lblStatus = new Label(group, SWT.NONE);
		lblStatus.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblStatus.setText("Status :");

		txtStatus = new Text(group, SWT.BORDER);
		txtStatus.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtStatus.setEditable(false);
		GridData gd_txtStatus = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtStatus.setLayoutData(gd_txtStatus);

		Label lblPaymentMode = new Label(group, SWT.NONE);
		lblPaymentMode.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		lblPaymentMode.setText("Payment Mode :");

		txtPmode = new Text(group, SWT.BORDER);
		txtPmode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		txtPmode.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtPmode.setEditable(false);

		Label cmbCompubank = new Label(group, SWT.NONE);
		cmbCompubank.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		cmbCompubank.setText("Compubank :");

		txtCompuBank = new Text(group, SWT.BORDER);
		txtCompuBank
						.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
										false));
		txtCompuBank.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
		txtCompuBank.setEditable(false);
		// This empty label fills the first grid column, so the Cleared checkbox lands in the
		// second column under the values.
		new Label(group, SWT.NONE);

		btnCleared = new Button(group, SWT.CHECK);
		btnCleared.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
						false));
		btnCleared.setText("Cleared");
		// The user cannot change the checkbox: each click resets it to `input.isAllPaid()`, the
		// same value `fillFields` puts there.
		btnCleared.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				Button b = (Button) e.getSource();
				b.setSelection(input.isAllPaid());
			}
		});

		Label label = new Label(shell, SWT.NONE);
		label.setImage(ImagesResourcesManager
						.getImage("icons/LARGE/PAYMENT_LARGE.png"));
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 15);
		fd_label.left = new FormAttachment(0, 15);
		label.setLayoutData(fd_label);

		// Rows come from `DlgPaymentPropertyContentProvider` once `setInput` is called with the
		// payment further down.
		tableViewer = new TableViewer(shell, SWT.BORDER);
		tableViewer.setContentProvider(new DlgPaymentPropertyContentProvider());
		table = tableViewer.getTable();

		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(0, 460);
		// The table top sits 30 px below the group and its bottom at a fixed 460 px. The gap above
		// it holds the Orders Linked label.
		fd_table.top = new FormAttachment(group, 30, SWT.DEFAULT);
		fd_table.left = new FormAttachment(0, 5);
		fd_table.right = new FormAttachment(group, 0, SWT.RIGHT);
		fd_table.width = 570;
		fd_table.height = 300;
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// create the columns

		for (int i = 0; i < DlgPaymentPropertyColumnDescriptor.NEW
						.getTotalColumn(); i++) {
			// One viewer column is made for each descriptor index from 0 to `getTotalColumn()`
			// minus 1. `init(i)` supplies that column's style, header text, width and cell label
			// provider.
			DlgPaymentPropertyColumnDescriptor cd = DlgPaymentPropertyColumnDescriptor.NEW
							.init(i);
			TableViewerColumn c = new TableViewerColumn(tableViewer,
							cd.getColumnStyle());
			c.getColumn().setText(cd.getColumnName());
			c.getColumn().setWidth(cd.getColumnWidth());
			c.setLabelProvider(cd.getCellLabelProvider(tableViewer, i));

		}
		// On every resize, the last column absorbs the difference between the table width and the
		// summed column widths, minus a margin. Example: columns totalling 400 in a 570 px table
		// give `dif` 170, and the last column grows by 150. Columns totalling 600 give `dif` 30,
		// and it shrinks by 40. Equal sums take the else branch and shrink it by 10.
		table.addControlListener(new ControlAdapter() {

			public void controlResized(ControlEvent event) {
				Table t = (Table) event.getSource();
				TableColumn[] cs = t.getColumns();
				int size = 0;
				for (int i = 0; i < cs.length; i++) {
					size += cs[i].getWidth();
				}
				// adjust the last column to the table width, keeping a small margin
				if (size < t.getSize().x) {
					int dif = t.getSize().x - size;
					TableColumn c = cs[cs.length - 1];
					c.setWidth(c.getWidth() + dif - 20);
				} else {
					int dif = size - t.getSize().x;
					TableColumn c = cs[cs.length - 1];
					c.setWidth(c.getWidth() - dif - 10);
				}
			}

		});
		// configure the tableviewer
		String[] headers = DlgPaymentPropertyColumnDescriptor.NEW
						.getColumnHeader();
		// The viewer identifies its columns by these header strings from the same descriptor used
		// to build them.
		tableViewer.setColumnProperties(headers);

		// This is the only point where the table receives data. It must follow setting the content
		// provider and creating the columns.
		tableViewer.setInput(input);

		Label lblOrdersLinked = new Label(shell, SWT.NONE);
		FormData fd_lblOrdersLinked = new FormData();
		// The Orders Linked label is attached by its bottom edge 3 px above the table's top,
		// placing it in the 30 px gap below the group.
		fd_lblOrdersLinked.bottom = new FormAttachment(table, -3, SWT.DEFAULT);
		fd_lblOrdersLinked.left = new FormAttachment(table, 1, SWT.LEFT);
		lblOrdersLinked.setLayoutData(fd_lblOrdersLinked);
		lblOrdersLinked.setText("Orders Linked");

		Label lblInformation = new Label(shell, SWT.NONE);
		FormData fd_lblInformation = new FormData();
		fd_lblInformation.top = new FormAttachment(table, 10, SWT.BOTTOM);
		fd_lblInformation.left = new FormAttachment(table, 0, SWT.LEFT);
		lblInformation.setLayoutData(fd_lblInformation);
		lblInformation.setText("Information");

		txtInfoDetail = new Text(shell, SWT.BORDER | SWT.V_SCROLL
						| SWT.WRAP);
		txtInfoDetail.setEditable(false);
		FormData fd_txtInfoDetail = new FormData();
		// The Information box stretches from 2 px below its label down to 10 px above the Close
		// button and shares the table's right edge, so it takes whatever height remains.
		fd_txtInfoDetail.bottom = new FormAttachment(btnClose, -10, SWT.DEFAULT);
		fd_txtInfoDetail.right = new FormAttachment(table, 0, SWT.RIGHT);
		fd_txtInfoDetail.top = new FormAttachment(lblInformation, 2, SWT.BOTTOM);
		fd_txtInfoDetail.left = new FormAttachment(lblInformation, 0, SWT.LEFT);
		txtInfoDetail.setLayoutData(fd_txtInfoDetail);
	}
}
