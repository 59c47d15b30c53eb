/*
 * Shows a read-only modal dialog for one bank operation, with the received payments of the group
 * deposit it is linked to. open stores the operation and loads the group deposit and its payments.
 * It then builds the widgets, fills the fields and runs the SWT event loop until the shell is
 * disposed, returning the operation it was given. createContents must run before fillFields,
 * because fillFields writes into widgets that createContents creates. A group deposit id of 1 is
 * treated as "not linked" by both open and fillFields.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.columnDescriptor.DlgBankOpPropertyColumnDescriptor;
import com.belrorex.plugin.finance.columnDescriptor.DlgPaymentPropertyColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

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
 * 
 * This is a dialog used to display a Bank operation info and Payment links
 *
 */
public class DlgBankOpProperty extends Dialog {

	public static final String ID="com.belrorex.plugin.finance.reglement.dialogs.DlgBankOpProperty";
	/**
	 * Pool tag for this dialog instance, passed to the group deposit load.
	 */
	private ClientTag tag = ClientPoolTagger
			.getInstance()
			.createClientTag(this.getClass());
	
	private Text txtBankDepId;
	private Text txtOpDate;
	private Text txtRef;
	private Text txtLabel;
	private Text txtType;
	private Text txtAmount;
	private Text txtCompuBank;
	private Text txtOpId;
	private Label lblInfoDetail;
	
	private Table table;
	private TableViewer tableViewer;
	/**
	 * The operation being shown; open returns this same object when the dialog closes.
	 */
	private OmBankOperationClient input;
	/**
	 * Stays null when the operation is not linked or the load fails, and fillFields checks for
	 * that.
	 */
	private OmGroupDepositClient gDeposit;
	/**
	 * Rows for the payments table: the deposit's received payments, or an empty list when the
	 * operation is not linked.
	 */
	private List<OmPaymentReceivedClient> tableInput;

