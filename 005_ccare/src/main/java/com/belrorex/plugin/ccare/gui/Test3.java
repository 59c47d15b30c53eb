/*
 * Builds a standalone window whose createContents, called from the constructor, fills it with a
 * two-column grid. The grid holds a "Products" table in a fixed-height holder, a replacement order
 * field and a wrapping multi-line description box. main gets the default display, opens the shell
 * and runs the event loop until the window is disposed. The shell uses FormLayout, and its one
 * child is attached to all four edges, so the grid follows the window size.
 */
package com.belrorex.plugin.ccare.gui;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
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

public class Test3 extends Shell {
	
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
	private Combo cmbStatus;
	private ComboViewer comboViewer;
	private Label lblReturnType;
	private Combo cmbType;
	private ComboViewer comboViewer_1;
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
	private Text txtSupplierCreditNoteRef;
	private Text txtSupplierInvoice;
	private Text txtCustCreditNote;
	private Text txtCustomerInvoice;
	private Button btnSearchCustInv;
	private Button btnSearchSuppCreditNote;
	private Button btnChangeReplacementOrderId;
	private Button btnChangeSupplierCreditNoteRef;
	private Text txtComments;
	private Text txtReplacementOrder;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			Display display = Display.getDefault();
			Test3 shell = new Test3(display);
			shell.open();
			shell.layout();
			// Same event loop as in Test: it sleeps while no event is waiting and stops when the
			// shell is disposed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the shell.
	 * @param display
	 */
	public Test3(Display display) {
		super(display, SWT.SHELL_TRIM);
		setLayout(new FormLayout());
		
		// Every widget is built in createContents, so this call is what fills the window before
		// main opens it.
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("SWT Application");
		setSize(746, 726);
		// Attachments at 0% and 100% on every side stretch the area over the whole shell at any
		// size.
		FormData fd_area = new FormData();
		fd_area.bottom = new FormAttachment(100);
		fd_area.right = new FormAttachment(100);
		fd_area.top = new FormAttachment(0);
		fd_area.left = new FormAttachment(0);
		
		Composite area = new Composite(this, SWT.NONE);
		// FillLayout makes the container below fill the whole area.
		area.setLayout(new FillLayout());
		area.setLayoutData(fd_area);
		
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		
		Label lblViewer = new Label(container, SWT.NONE);
		lblViewer.setText("Products");
		// A blank second cell, so the table holder starts on its own row.
		new Label(container, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		// The 148-pixel height hint applies to the holder spanning both columns, and the holder's
		// FillLayout passes that height on to the table.
		gridData.heightHint = 148;
		
		Composite viewerContainer = new Composite(container, SWT.NONE);
		viewerContainer.setLayout(new FillLayout());
		viewerContainer.setLayoutData(gridData);
		
		// MULTI lets several rows be selected at once, and V_SCROLL adds a vertical scroll bar for
		// rows beyond the holder's 148-pixel height.
		new TableViewer(viewerContainer, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);
		
		Label lblReplacementOrder = new Label(container, SWT.NONE);
		lblReplacementOrder.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblReplacementOrder.setText("Replacement Order :");
		
		txtReplacementOrder = new Text(container, SWT.BORDER);
		txtReplacementOrder.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		// Two blanks form an empty row between the replacement order field and the description
		// label.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lblComments = new Label(container, SWT.NONE);
		lblComments.setText("Return description :");
		// Fills the second column so the description label stands alone on its row.
		new Label(container, SWT.NONE);
		
		// WRAP breaks long lines at the box's width. The 76-pixel height hint sets its preferred
		// height across both columns.
		txtComments = new Text(container, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		GridData gd_txtComments = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_txtComments.heightHint = 76;
		txtComments.setLayoutData(gd_txtComments);

	}

	/**
	 * Needed here as well, since Test3 also extends Shell from outside SWT's packages.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
