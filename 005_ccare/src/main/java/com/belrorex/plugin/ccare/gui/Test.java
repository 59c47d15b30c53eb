/*
 * Builds a standalone window with a return-request form: labelled text fields, four combo viewers,
 * a product table and a multi-line description box, all placed in one six-column grid by the
 * constructor. main gets the default display, builds and opens the shell, and runs the event loop
 * until the window is disposed. Most rows hold two groups, each a one-column label and a
 * two-column field, and blank labels fill the cells a row leaves empty, so each widget's cell
 * depends on how many widgets were created before it. No listeners are attached and no combo or
 * table is filled; the fields only keep references to the widgets.
 */
package com.belrorex.plugin.ccare.gui;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class Test extends Shell {
	
	/**
	 * The logger is named after the runtime class's canonical name, so a subclass would log under
	 * its own name rather than under Test.
	 */
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	private Text txtSalesRep;
	private Text txtRequestDate;
	private Text txtCustomerId;
	private Text txtCustomerType;
	private Text txtCustomerName;
	private Text txtOrderId;
	private Text txtSupplier;
	private Text txtReplacementOrderId;
	private Text txtProductCost;
	private Table table;
	private Label lblProductToReturn;
	private Label lblReturnStatus;
	/**
	 * Each Combo field holds the widget taken from the ComboViewer stored beside it through
	 * getCombo. The pair refers to one control, once as the SWT widget that carries layout data
	 * and once through its JFace viewer wrapper.
	 */
	private Combo cmbStatus;
	private ComboViewer comboViewer;
	private Label lblSalesRepDescription;
	private Text txtSrDescription;
	private Combo cmbRmaRequestDate;
	private ComboViewer comboViewer_2;
	private Combo cmbRmaDate;
	private ComboViewer comboViewer_3;
	private Text txtRmaNumber;
	private Text txtCarrierRequestDate;
	private Text txtPickupSheduleDate;
	private Text txtTrackingNumber;
	private Text txtBuyOrderId;
	private Label lblRequestId;
	private Text txtRequestId;
	private Combo cmbExpenseSource;
	private ComboViewer comboViewer_4;
	private Text txtCarrierExpenses;
	private Text txtSupplierExpenses;
	private Text txtOtherExpenses;
	private Text txtCustCreditNote;
	private Text txtCustomerInvoice;
	private Button btnSearchCustInv;
	private Button btnChangeReplacementOrderId;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			// getDefault creates the display on its first call and returns the same one
			// afterwards. The thread that first calls it becomes the UI thread, so the shell has
			// to be built and run on this thread.
			Display display = Display.getDefault();
			Test shell = new Test(display);
			shell.open();
			// Forces the grid to position every child at the shell's current size.
			shell.layout();
			// readAndDispatch returns false when no event is waiting, and sleep then blocks until
			// one arrives instead of spinning. The loop ends once the window is closed and the
			// shell is disposed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			// An exception from construction or from dispatch ends the loop; it is only printed,
			// and main then returns.
			e.printStackTrace();
		}
	}

	/**
	 * Create the shell.
	 * @param display
	 */
	public Test(Display display) {
		// SHELL_TRIM gives the window a title bar, close, minimize and maximize buttons, and a
		// resizable border.
		super(display, SWT.SHELL_TRIM);
		// FillLayout makes the single composite below cover the whole shell; the orientation has
		// no effect with only one child.
		setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite composite = new Composite(this, SWT.NONE);
		// Columns are not of equal width. Each label-plus-field group takes three cells (label 1,
		// field 2), so one row holds two groups. For example, row 1 is the Request Id label in
		// column 1, its text in columns 2-3, the Request Date label in column 4 and its text in
		// columns 5-6.
		composite.setLayout(new GridLayout(6, false));
		
		lblRequestId = new Label(composite, SWT.NONE);
		// TRAIL aligns each label to the trailing edge of its cell so it sits against its field.
		// Labels do not grab horizontal space, so only the fields widen when the shell grows.
		lblRequestId.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblRequestId.setText("Request Id :");
		
		txtRequestId = new Text(composite, SWT.BORDER);
		txtRequestId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblRequestDate = new Label(composite, SWT.NONE);
		lblRequestDate.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblRequestDate.setText("Request Date :");
		
		txtRequestDate = new Text(composite, SWT.BORDER);
		txtRequestDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		lblReturnStatus = new Label(composite, SWT.NONE);
		lblReturnStatus.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblReturnStatus.setText("Return Status :");
		
		comboViewer = new ComboViewer(composite, SWT.NONE);
		cmbStatus = comboViewer.getCombo();
		cmbStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblCustomerId = new Label(composite, SWT.NONE);
		lblCustomerId.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblCustomerId.setText("Customer Id :");
		
		txtCustomerId = new Text(composite, SWT.BORDER);
		txtCustomerId.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		// Customer Id ends row 2 at column 6. These three blanks fill columns 1-3 of row 3, so
		// Customer Name lands in columns 4-6.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		Label lblCustomerName = new Label(composite, SWT.NONE);
		lblCustomerName.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblCustomerName.setText("Customer Name :");
		
		txtCustomerName = new Text(composite, SWT.BORDER);
		txtCustomerName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblSalesRep = new Label(composite, SWT.NONE);
		lblSalesRep.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblSalesRep.setText("Sales Rep. :");
		
		txtSalesRep = new Text(composite, SWT.BORDER);
		txtSalesRep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblCustomerType = new Label(composite, SWT.NONE);
		lblCustomerType.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblCustomerType.setText("Customer Type :");
		
		txtCustomerType = new Text(composite, SWT.BORDER);
		txtCustomerType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Six blanks make one whole empty row, which separates the customer block from the order
		// block.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		Label lblOrderId = new Label(composite, SWT.NONE);
		lblOrderId.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblOrderId.setText("Order Id :");
		
		txtOrderId = new Text(composite, SWT.BORDER);
		txtOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblSupplier = new Label(composite, SWT.NONE);
		lblSupplier.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblSupplier.setText("Supplier :");
		
		txtSupplier = new Text(composite, SWT.BORDER);
		txtSupplier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblReplacementOrderId = new Label(composite, SWT.NONE);
		lblReplacementOrderId.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblReplacementOrderId.setText("Replacement Order Id :");
		
		txtReplacementOrderId = new Text(composite, SWT.BORDER);
		// This field spans 1 column instead of 2, which leaves the group's third cell for the
		// Change button and keeps the group three columns wide.
		txtReplacementOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnChangeReplacementOrderId = new Button(composite, SWT.NONE);
		GridData gd_btnChangeReplacementOrderId = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// widthHint sets the button's preferred width to 50 pixels, and grab false stops it from
		// widening with the shell.
		gd_btnChangeReplacementOrderId.widthHint = 50;
		btnChangeReplacementOrderId.setLayoutData(gd_btnChangeReplacementOrderId);
		btnChangeReplacementOrderId.setText("Change");
		
		Label lblBuyOrderId = new Label(composite, SWT.NONE);
		lblBuyOrderId.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblBuyOrderId.setText("Buy Order Id :");
		
		txtBuyOrderId = new Text(composite, SWT.BORDER);
		txtBuyOrderId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblCustomerInvoice = new Label(composite, SWT.NONE);
		lblCustomerInvoice.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblCustomerInvoice.setText("Customer Invoice :");
		
		txtCustomerInvoice = new Text(composite, SWT.BORDER);
		txtCustomerInvoice.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnSearchCustInv = new Button(composite, SWT.NONE);
		GridData gd_btnSearchCustInv = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnSearchCustInv.widthHint = 50;
		btnSearchCustInv.setLayoutData(gd_btnSearchCustInv);
		btnSearchCustInv.setText("Search");
		// Customer Invoice and its Search button fill columns 1-3. These three blanks fill columns
		// 4-6, so Total Product Cost starts a new row.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		Label lblTotalProductCost = new Label(composite, SWT.NONE);
		lblTotalProductCost.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblTotalProductCost.setText("Total Product Cost :");
		
		txtProductCost = new Text(composite, SWT.BORDER);
		txtProductCost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblCustomerCreditNote = new Label(composite, SWT.NONE);
		lblCustomerCreditNote.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblCustomerCreditNote.setText("Customer Credit Note :");
		
		txtCustCreditNote = new Text(composite, SWT.BORDER);
		txtCustCreditNote.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		// The label has no layout data, so it takes one cell with default alignment. The five
		// blanks that follow fill the rest of its row, so the table starts on a fresh row.
		lblProductToReturn = new Label(composite, SWT.NONE);
		lblProductToReturn.setText("Products to return");
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		TableViewer tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		// The table spans all six columns and two rows. heightHint 120 sets its preferred height,
		// and vertical grab is false, so it does not grow taller with the shell.
		GridData gdViewer = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 2);
		gdViewer.heightHint = 120;
		table.setLayoutData(gdViewer);
		
		// Starts the row after the table's two spanned rows; the five blanks below complete that
		// row.
		lblSalesRepDescription = new Label(composite, SWT.NONE);
		lblSalesRepDescription.setText("Sales rep. Description :");
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		txtSrDescription = new Text(composite, SWT.BORDER | SWT.MULTI);
		// The description box spans all six columns. The hints give it a preferred size of 445 by
		// 40 pixels, and MULTI lets it hold several lines.
		GridData gd_txtSrDescription = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1);
		gd_txtSrDescription.widthHint = 445;
		gd_txtSrDescription.heightHint = 40;
		txtSrDescription.setLayoutData(gd_txtSrDescription);
		
		Label lblRmaRequestDate = new Label(composite, SWT.NONE);
		lblRmaRequestDate.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblRmaRequestDate.setText("RMA Request Date :");
		
		comboViewer_2 = new ComboViewer(composite, SWT.NONE);
		cmbRmaRequestDate = comboViewer_2.getCombo();
		cmbRmaRequestDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblCarrierRequestDate = new Label(composite, SWT.NONE);
		lblCarrierRequestDate.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblCarrierRequestDate.setText("Carrier Request Date :");
		
		txtCarrierRequestDate = new Text(composite, SWT.BORDER);
		txtCarrierRequestDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblRmaDate = new Label(composite, SWT.NONE);
		lblRmaDate.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblRmaDate.setText("RMA Date :");
		
		comboViewer_3 = new ComboViewer(composite, SWT.NONE);
		cmbRmaDate = comboViewer_3.getCombo();
		cmbRmaDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblPickupScheduleDate = new Label(composite, SWT.NONE);
		lblPickupScheduleDate.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblPickupScheduleDate.setText("Pickup Schedule Date :");
		
		txtPickupSheduleDate = new Text(composite, SWT.BORDER);
		txtPickupSheduleDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("RMA Number :");
		
		txtRmaNumber = new Text(composite, SWT.BORDER);
		txtRmaNumber.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblTrackingNumber = new Label(composite, SWT.NONE);
		lblTrackingNumber.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblTrackingNumber.setText("Tracking Number :");
		
		txtTrackingNumber = new Text(composite, SWT.BORDER);
		txtTrackingNumber.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// An empty row that separates the RMA and carrier block from the expense block.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		Label lblExpenseSource = new Label(composite, SWT.NONE);
		lblExpenseSource.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblExpenseSource.setText("Expense Source :");
		
		comboViewer_4 = new ComboViewer(composite, SWT.NONE);
		cmbExpenseSource = comboViewer_4.getCombo();
		cmbExpenseSource.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblCarrierExpenses = new Label(composite, SWT.NONE);
		lblCarrierExpenses.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblCarrierExpenses.setText("Carrier Expenses :");
		
		txtCarrierExpenses = new Text(composite, SWT.BORDER);
		txtCarrierExpenses.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblOtherExpenses = new Label(composite, SWT.NONE);
		lblOtherExpenses.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblOtherExpenses.setText("Other Expenses :");
		
		txtOtherExpenses = new Text(composite, SWT.BORDER);
		txtOtherExpenses.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblSupplierExpenses = new Label(composite, SWT.NONE);
		lblSupplierExpenses.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblSupplierExpenses.setText("Supplier Expenses :");
		
		txtSupplierExpenses = new Text(composite, SWT.BORDER);
		txtSupplierExpenses.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Runs after every widget exists and only sets the title and the 746 by 726 pixel size, so
		// the grid fills that size when main calls layout.
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("SWT Application");
		setSize(746, 726);
	}

	/**
	 * Without this override, SWT's subclass check would throw during the Shell constructor,
	 * because Test extends a widget class from outside SWT's own packages.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