	protected Object result;
	protected Shell shell;
	private static final Logger logger=Logger.getLogger(DlgBankOpProperty.class);
	/**
	 * Create the dialog
	 * @param parent
	 * @param style
	 */
	public DlgBankOpProperty(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog
	 * @param parent
	 */
	public DlgBankOpProperty(Shell parent) {
		// Style 0 adds no style bits to the base Dialog.
		this(parent, 0);
	}

	/**
	 * Open the dialog
	 * @return the result
	 */
	public OmBankOperationClient open(OmBankOperationClient bankOp) {
		// Set before loading, because the load, fillFields and the return value all read it.
		this.input=bankOp;
		try {
			// Id 1 means no group deposit, so no lookup is made and the table starts empty.
			if(input.getGroupDepositId()!=1){
				this.gDeposit= OmFactory.getInstance().loadOmGroupDeposit(this.input.getGroupDepositId(), tag);
				this.tableInput=gDeposit.getOmPaymentReceiveds();
			}else{
				this.tableInput= new ArrayList<OmPaymentReceivedClient>();
			}
			
		} catch (RecordNotFoundException_Exception e) {
			// A failed load is only logged. The dialog still opens, gDeposit stays null, and the
			// table gets whatever tableInput holds.
			logger.error("", e);
		} catch (FetchException e) {
			logger.error("", e);
		}
		
		createContents();
		// Packing sizes the shell to its contents before it is centered, so centering uses the
		// final size instead of the fixed size set in createContents.
		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(getParent(), shell);
		// Runs after createContents because it fills widgets created there.
		fillFields();
		 shell.open();
		 shell.layout();
		 Display display = getParent().getDisplay();
		 // Standard SWT modal loop: dispatch pending events and sleep when idle. open blocks here
		 // until the Close button or the window trim disposes the shell.
		 while (!shell.isDisposed()) {
		  if (!display.readAndDispatch()) {
		  display.sleep();
		  }
		 }
		 // Clears the pool tag registered under the dialog's ID string once the dialog has closed.
		 ClientPoolTagger.getInstance().clearClientTag(ID);
		return input;
	}

	/**
	 * Copies the operation's values into the read-only fields and builds the information message.
	 * Type and bank names are fetched through the operation and may throw FetchException. That
	 * exception is logged, and any field not yet set stays empty.
	 */
	private void fillFields() {
		txtOpDate.setText(Convertion.date2FormatedString(this.input.getOperationDate()));
		txtOpId.setText(String.valueOf(this.input.getBankOperationId()));
		txtBankDepId.setText(String.valueOf(this.input.getBankDepositId()));
		txtRef.setText(this.input.getReference());
		txtLabel.setText(this.input.getName());
		txtAmount.setText(Convertion.formatDouble(this.input.getAmount()));
		try {
			txtType.setText(this.input.getLuBankOperationType().getName());
			txtCompuBank.setText(this.input.getLuBank().getName());

		} catch (FetchException e) {
			logger.error("", e);
		}
		// Three cases: id 1 gives the "not linked" text, and a linked and loaded deposit gives the
		// id, with the deposit total added when the amounts differ. A linked deposit that failed
		// to load leaves the message empty.
		String msg="";
		if(this.input.getGroupDepositId()==1){
			msg="This operation is not linked to a group deposit or a payment yet.";
		}
		if(this.input.getGroupDepositId()!=1 && this.gDeposit!=null){
			// The amounts are compared as doubles with !=, so any difference, however small,
			// selects the mismatch message.
			if(this.input.getAmount()!=this.gDeposit.getTotalDeposit()){
				msg="This operation is linked to the group deposit Id = " + this.gDeposit.getBankDepositId() + ", but amounts doesn't match. Group deposit amout = " + this.gDeposit.getTotalDeposit();
			}else{
				msg="This operation is linked to the group deposit Id = " + this.gDeposit.getBankDepositId();
			}
		}
		this.lblInfoDetail.setText(msg);
	}

	/**
	 * Create contents of the dialog
	 */
	protected void createContents() {
		// Application-modal, so other windows of the application take no input while the dialog is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new FormLayout());
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/V_PAYMENT_SMALL.png"));
		shell.setSize(588, 619);
		shell.setText("Bank Op. Properties");
		
		final Button btnClose = new Button(shell, SWT.NONE);
		FormData fd_btnClose = new FormData();
		// The Close button sits 5 pixels above the shell bottom, and its right edge is aligned
		// with the group's right edge below.
		fd_btnClose.bottom = new FormAttachment(100, -5);
		fd_btnClose.width = 80;
		btnClose.setLayoutData(fd_btnClose);
		
		btnClose.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
		btnClose.setText("Close");
		
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Closing the shell disposes it, which ends the event loop in open.
				shell.close();
			}
		});
		
		final Group group = new Group(shell, SWT.NONE);
		fd_btnClose.right = new FormAttachment(group, 0, SWT.RIGHT);
		FormData fd_group = new FormData();
		// The field group spans 10 to 230 pixels from the top and starts 100 pixels from the left,
		// leaving room for the icon placed at 15,15.
		fd_group.bottom = new FormAttachment(0, 230);
		fd_group.right = new FormAttachment(100, -5);
		fd_group.top = new FormAttachment(0, 10);
		fd_group.left = new FormAttachment(0, 100);
		group.setLayoutData(fd_group);
		final GridLayout gridLayout = new GridLayout();
		// Each row holds a right-aligned caption and a text field that fills the rest of the
		// width.
		gridLayout.numColumns = 2;
		group.setLayout(gridLayout);
		
		final Label lblOpDate = new Label(group, SWT.NONE);
		GridData gd_lblOpDate = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblOpDate.setLayoutData(gd_lblOpDate);
		
		lblOpDate.setText("Operation Date :");
		
		txtOpDate = new Text(group, SWT.BORDER);
		GridData gd_txtOpDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtOpDate.setLayoutData(gd_txtOpDate);
		
		// Each field gets the info background and is made non-editable, so the dialog only
		// displays values.
		txtOpDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtOpDate.setEditable(false);
		
		final Label lblTransacNum = new Label(group, SWT.NONE);
		lblTransacNum.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblTransacNum.setText("Operation  Id :");
		
		txtOpId = new Text(group, SWT.BORDER);
		GridData gd_txtOpId = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtOpId.setLayoutData(gd_txtOpId);
		
		txtOpId.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtOpId.setEditable(false);
		
		final Label lblReference = new Label(group, SWT.NONE);
		GridData gd_lblReference = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblReference.setLayoutData(gd_lblReference);
		
		lblReference.setText("Reference :");
		
		txtRef = new Text(group, SWT.BORDER);
		GridData gd_txtRef = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtRef.setLayoutData(gd_txtRef);
		
		txtRef.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtRef.setEditable(false);
		
		final Label lblLabel = new Label(group, SWT.NONE);
		GridData gd_lblLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblLabel.setLayoutData(gd_lblLabel);
		
		lblLabel.setText("Label :");
		
		txtLabel = new Text(group, SWT.BORDER);
		GridData gd_txtLabel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtLabel.setLayoutData(gd_txtLabel);
		
		txtLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtLabel.setEditable(false);
		
		final Label lblCompuBank = new Label(group, SWT.NONE);
		GridData gd_lblCompuBank = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblCompuBank.setLayoutData(gd_lblCompuBank);
		
		lblCompuBank.setText("CompuBank :");
		
		txtCompuBank = new Text(group, SWT.BORDER);
		GridData gd_txtCompuBank = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCompuBank.setLayoutData(gd_txtCompuBank);
		
		txtCompuBank.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtCompuBank.setEditable(false);
		
		final Label lblAmount = new Label(group, SWT.NONE);
		GridData gd_lblAmount = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblAmount.setLayoutData(gd_lblAmount);
		
		lblAmount.setText("Amount :");
		
		txtAmount = new Text(group, SWT.BORDER);
		GridData gd_txtAmount = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtAmount.setLayoutData(gd_txtAmount);
		txtAmount.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtAmount.setEditable(false);
		
		final Label lblType = new Label(group, SWT.NONE);
		GridData gd_lblType = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblType.setLayoutData(gd_lblType);
		
		lblType.setText("Type :");
		
		txtType = new Text(group, SWT.BORDER);
		GridData gd_txtType = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtType.setLayoutData(gd_txtType);
		
		txtType.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtType.setEditable(false);
		
		final Label lblGroupDepId = new Label(group, SWT.NONE);
		GridData gd_lblGroupDepId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblGroupDepId.setLayoutData(gd_lblGroupDepId);
		
		lblGroupDepId.setText("Bank deposit Id :");
		
		txtBankDepId = new Text(group, SWT.BORDER);
		GridData gd_txtGroupDepId = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtBankDepId.setLayoutData(gd_txtGroupDepId);
		txtBankDepId.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtBankDepId.setEditable(false);
		
		final Label lblIcon = new Label(shell, SWT.NONE);
		
		lblIcon.setImage(ImagesResourcesManager.getImage("icons/LARGE/KEXI_LARGE.png"));
		FormData fd_lblIcon = new FormData();
		fd_lblIcon.top = new FormAttachment(0, 15);
		fd_lblIcon.left = new FormAttachment(0, 15);
		lblIcon.setLayoutData(fd_lblIcon);
		
		// The viewer shows the received payments in tableInput through the shared content
		// provider.
		this.tableViewer= new TableViewer(shell, SWT.BORDER);

		this.tableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		table = tableViewer.getTable();

		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(0, 460);
		// The table starts 30 pixels below the field group, ends 460 pixels from the shell top,
		// and shares the group's right edge.
		fd_table.top = new FormAttachment(group, 30, -1);
		fd_table.left = new FormAttachment(0, 5);
		fd_table.right = new FormAttachment(group, 0, SWT.RIGHT);
		fd_table.width = 570;
		fd_table.height = 300;
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// One viewer column per descriptor index, with its style, title, width and label provider
		// taken from that descriptor.
		for(int i=0; i<DlgBankOpPropertyColumnDescriptor.NEW.getTotalColumn(); i++){
			DlgBankOpPropertyColumnDescriptor cd= DlgBankOpPropertyColumnDescriptor.NEW.init(i);
			TableViewerColumn c= new TableViewerColumn(tableViewer,cd.getColumnStyle());
			c.getColumn().setText(cd.getColumnName());
			c.getColumn().setWidth(cd.getColumnWidth());
			c.setLabelProvider(cd.getCellLabelProvider(tableViewer,i));
		}
		
		// stretch or shrink the last column so the columns fill the table width
		 table.addControlListener(new ControlAdapter() {
			 @Override
			 public void controlResized(ControlEvent event) {
			  Table t = (Table)event.getSource();
			  TableColumn[] cs = t.getColumns();
			  int size = 0;
			  for( int i = 0; i < cs.length; i++ )
				   size += cs[i].getWidth();
			  // Columns of 400 in a 570-wide table give dif 170, and the last column grows by 150.
			  // Columns of 600 give dif 30, and it shrinks by 40.
			  if( size< t.getSize().x)
			  {
			   int dif = t.getSize().x - size;
			   TableColumn c = cs[cs.length-1];
			   c.setWidth(c.getWidth()+dif-20);
			  }else{
				  int dif= size- t.getSize().x;
				  TableColumn c= cs[cs.length-1];
				  c.setWidth(c.getWidth()-dif-10);
			  }
			 }
			});
		 
		// Column property names come from the payment property descriptor's headers.
		String[] headers=DlgPaymentPropertyColumnDescriptor.NEW.getColumnHeader();
		this.tableViewer.setColumnProperties(headers);
		// Setting the input after all columns exist lets every label provider render the rows.
		this.tableViewer.setInput(this.tableInput);

		final Label lblOrdersLinked = new Label(shell, SWT.NONE);
		FormData fd_lblOrdersLinked = new FormData();
		// The "Payments Linked" caption sits 3 pixels above the table, 1 pixel in from its left
		// edge.
		fd_lblOrdersLinked.bottom = new FormAttachment(table, -3, -1);
		fd_lblOrdersLinked.left = new FormAttachment(table, 1, SWT.LEFT);
		lblOrdersLinked.setLayoutData(fd_lblOrdersLinked);
		lblOrdersLinked.setText("Payments Linked");
		
		final Label lblInformation = new Label(shell, SWT.NONE);
		FormData fd_lblInformation = new FormData();
		fd_lblInformation.top = new FormAttachment(table, 10, SWT.BOTTOM);
		fd_lblInformation.left = new FormAttachment(table, 0, SWT.LEFT);
		lblInformation.setLayoutData(fd_lblInformation);
		lblInformation.setText("Information");
		
		// A wrapping, bordered label that fills the space between the Information caption and the
		// Close button; fillFields sets its text.
		this.lblInfoDetail = new Label(shell, SWT.WRAP | SWT.BORDER);
		FormData fd_lblInfoDetail = new FormData();
		fd_lblInfoDetail.bottom = new FormAttachment(btnClose, -10, -1);
		fd_lblInfoDetail.right = new FormAttachment(table, 0, SWT.RIGHT);
		fd_lblInfoDetail.top = new FormAttachment(lblInformation, 2, SWT.BOTTOM);
		fd_lblInfoDetail.left = new FormAttachment(lblInformation, 0, SWT.LEFT);
		lblInfoDetail.setLayoutData(fd_lblInfoDetail);
	}
}
