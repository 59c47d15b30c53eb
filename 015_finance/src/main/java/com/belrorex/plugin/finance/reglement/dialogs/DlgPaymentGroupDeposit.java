/*
 * Edits one group deposit, which is a batch of received payments tied to a bank and a payment
 * mode, inside a modal SWT dialog. open() reloads a saved deposit and builds the widgets through
 * createContents. It then locks the inputs depending on rights, bank operation, mode and deposit
 * date, and runs an event loop until the shell is disposed. Changes are detected by comparing a
 * state string from generateHashCode against a snapshot that keepInputState takes at open and
 * after each save; the result drives the Save and Print buttons. Added payments stay volatile
 * until save(), which first deletes the queued broken links and removed payments and then persists
 * the deposit; closing without saving cancels the volatile records instead.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataBankSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.bean.BeanLcrErrorClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.columnDescriptor.DlgGroupDepositPReceivedColumnDescriptor;
import com.belrorex.plugin.finance.reglement.pdf.DepositPdf;
import com.belrorex.plugin.finance.reglement.search.payment.actions.OpenPaymentStatusInfo;
import com.belrorex.plugin.finance.reglement.table.DlgGroupContentProvider;
import com.belrorex.plugin.finance.reglement.table.PReceivedSorter;
import com.belrorex.plugin.finance.reglement.tool.DaoClientTool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Create the Deposit page in the accounting process
 *
 */
public class DlgPaymentGroupDeposit extends Dialog implements IMenuListener{
	/**
	 * Serves as the key for the GUI rights lookups and as the tag id cleared when open() returns.
	 */
	public final static String ID = DlgPaymentGroupDeposit.class.getCanonicalName();
	/**
	 * Passed to every factory load and save in this dialog, so the pooled client objects it loads
	 * are grouped under one tag.
	 */
	public final static ClientTag tag = ClientPoolTagger.getInstance().createClientTag(DlgPaymentGroupDeposit.class);
	/**
	 * Shown in the deposit id field while the deposit has no bank deposit id; save() compares the
	 * field text with this value to decide whether to assign the generated group deposit id.
	 */
	public static final String DEFAULT_DEPOSIT_ID = "Auto Generated ...";
	
	private Text txtAmount;
	private Text txtCustBank;
	private Text txtCustName;
	private Text txtNumTransac;
	private Text txtNumRecods ;
	private Button btnChange;
	private Button btnAdd;
	private Button btnRemove;
	private Button btnCancel;
	private Button btnPrint;
	private Button btnSave;
	private Text txtBankOpId;
	private Text txtDelta;
	private Text txtTotalDeposit;
	private Text txtComments;
	private ComboControler cmbCompuBank;
	private Text txtDepositDate;
	private Text txtCreaDate;
	private Text txtDepositId;
	private Label txtCredit;
	private Label lblTotalCredit;
	private Label txtDebit;
	private Label lblDebit;
	protected Shell shell;
	private TableViewer paymentViewer;
	private Label lblInfo;
	private Button btnResetDepDate;
	
	private ViewerActionAbstract openCbProperty;
	private ViewerActionAbstract editPayment;
	private ViewerActionAbstract cancelPayment;
	private OpenPaymentStatusInfo openPaymentStatusInfo;
	/**
	 * Payment/order links broken in DlgOrderLink during this session; save() deletes each one by
	 * its composite id and re-saves its order.
	 */
	private List<OmPaymentMapClient> pMap2remove = new ArrayList<OmPaymentMapClient>();
	
	/**
	 * The deposit being edited and the value open() returns; it is set to null when a new deposit
	 * is closed, or when the user confirms leaving without saving.
	 */
	private OmGroupDepositClient input;
	/**
	 * The mode passed to open(); it decides locking, title, print label and the LCR check on Add,
	 * even when an existing deposit keeps a different stored mode.
	 */
	private LuPaymentModeClient oPMode;
	/**
	 * Last payment clicked in the table, used by Remove and the context menu; it is not cleared
	 * after a removal.
	 */
	private OmPaymentReceivedClient selection;
	/**
	 * Persisted payments taken out of the deposit; they are only deleted from the database on the
	 * next save(), which then empties this list.
	 */
	private List<OmPaymentReceivedClient> pReceivedRemoved = new ArrayList<OmPaymentReceivedClient>();
	/**
	 * Bank operation id meaning "no bank operation"; a deposit with any other value is opened
	 * locked, and hasChanged only enables Print when the operation id is at least this value.
	 */
	long defaultBankOp ;
	/**
	 * These payment mode ids are read once per dialog from the parameter pool and compared with
	 * Long.equals against mode ids.
	 */
	long pModeCB;
	private long pModeWire;
	private long pModeBankDraft; 
	private long pModeLCR; 
	private long pModeRefund; 
	/**
	 * True when the deposit was volatile at open, and reset to false by save(); the close handler
	 * uses it to choose between returning null and reloading the saved deposit.
	 */
	boolean newRecord;
	/**
	 * Cleared in the constructor when the user lacks the edit bit; without it the inputs stay
	 * locked and Add/Remove stay disabled.
	 */
	private boolean hasRights = true;
	final static Logger logger = Logger.getLogger(DlgPaymentGroupDeposit.class);
	/**
	 * Snapshot of the deposit's state string, compared by hasChanged; it must be set before any
	 * widget listener calls hasChanged, otherwise equals(null) reports a change.
	 */
	private String hashcode;
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public DlgPaymentGroupDeposit(Shell parent, int style) {
		super(parent, style);
		// bit 2: edit right on this dialog
		if(( EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(), ID) & 2) ==0 ){
			hasRights=false;
		}
		defaultBankOp = IDefaultParams.BDD_DEFAULT_LONG_ID;
		// Each lookup uses a fixed parameter key, so a missing parameter affects every dialog in
		// the same way.
		pModeCB = ParameterPool.getInstance().getLongParam("www.id.payment.cb.luPaymentMode");
		pModeWire = ParameterPool.getInstance().getLongParam("www.id.payment.wire.luPaymentMode");
		pModeBankDraft = ParameterPool.getInstance().getLongParam("www.id.payment.bankdraft.luPaymentMode");
		pModeLCR = ParameterPool.getInstance().getLongParam("www.id.payment.lcr.luPaymentMode");
		pModeRefund= ParameterPool.getInstance().getLongParam("www.id.payment.refund.lupaymentmode");
	}
	
	/**
	 * Create the dialog.
	 * @param parent
	 */
	public DlgPaymentGroupDeposit(Shell parent) {
		// Delegates with style 0, so the rights check and mode lookups run here as well.
		this(parent,0);
	}
	
	/**
	 * Returns null at once for a null deposit; paymentMode must not be null because it is
	 * dereferenced throughout. Blocks until the shell is disposed, then returns the current input,
	 * which may be a reloaded or saved copy, or null.
	 */
	public OmGroupDepositClient open(OmGroupDepositClient groupDeposit, LuPaymentModeClient paymentMode) {
		if (groupDeposit == null) return null;
		
		// A null group deposit id means the deposit was never persisted, so there is nothing to
		// reload; if the reload fails, the passed object is used and the error is logged.
		if (groupDeposit.getGroupDepositId() != null) {
			try {
				groupDeposit = OmFactory.getInstance().loadOmGroupDeposit(groupDeposit.getGroupDepositId(), tag);
			} catch (Exception e1) {
				logger.error("For group deposit : "+groupDeposit.getGroupDepositId(), e1);
			}
		}
		this.oPMode = paymentMode;
		input = groupDeposit;
		// Captured before any edit so the close handler knows whether the record existed when the
		// dialog opened.
		newRecord = input.isVolatile();
		// Only a new deposit takes the passed mode; an existing deposit keeps the mode it was
		// loaded with.
		if(newRecord)
			input.setLuPaymentMode(oPMode);
		// The snapshot is taken before createContents and setFields; those write into text fields
		// whose modify listeners call hasChanged, which compares against this value.
		keepInputState(input);
		createContents();
		// Packing before centering lets centerDialog use the final preferred size.
		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(getParent(), shell);
		//set the state of input field depending of input input datas (we want to lock fields if deposit is not a volatile, etc ...)
		if( !hasRights || input.getBankOperationId()!=defaultBankOp  ||  oPMode.getPaymentModeId().equals(pModeCB) || input.getDepositDate()!= null ){
			lockInput(true);
		}
	
		// Runs after locking; setting text fires the modify listeners, which copy values back into
		// input and re-evaluate the Save button.
		setFields();
		// A new wire, bank draft or refund deposit can be saved right away, even though hasChanged
		// would report no change yet.
		if((input.isVolatile()) &&( oPMode.getPaymentModeId().equals(pModeWire) || oPMode.getPaymentModeId().equals(pModeBankDraft) || oPMode.getPaymentModeId().equals(pModeRefund))){
			btnSave.setEnabled(true);
		}
		
		//Set the name base on the payment group
		if (oPMode.getGroupType().equals("Wire") || oPMode.getGroupType().equals("BankDraft") || oPMode.getGroupType().equals("Refund"))
			shell.setText(" Group Deposit - "+oPMode.getName()+" Rapprochement");
		else
			shell.setText(oPMode.getName()+" Group Deposit");
		
		// after open, if deposit and if pm are not allowing modifications, cannot add/remove,  it must be done asynchronously because
		// of complexity that can be implied on control's state
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// The table was created disabled in createContents. Add and Remove are enabled
				// only when none of the locking conditions above hold, which is the exact converse
				// of the lock test.
				paymentViewer.getControl().setEnabled(true);
				if( hasRights && input.getBankOperationId()== defaultBankOp && !oPMode.getPaymentModeId().equals(pModeCB) && input.getDepositDate()== null){
						btnAdd.setEnabled(true);
						btnRemove.setEnabled(true);
				}			
				else{
					btnAdd.setEnabled(false);
					btnRemove.setEnabled(false);
				}
			}
		});

		// Opened before the close listener is added; closing is only possible through the event
		// loop below, so the listener is in place by then.
		shell.open();
		shell.layout();
		// Fires for the Cancel button and the window close box alike. With unsaved changes it asks
		// first: "Yes" (index 0) discards, while "No" sets doit to false and keeps the dialog
		// open.
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				
				if (hasChanged()) {
					String[] buts = { "Yes", "No" };
					MessageDialog msg = new MessageDialog(shell, "QUESTION",
							null,"\nDo you want to leave without saving ?",
							MessageDialog.QUESTION, buts, 0);
					int answer = msg.open();
					if (answer == 0){
						// Volatile links and payments are cancelled in the pool before the saved
						// deposit is reloaded; the reloaded object itself is not used.
						removeVolatiles();
						if(!newRecord)
							try {
								@SuppressWarnings("unused")
								OmGroupDepositClient tmp = OmFactory.getInstance().loadOmGroupDeposit(input.getGroupDepositId(), tag);
							} catch (RecordNotFoundException_Exception e1) {
								logger.error("",e1);
							}
						// Null is returned even for an existing deposit, so callers can tell that
						// the user discarded the edits.
						input = null;
					}
					else
						e.doit = false;
				}
				else {
					// With no changes pending, volatile records are still cancelled. A new deposit
					// yields null, while an existing one is reloaded and input stays set.
					removeVolatiles();
					if (newRecord)
						input = null;
					else
						try {
							@SuppressWarnings("unused")
							OmGroupDepositClient tmp = OmFactory.getInstance().loadOmGroupDeposit(input.getGroupDepositId(), tag);
						} catch (RecordNotFoundException_Exception e1) {
							logger.error("", e1);
						}
				}
			}
		});
		
		// Modal loop: the method does not return until the shell is disposed, so input reflects
		// every save made while the dialog was open.
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Clears the client tag once the dialog is gone, after every load and save tagged by this
		// dialog is done.
		ClientPoolTagger.getInstance().clearClientTag(ID);
		return input;
	}

	/**
	 * to remove all un-saved links between orders and payments.
	 */
	void removeVolatiles() {
		// Drops in-memory links whose id was never fetched, and payments with a null id,
		// cancelling each in the pool. A FetchException stops the walk and is only logged.
		try {
			for (OmPaymentReceivedClient pr : input.getOmPaymentReceiveds()) {

				for (OmPaymentMapClient map : pr.getOmPaymentMaps()) {
					if (!map.isIdFetched()) {
						// means a link order/payment was done in this session
						// but not saved
						pr.removeOmPaymentMap(map);
						ClientPoolManager.getInstance().cancelVolatile(map);
					}
				}
				// A null payment id means the payment was never persisted, so it is detached from
				// the deposit rather than left for deletion.
				if (pr.getPaymentReceivedId() == null) {
					input.removeOmPaymentReceived(pr);
					ClientPoolManager.getInstance().cancelVolatile(pr);
				}
			}
		} catch (FetchException e1) {
			logger.error("",e1);
		}
	}
	
	/*********************************************
	 * GUI ACTIONS
	 *********************************************/
	
	void setFields() {
		// An empty bank deposit id shows the placeholder, which save() later replaces with the
		// group deposit id.
		if (input.getBankDepositId().isEmpty())
			txtDepositId.setText(DEFAULT_DEPOSIT_ID);
		else
		txtDepositId.setText(input.getBankDepositId());
		
		// Operation id -1 disables Change; lockInput can set the button's enabled state again
		// afterwards.
		if (input.getBankOperationId() == -1)
			btnChange.setEnabled(false);

		// Operation id 1 is shown as "--"; any other value is shown as its number.
		if (input.getBankOperationId() == 1)
			txtBankOpId.setText("--");
		else
			txtBankOpId.setText(String.valueOf(input.getBankOperationId()));

		// Setting this text fires the comments listener, which writes the same value back into
		// input.
		txtComments.setText(input.getComments());
		txtCreaDate.setText(Convertion.date2String(input.getCreatedDate(),
				"dd/MM/yyyy HH:mm:ss"));
		// Left untouched when there is no date; the deposit date listener also ignores empty text,
		// so no null date is written here.
		if (input.getDepositDate() != null)
			txtDepositDate.setText(Convertion.date2String(input
					.getDepositDate(), "dd/MM/yyyy HH:mm:ss"));

		// Setting the combo fires its selection listener, which runs checkIsUnique and may store
		// the bank into input; if the bank cannot be fetched, the first entry is selected instead.
		try {
			cmbCompuBank.setSelection(input.getLuBank());
		} catch (FetchException e) {
			cmbCompuBank.setFirstSelection();
		}

		// Each of these three writes fires a modify listener that parses the text back into input,
		// so input holds the formatted, reparsed value.
		txtDelta.setText(Convertion.formatDouble(input.getLetteringBalance()));
		
		txtNumRecods.setText(String.valueOf(input.getPaymentCount()));
		txtTotalDeposit.setText(Convertion.formatDouble(input.getTotalDeposit()));
		
		// Only payment mode id 5 shows the debit and credit totals; every other mode hides those
		// four labels.
		if (oPMode.getPaymentModeId() == 5) {
			computeDebitCredit();
		} else {
			lblDebit.setVisible(false);
			lblTotalCredit.setVisible(false);
			txtCredit.setVisible(false);
			txtDebit.setVisible(false);
		}
	}
	
	/**
	 * Shows the debit and credit totals of the deposit's payments.
	 */
	private void computeDebitCredit() {
		// Non-negative amounts add to credit and negative ones to debit, which keeps its sign. For
		// example, 100, -30 and 0 give credit 100.00 and debit -30.00; on a FetchException the
		// partial sums are shown.
		double credit = 0d;
		double debit = 0d;

		try {
			for (OmPaymentReceivedClient pr : input.getOmPaymentReceiveds()) {
				if (pr.getMontantPayment() >= 0)
					credit += pr.getMontantPayment();
				else
					debit += pr.getMontantPayment();
			}
		} catch (FetchException e) {
			logger.error("",e);
		}

		lblDebit.setVisible(true);
		lblTotalCredit.setVisible(true);
		
		txtCredit.setText(Convertion.formatDouble(credit));
		txtDebit.setText(Convertion.formatDouble(debit));

		txtCredit.setVisible(true);
		txtDebit.setVisible(true);
	}
	
	
	private void clearInputPReceivedFields() {
		// Called after a successful add, so the entry line is ready for the next payment.
		txtAmount.setText("");
		txtCustName.setText("");
		txtCustBank.setText("");
		txtNumTransac.setText("");
	}

	/**
	 * Creation of the on PaymentRecevied record, it's not Persisted.
	 * @return the volatile payment filled from the input fields
	 */
	private OmPaymentReceivedClient fillPreceivedVolatil() {
		OmPaymentReceivedClient opr;

		// Payment amount and remaining amount are both parsed from the same text, so the new
		// payment starts fully unallocated; "12.5" gives 12.50 for both.
		opr = OmFactory.getInstance().createVolatileOmPaymentReceived();
		opr.setTransactionNumber(txtNumTransac.getText());
		opr.setPorteurName(txtCustName.getText());
		opr.setPorteurBanque(txtCustBank.getText());
		opr.setMontantPayment(Convertion.toFormatedDouble(txtAmount.getText(),
				"##0.00"));
		opr.setAmountRemaining(Convertion.toFormatedDouble((txtAmount.getText()),"##0.00"));

		// Linking the payment to the deposit here does not add it to the deposit's list;
		// addPReceivedRecord does that after DlgOrderLink returns.
		opr.setOmGroupDeposit(input);
		try {
			// The payment takes the deposit's stored mode, not oPMode; a fetch failure leaves the
			// mode unset and is only logged.
			opr.setLuPaymentMode(input.getLuPaymentMode());
		} catch (FetchException e) {
			logger.error("", e);
		}
		return opr;
	}
	/**
	 * test if value entered for PreceivedRecord is OK.
	 * @return true if all fields are filled and the transaction number is not already used
	 */
	private boolean checkPReceivedField() {
		// Every test runs even after one fails, so a zero amount is always cleared from the field.
		// Example: "0.00" parses to 0 and fails; "12" passes when the other three fields are
		// filled.
		boolean check = true;

		if (txtNumTransac.getText().isEmpty()){
			check = false;
		}else
			try {
				// The duplicate test is an exact string match on transaction numbers within this
				// deposit only, so "012" and "12" count as different; a fetch failure skips the
				// test.
				for (OmPaymentReceivedClient opr : input.getOmPaymentReceiveds()){
					if(opr.getTransactionNumber().equals(txtNumTransac.getText())){
						check = false;
						break;
					}
				}
			} catch (FetchException e) {
				logger.error("",e);
			}
		
		if (txtCustName.getText().isEmpty())
			check = false;
		if (txtCustBank.getText().isEmpty())
			check = false;
		if (txtAmount.getText().isEmpty())
			check = false;
		if (Convertion.toFormatedDouble(txtAmount.getText(), "##0.00") == 0){
			check = false;
			txtAmount.setText("");
		}
		return check;
	}
	
	/**
	 * Check if bank deposit id is unique
	 * @return true if it is unique, false if it's not
	 */
	boolean checkIsUnique(){
		// With no bank selected the id cannot be checked and the answer is false.
		LuBankClient lbc = (LuBankClient) cmbCompuBank.getSelection();
		if(lbc== null)
			return false;
		
		// Bank id 1 skips the lookup and counts as unique, matching how save() and Change treat
		// that id.
		if(!lbc.getBankId().equals(1L)){
			OmGroupDepositClient gd = OmFactory.getInstance().loadOmGroupDepositBybankDepositId(txtDepositId.getText(), lbc.getBankId(), oPMode.getPaymentModeId(),tag);
			// A conflict needs a found deposit with a different group deposit id. A new deposit
			// (null id) therefore always passes; a saved deposit 40 conflicts with a found deposit
			// 41.
			if(gd != null && input!= null && input.getGroupDepositId()!=null && !input.getGroupDepositId().equals(gd.getGroupDepositId()))
					return false;
		}
		return true;
	}

	/**
	 * Add a new paymentReceived element in the current groupDeposit.<br> 
	 * This element is volatil and will be saved in the database only with the group deposit.
	 */
	void addPReceivedRecord() {
		OmPaymentReceivedClient pr;
		// Validation runs before anything is created; on failure only the error box is shown and
		// no volatile record is made.
		if (checkPReceivedField()) {
			pr = fillPreceivedVolatil();
			DlgOrderLink oLink = new DlgOrderLink(shell, tag);
			// DlgOrderLink may add broken links to pMap2remove and may return null, which means
			// nothing is added.
			pr = oLink.open(pr, pMap2remove);

			// Operation ids above 1 are real bank operations, so the new payment is attached to
			// the deposit's operation.
			if (input.getBankOperationId() > 1) {
				try {
					pr.setOmBankOperation(OmFactory.getInstance()
							.loadOmBankOperation(input.getBankOperationId(),
									tag));
				} catch (RecordNotFoundException_Exception e1) {
					logger.error("",e1);
				}
			}
			
			if (pr != null) {
				try {
					input.addOmPaymentReceived(pr);
				} catch (FetchException e) {
					logger.error("", e);
				}
				clearInputPReceivedFields();
				// Deferred so the refresh, total and Save state run after the current event has
				// finished.
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						paymentViewer.refresh();
						txtNumTransac.setFocus();
						computeTotal();
						btnSave.setEnabled(hasChanged());
					}
				});
			}
		}else{
			String[] buts = { "Ok" };
			MessageDialog msg = new MessageDialog(
					shell, "PLEASE CHECK YOUR INPUT",
					null,
					"At least, one field is wrong or missing,\n you cannot add this record, correct it and try again.' ?",
					MessageDialog.ERROR, buts, 0);

			msg.open();
		}
		
	}

	
	/**
	 * Removes the selected payment from the group deposit; a saved payment is deleted
	 * from the database on save. A payment still linked to orders cannot be removed.
	 */
	void removePReceivedRecord() {
		
		// Does nothing without a clicked payment; answer index 0 is "Ok".
		if (selection != null) {

			String[] buts = { "Ok", "NO" };
			MessageDialog msg = new MessageDialog(shell,"WARNING", null,"\nDo you really want to delete this record ?",
					MessageDialog.WARNING, buts, 0);
			int answer = msg.open();

			if (answer == 0) {

				try {
					// Links are checked only when the payment's map collection is already fetched;
					// with links present the removal is refused and the method returns before
					// changing anything.
					if (selection.isOmPaymentMapsFetched()){

						List<OmPaymentMapClient>tmpMs = selection.getOmPaymentMaps();
						boolean check = false;
						if (!tmpMs.isEmpty())
							check = true;
						if (check) {
							String[] buts2 = { "Ok" };
							String sMsg = "\nOne or more orders are still linked to this payment\n"
								+ "You must break this link before deleting it.\n";
							MessageDialog msg2 = new MessageDialog(
									shell,"WARNING",null,sMsg,
									MessageDialog.WARNING, buts2,0);
							msg2.open();
							return;
						}
					}
					input.removeOmPaymentReceived(selection);

					// The removed payment is reassigned to the deposit with id 1 instead of
					// keeping its old deposit; a load failure is logged and the refresh still
					// runs.
					selection.setOmGroupDeposit(OmFactory.getInstance().loadOmGroupDeposit(1l,tag));	
					// A volatile payment just leaves the pool, while a persisted one is queued so
					// save() deletes it from the database.
					if(selection.isVolatile())
						ClientPoolManager.getInstance().cancelVolatile(selection);
					else
						pReceivedRemoved.add(selection);
				
				} catch (FetchException e) {
					logger.error("", e);
				} catch (RecordNotFoundException_Exception e) {
					logger.error("",e);
				}
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						paymentViewer.refresh();
						txtNumTransac.setFocus();
						computeTotal();
						btnSave.setEnabled(hasChanged());
					}
				});
			}
		}
	}

	/**
	 * lock (or unlock) the input fields.
	 */
	void lockInput(boolean b) {
		// Locking makes the entry fields and comments read-only and disables Add, Change, Remove
		// and the bank combo; Save, Print and the deposit date are not touched.
		txtAmount.setEditable(!b);
		txtComments.setEditable(!b);
		txtCustBank.setEditable(!b);
		txtCustName.setEditable(!b);
		txtNumTransac.setEditable(!b);
		
		btnAdd.setEnabled(!b);
		btnChange.setEnabled(!b);
		btnRemove.setEnabled(!b);
		
		cmbCompuBank.getCombo().setEnabled(!b);
		
		if (b) {
			// The background colour signals the state: the info colour when locked, white when
			// editable.
			setControlColor(SWT.COLOR_INFO_BACKGROUND);
		}
		else {
			setControlColor(SWT.COLOR_WHITE);
		}
	}

	private void setControlColor(int Color) {
		txtAmount.setBackground(Display.getCurrent().getSystemColor(Color));
		txtComments.setBackground(Display.getCurrent().getSystemColor(Color));
		txtCustBank.setBackground(Display.getCurrent().getSystemColor(Color));
		txtCustName.setBackground(Display.getCurrent().getSystemColor(Color));
		txtNumTransac.setBackground(Display.getCurrent().getSystemColor(Color));
		cmbCompuBank.getCombo().setBackground(Display.getCurrent().getSystemColor(Color));
	}
	
	/**
	 * to save PaymentsGroupDeposit. Removed payment links and payments are deleted first,
	 * then the group deposit is saved.
	 */
	void save() {
		// Assumes a bank is selected, because the selection is dereferenced. Bank id 1 is refused
		// unless the operation id is -1, and then nothing is saved.
		LuBankClient lbc = (LuBankClient) cmbCompuBank.getSelection();
		if (lbc.getBankId().equals(1L)
				&& input.getBankOperationId()!= -1L) {

			String[] buts = { "Ok" };
			MessageDialog msg = new MessageDialog(
					shell, "WARNING",
					null,
					"\nYou must select the Compubank\n before saving this deposit !",
					MessageDialog.WARNING, buts, 0);
			msg.open();
		} else {

			
			// Each broken link is deleted by (order id, payment id), then its order is saved so
			// the order's paid state follows; a fetch failure is logged and the loop continues.
			for (OmPaymentMapClient pMap : pMap2remove) {
				try {
					OmFactory.getInstance().deleteOmPaymentMap(
							pMap.getId().getOrderId(),
							pMap.getId().getPaymentReceivedId());
					OmFactory.getInstance().saveOmOrder(pMap.getOmOrder(),
							UserContextSGS.getInstance().getSystemUserId(),
							false, 0, tag);
					pMap2remove = new ArrayList<OmPaymentMapClient>();
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
			// Deletions happen before the deposit save, so removed payments do not stay in the
			// database after the deposit is written.
			for(OmPaymentReceivedClient pR:pReceivedRemoved){
				OmFactory.getInstance()
				.deleteOmPaymentReceive(pR.getPaymentReceivedId());
			}
			pReceivedRemoved.clear();
			
			// first we persist the groupDeposit.
			input = OmFactory.getInstance().saveOmGroupDeposit(input, UserContextSGS.getInstance().getSystemUserId(), 3, tag);

			// Recomputes paid status for the invoices tied to the just-saved payments.
			DaoClientTool.computeInvoicePaimentAllPaid(input,UserContextSGS.getInstance().getSystemUserId());
			// then we update bank_deposit_id of group_deposit because we have the groupDepo Id.
					
			if (txtDepositId.getText().equals(DEFAULT_DEPOSIT_ID)){
				input.setBankDepositId(String.valueOf(input.getGroupDepositId()));
				input = OmFactory.getInstance().saveOmGroupDeposit(input, UserContextSGS.getInstance().getSystemUserId(), 0, tag);
			}
			
			// From here on, closing the dialog reloads the deposit instead of returning null.
			newRecord = false;
			OmFactory.getInstance().startComputeCreditLimit(UserContextSGS.getInstance().getSystemUserId());
			//Update the orders paid with a secured payment
			try {
				// Every link whose order has the secured payment flag triggers an update; an order
				// linked through two payments is updated twice.
				for (OmPaymentReceivedClient pR:input.getOmPaymentReceiveds())
					for (OmPaymentMapClient map:pR.getOmPaymentMaps()) {
						if(map.getOmOrder().isSecuredPayment())
							OmFactory.getInstance().updateOrderSecuredPayment(UserContextSGS.getInstance().getSystemUserId(), map.getOmOrder().getOrderId());
					}
			} catch (FetchException e) {
				logger.error("",e);
			} catch (RecordNotFoundException_Exception e) {
				logger.error("",e);
			}
			
			// Deferred refresh: the snapshot is retaken from the saved deposit so Save turns off,
			// the table is rebound to the returned object, and Cancel becomes Close.
			shell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					keepInputState(input);
					setFields();
					paymentViewer.setInput(input);
					paymentViewer.refresh();
					txtNumTransac.setFocus();
					computeTotal();
					btnSave.setEnabled(hasChanged());
					btnCancel.setText("Close");
				}
			});
		}
	}
	
	/**
	 * keep information on the input in order to know if inputs have changed.<br>
	 * This won't work with equals method, as modifications put inside volatil fields are not modify equals methods.
	 * @param gDeposit the group deposit to take into account. 
	 */
	void keepInputState(OmGroupDepositClient gDeposit){
		// Called at open and after each save; those are the only points where the baseline for
		// hasChanged moves.
		hashcode = generateHashCode(gDeposit);
	}
	/**
	 * check if something here have changed in order to fire or keep the save button inactive.
	 */
	boolean hasChanged() {

		//to test input state we compare a string built from the deposit state
		String hashSave = generateHashCode(input);
		// Also sets Print as a side effect: it is disabled while anything is unsaved.
		if (!hashSave.equals(hashcode)) {
				btnPrint.setEnabled(false);
			return true;
		}
		else {
			// With no pending change, Print is enabled only when a bank deposit id exists and the
			// operation id is at least defaultBankOp.
			if(!input.getBankDepositId().isEmpty()&& input.getBankOperationId()>=defaultBankOp)
				btnPrint.setEnabled(true);
			else
				btnPrint.setEnabled(false);
			return false;
		}
	}
	/**
	 * generate hashcode of an groupdeposit object. it take into account attributs of group deposit, of pReceives objects,
	 * of the paymentMaps attached to them and of the linked orders.
	 * @param gDeposit
	 * @return the state string of the group deposit
	 */
	private String generateHashCode(OmGroupDepositClient  gDeposit){
		// Builds a plain concatenation, for example
		// "depoBdId:57-DepoComments:...-depoBalance:..."; amounts are rounded first so tiny
		// floating differences do not count as changes.
		String hcode="";
		try {
			hcode += "depoBdId"+":"+gDeposit.getBankDepositId();
			hcode += "-DepoComments"+":"+gDeposit.getComments();
			hcode += "-depoBalance"+":"+Convertion.roundDouble(gDeposit.getLetteringBalance());
			hcode += "-depoTotal"+":"+Convertion.roundDouble(gDeposit.getTotalDeposit());
			// A missing deposit date adds nothing, so clearing a date changes the string by
			// removing this segment.
			if(gDeposit.getDepositDate()!=null)
				hcode += "-depoDate"+":"+gDeposit.getDepositDate().toString();
			hcode += "-prSize"+":"+gDeposit.getOmPaymentReceiveds().size();
			hcode += "-depoBankId"+":"+gDeposit.getLuBank().getBankId();
			hcode += "-depoPMode"+":"+gDeposit.getLuPaymentMode().getPaymentModeId();
			hcode += "-depoCount"+":"+gDeposit.getPaymentCount();
	
			List<OmPaymentReceivedClient> lPr = gDeposit.getOmPaymentReceiveds();
			// Payments and their links are sorted with shared comparators first, so a change in
			// list order alone does not change the string.
			Collections.sort(lPr, ComparatorProvider.omPaymentReceivedClient);
			for (OmPaymentReceivedClient pr : lPr) {
				// Only saved payments add their id; volatile ones contribute remaining amount and
				// paid flag, and the deposit's payment count segment above still changes.
				if (pr.getPaymentReceivedId() != null)
					hcode += "-prId:" + String.valueOf(pr.getPaymentReceivedId());
				hcode += "-prRemain:"+ Convertion.roundDouble(pr.getAmountRemaining());
				hcode += "-prPaid:"+ pr.isAllPaid();
				List<OmPaymentMapClient> lMap = pr.getOmPaymentMaps();
				Collections.sort(lMap, ComparatorProvider.omPaymentMapClient);
				for (OmPaymentMapClient map : lMap) {
					hcode += "-mapOrderId:"+ map.getOmOrder().getOrderId();
					hcode += "-mapPrId:"+ map.getOmPaymentReceived().getPaymentReceivedId();
					hcode += "-mapUsed:"+ Convertion.roundDouble(map.getAmountUsed());
					hcode += "-orderDue:"+ Convertion.roundDouble(map.getOmOrder().getAmountDue());
					hcode += "-orderPais:"+ map.getOmOrder().isAllPaid();
				}
			}
			logger.debug("hcode1: "+hashcode);
			logger.debug("hcode2: "+hcode);
			return hcode;
		} catch (FetchException e) {
			logger.error("",e);
		}
		return hcode;
	}
	/**
	 * Used to compute the deposit total, the delta, and "# Records" fileds.
	 */
	void computeTotal() {
		// Recomputes count, total and delta from the payments. Each write to those text fields
		// fires its modify listener, so input's payment count, total and balance are updated as
		// well.
		Double total;
		Double delta;
		int size;
		try {
			total =0d;
			delta=0d;
			size= input.getOmPaymentReceiveds().size();
			txtNumRecods.setText(String.valueOf(size));
			for (OmPaymentReceivedClient pRec:input.getOmPaymentReceiveds()){
				// Each amount is rounded before summing; for example 10.004 and 5.006 add as 10.00
				// + 5.01 = 15.01.
				total += Convertion.roundDouble(pRec.getMontantPayment());
				if(pRec.getOmBankOperation().getBankOperationId()!=1)
					delta += delta;
			}
			txtTotalDeposit.setText(Convertion.formatDouble(total));
			// With operation id -1 the delta field shows the deposit's stored lettering balance
			// instead of the accumulated value.
			if(input.getBankOperationId()!=-1)
				txtDelta.setText(Convertion.formatDoubleNeg(delta));
			else{
				txtDelta.setText(Convertion.formatDoubleNeg(input.getLetteringBalance()));
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
	}
	
	/**
	 * Viewer actions are looked up through the extension point by class name and bound to
	 * paymentViewer, so this must run after the table exists.
	 */
	private void createActions(){
		openCbProperty = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction"	, 
				"com.belrorex.plugin.finance.reglement.search.cb.actions."
		+ "OpenCbProperty",paymentViewer);
		editPayment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", 
				"com.belrorex.plugin.finance.reglement.search.cb."
			+ "actions.EditPayment", paymentViewer);
		cancelPayment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", 
				"com.belrorex.plugin.finance.reglement.search.cb."
			+ "actions.CancelPayment", paymentViewer);
		openPaymentStatusInfo = new OpenPaymentStatusInfo();
	}
	
	/**
	 * Create the context menu
	 */
	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// Removing all items on each show lets menuAboutToShow rebuild the menu for the current
		// mode and selection every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(paymentViewer.getControl());
		paymentViewer.getControl().setMenu(menu);
	}
	 
	/**
	 * Offers the first action only when the deposit's stored mode is the one from the cb
	 * parameter. Cancel appears only for a saved deposit with a clicked payment whose status id is
	 * 1; a fetch failure leaves whatever was already added.
	 */
	public void menuAboutToShow(IMenuManager manager) {
		try {
			if(input.getLuPaymentMode().getPaymentModeId().equals(pModeCB))
				manager.add(openCbProperty);
			
			manager.add(editPayment);
			manager.add(new Separator());	
			if(!input.isVolatile() && selection != null){
				if(selection.getLuPaymentStatut().getPaymentStatutId().equals(1L))
					manager.add(cancelPayment);
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
	}
		
	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {

		// Uses FormLayout throughout; several FormData objects are finished later, once the widget
		// they attach to has been created.
		shell = new Shell(getParent(), SWT.CLOSE | SWT.TITLE | SWT.BORDER| SWT.RESIZE);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/V_LIASSE_SMALL.png"));
		shell.setLayout(new FormLayout());
		shell.setSize(588, 542);

		Label depositIdLabel = new Label(shell, SWT.NONE);
		FormData fd_depositIdLabel = new FormData();
		fd_depositIdLabel.left = new FormAttachment(0, 19);
		fd_depositIdLabel.top = new FormAttachment(0, 15);
		depositIdLabel.setLayoutData(fd_depositIdLabel);
		depositIdLabel.setText("Deposit Id :");

		// Read-only; the deposit id changes only through the Change dialog or the id assigned by
		// save().
		txtDepositId = new Text(shell, SWT.BORDER | SWT.RIGHT);
		txtDepositId.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_INFO_BACKGROUND));
		txtDepositId.setEditable(false);
		FormData fd_txtDepositId = new FormData();
		fd_txtDepositId.width = 90;
		fd_txtDepositId.top = new FormAttachment(depositIdLabel, -3,SWT.TOP);
		fd_txtDepositId.left = new FormAttachment(depositIdLabel, 5,SWT.RIGHT);
		txtDepositId.setLayoutData(fd_txtDepositId);

		Label label_1 = new Label(shell, SWT.NONE);
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(depositIdLabel, 0, SWT.TOP);
		label_1.setLayoutData(fd_label_1);
		label_1.setText("Creation Date :");

		txtCreaDate = new Text(shell, SWT.BORDER);
		txtCreaDate.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_INFO_BACKGROUND));
		txtCreaDate.setEditable(false);
		// Set here rather than with the label because it needs txtCreaDate to exist.
		fd_label_1.right = new FormAttachment(txtCreaDate, -5, SWT.LEFT);
		FormData fd_txtCreaDate = new FormData();
		fd_txtCreaDate.top = new FormAttachment(label_1, -3,SWT.TOP);
		fd_txtCreaDate.width = 130;
		txtCreaDate.setLayoutData(fd_txtCreaDate);

		Label depositDateLabel = new Label(shell, SWT.NONE);
		FormData fd_depositDateLabel = new FormData();
		fd_depositDateLabel.right = new FormAttachment(label_1, 0, SWT.RIGHT);
		depositDateLabel.setLayoutData(fd_depositDateLabel);
		depositDateLabel.setText("Deposit Date :");

		txtDepositDate = new Text(shell, SWT.BORDER);
		txtDepositDate.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_INFO_BACKGROUND));
		txtDepositDate.setEditable(false);
		FormData fd_txtDepositDate = new FormData();
		fd_txtDepositDate.top = new FormAttachment(depositDateLabel, -3,SWT.TOP);
		fd_txtDepositDate.right = new FormAttachment(txtCreaDate, 0, SWT.RIGHT);
		fd_txtDepositDate.left = new FormAttachment(depositDateLabel, 5,SWT.DEFAULT);
		txtDepositDate.setLayoutData(fd_txtDepositDate);
		// Empty text is ignored, so clearing the field never writes a date; the reset button sets
		// the null date on input itself.
		txtDepositDate.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!((Text) e.getSource()).getText().isEmpty()){
					input.setDepositDate(Convertion.toDate(((Text) e
							.getSource()).getText(), "dd/MM/yyyy HH:mm:ss"));
					btnSave.setEnabled(hasChanged());
				}
				
			}
		});

		Label compubankLabel = new Label(shell, SWT.NONE);
		fd_depositDateLabel.top = new FormAttachment(compubankLabel, -1,
				SWT.TOP);
		FormData fd_compubankLabel = new FormData();
		fd_compubankLabel.right = new FormAttachment(depositIdLabel, 0,
				SWT.RIGHT);
		fd_compubankLabel.top = new FormAttachment(depositIdLabel, 10,
				SWT.DEFAULT);
		compubankLabel.setLayoutData(fd_compubankLabel);
		compubankLabel.setText("CompuBank :");

		cmbCompuBank = new ComboControler(shell, ComboDaoDataBankSGA.getInstance());
		FormData fd_compuBankField = new FormData();
		fd_compuBankField.top = new FormAttachment(compubankLabel, -3,SWT.TOP);
		fd_compuBankField.left = new FormAttachment(compubankLabel, 5,
				SWT.DEFAULT);
		cmbCompuBank.getCombo().setLayoutData(fd_compuBankField);
		// A selection is stored into input only after checkIsUnique passes; otherwise a warning is
		// shown and input keeps its previous bank.
		cmbCompuBank.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if(checkIsUnique()){
					input.setLuBank((LuBankClient) cmbCompuBank.getSelection());
					btnSave.setEnabled(hasChanged());
				}else{
					String[] buts = { "Ok" };
					MessageDialog msg = new MessageDialog(
							shell, "WARNING",
							null,
							"\nDeposit Id is not unique for this CompuBank, you must change it before processing !",
							MessageDialog.WARNING, buts, 0);
					msg.open();
				}
			}
		});
		
		Label commentsLabel = new Label(shell, SWT.NONE);
		FormData fd_commentsLabel = new FormData();
		fd_commentsLabel.left = new FormAttachment(0, 5);
		fd_commentsLabel.top = new FormAttachment(compubankLabel, 15, SWT.BOTTOM);
		commentsLabel.setLayoutData(fd_commentsLabel);
		commentsLabel.setText("Comments");

		txtComments = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		fd_txtCreaDate.right = new FormAttachment(txtComments, 0, SWT.RIGHT);
		FormData fd_txtComments = new FormData();
		fd_txtComments.height = 60;
		fd_txtComments.right = new FormAttachment(100, -5);
		fd_txtComments.top = new FormAttachment(commentsLabel, 2,SWT.BOTTOM);
		fd_txtComments.left = new FormAttachment(commentsLabel, 0,SWT.LEFT);
		txtComments.setLayoutData(fd_txtComments);
		// Every keystroke copies the comments into input and re-evaluates Save, since the comments
		// are part of the state string.
		txtComments.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				input.setComments(((Text) e.getSource()).getText());
				btnSave.setEnabled(hasChanged());
			}
		});
		// **********************************************************
		// *** Table of the deposit's payments
		// **********************************************************

		paymentViewer = new TableViewer(shell, SWT.BORDER
				| SWT.FULL_SELECTION);
		paymentViewer.setContentProvider(new DlgGroupContentProvider());

		
		Table table = paymentViewer.getTable();
		// Created disabled; the deferred task in open() enables it after the dialog is shown.
		table.setEnabled(false);
		FormData fd_table = new FormData();
		fd_table.right = new FormAttachment(100, -5);
		fd_table.left = new FormAttachment(txtComments, 0, SWT.LEFT);
		fd_table.width = 570;
		fd_table.height = 300;
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// Keeps the last clicked payment for Remove and the context menu; rows whose data is not a
		// payment are ignored.
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.item.getData() instanceof OmPaymentReceivedClient)
					selection = (OmPaymentReceivedClient)e.item.getData();
			}
		});
		
		//Add sort listener on all columns
				Listener sortListener = new Listener() {
					public void handleEvent(Event event) {

						// determine new sort column and direction
						TableColumn sortColumn = paymentViewer.getTable().getSortColumn();
						TableColumn currentColumn = (TableColumn) event.widget;

						int dir = paymentViewer.getTable().getSortDirection();

						if (sortColumn == currentColumn) {
							dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
						} else {
							paymentViewer.getTable().setSortColumn(currentColumn);
							dir = SWT.UP;
						}

						// sort the data based on column and direction

						paymentViewer.getTable().setSortDirection(dir);
						// The sorter rank is found from the column's header text, so header names
						// must match the descriptor's names.
						paymentViewer.setSorter(new PReceivedSorter(
								DlgGroupDepositPReceivedColumnDescriptor.NEW.init(currentColumn.getText()).getRank(), dir));
						paymentViewer.refresh();
					}
				};

				// *************************************************************************************
				// * create the table columns
				// **************************************************************************************/
				for (int i = 0; i < DlgGroupDepositPReceivedColumnDescriptor.NEW.getTotalColumn(); i++) {
					DlgGroupDepositPReceivedColumnDescriptor cd = DlgGroupDepositPReceivedColumnDescriptor.NEW
							.init(i);
					TableViewerColumn c = new TableViewerColumn(paymentViewer,
							cd.getColumnStyle());
					c.getColumn().setText(cd.getColumnName());
					c.getColumn().setWidth(cd.getColumnWidth());
					c.getColumn().addListener(SWT.Selection,sortListener);
					c.setLabelProvider(cd.getCellLabelProvider(paymentViewer,i));
				}

				// Fits the last column to the table width. Example: table 600 and columns 550
				// widen the last one by 50 - 20 = 30; columns 620 shrink it by 20 + 10 = 30.
				table.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						Table t = (Table) e.getSource();
						TableColumn[] cs = t.getColumns();
						int size = 0;
						for (int i = 0; i < cs.length; i++) {
							size += cs[i].getWidth();
						}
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

				
				String[] headers = DlgGroupDepositPReceivedColumnDescriptor.NEW.getColumnHeader();
				paymentViewer.setColumnProperties(headers);
				// The content provider gets the deposit itself as input, and rows come from it on
				// each refresh.
				paymentViewer.setInput(input);
				
				// Opens the link dialog on the first selected payment and shares pMap2remove with
				// it; totals and the table refresh only when the state string changed.
				paymentViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				OmPaymentReceivedClient pr = (OmPaymentReceivedClient) ((IStructuredSelection)event.getSelection()).getFirstElement();
				DlgOrderLink oLink = new DlgOrderLink(shell, tag);
				pr = oLink.open(pr, pMap2remove);
				if(hasChanged()){
					computeTotal();
					btnSave.setEnabled(hasChanged());
					event.getViewer().refresh();
				}
			}
		});

		// **********************************************************
		// *** Group Deposits datas
		// **********************************************************
		
		Label totalDepositLabel = new Label(shell, SWT.NONE);
		FormData fd_totalDepositLabel = new FormData();
		totalDepositLabel.setLayoutData(fd_totalDepositLabel);
		totalDepositLabel.setText("Total Deposit :");

		txtTotalDeposit = new Text(shell, SWT.BORDER | SWT.RIGHT);
		txtTotalDeposit.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_INFO_BACKGROUND));
		txtTotalDeposit.setEditable(false);
		fd_totalDepositLabel.right = new FormAttachment(txtTotalDeposit, -5,
				SWT.LEFT);
		FormData fd_txtTotalDeposit = new FormData();
		fd_txtTotalDeposit.width = 80;
		fd_txtTotalDeposit.right = new FormAttachment(table, 0, SWT.RIGHT);
		fd_txtTotalDeposit.top = new FormAttachment(totalDepositLabel, -3,SWT.TOP);
		txtTotalDeposit.setLayoutData(fd_txtTotalDeposit);
		// Parses the displayed total back into input, so computeTotal and setFields also update
		// the stored total.
		txtTotalDeposit.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				input.setTotalDeposit(Convertion.toFormatedDouble(((Text) e
						.getSource()).getText(), "##0.00"));
				btnSave.setEnabled(hasChanged());
			}
		});

		Label letteringBalanceLabel = new Label(shell, SWT.NONE);
		FormData fd_letteringBalanceLabel = new FormData();
		fd_letteringBalanceLabel.right = new FormAttachment(totalDepositLabel,
				0, SWT.RIGHT);
		fd_letteringBalanceLabel.top = new FormAttachment(totalDepositLabel, 10,
				SWT.DEFAULT);
		letteringBalanceLabel.setLayoutData(fd_letteringBalanceLabel);
		letteringBalanceLabel.setText("Bank Op. Delta :");

		txtDelta = new Text(shell, SWT.BORDER | SWT.RIGHT);
		txtDelta.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_INFO_BACKGROUND));
		txtDelta.setEditable(false);
		FormData fd_txtDelta = new FormData();
		fd_txtDelta.left = new FormAttachment(txtTotalDeposit, 0, SWT.LEFT);
		fd_txtDelta.right = new FormAttachment(txtTotalDeposit, 0, SWT.RIGHT);
		fd_txtDelta.top = new FormAttachment(letteringBalanceLabel, -3,
				SWT.TOP);
		txtDelta.setLayoutData(fd_txtDelta);
		// Same write-back for the delta: the formatted text is parsed into input's lettering
		// balance.
		txtDelta.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				input.setLetteringBalance(Convertion.toFormatedDouble(((Text) e
						.getSource()).getText(), "##0.00"));
				btnSave.setEnabled(hasChanged());
			}
		});

		btnAdd = new Button(shell, SWT.NONE);
		btnAdd.setToolTipText("Add");
		FormData fd_btnAdd = new FormData();
		fd_btnAdd.width = 25;
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setText("+");
		// Starts disabled; only the deferred task in open() enables it, and only when the deposit
		// is not locked.
		btnAdd.setEnabled(false);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// For the LCR mode, the transaction number must parse as a number and load an
				// invoice. An empty or unparsable number, or one that is not found, shows an error
				// and stops before addPReceivedRecord.
				if (oPMode.getPaymentModeId().equals(pModeLCR)) {
					try {
						OmInvoiceClient invoice = OmFactory.getInstance()
								.loadOmInvoice(
										Long.parseLong(txtNumTransac.getText()), tag);
						if (invoice == null) {
							MessageDialog
									.openError(getParent(), "Wrong input",
											"Please enter the right order number for this LCR.");
							return;
						}
					} catch (NumberFormatException e1) {
						MessageDialog
								.openError(getParent(), "Wrong input",
										"Transaction number has to be a number.");
						return;
					}catch (RecordNotFoundException_Exception e1) {
						MessageDialog
								.openError(getParent(), "Wrong input",
										"Please enter the right order number for this LCR.");
						return;
					}
				}
				addPReceivedRecord();
			}
		});

		btnRemove = new Button(shell, SWT.NONE);
		btnRemove.setToolTipText("Remove");
		fd_btnAdd.right = new FormAttachment(btnRemove, -5, SWT.LEFT);
		FormData fd_btnRemove = new FormData();
		fd_btnRemove.right = new FormAttachment(table, 0, SWT.RIGHT);
		fd_btnRemove.width = 25;
		btnRemove.setLayoutData(fd_btnRemove);
		btnRemove.setText("-");
		btnRemove.setEnabled(false);
		btnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removePReceivedRecord();
			}
		});

		btnSave = new Button(shell, SWT.NONE);
		// Enabled only through hasChanged calls from listeners, or directly in open() for new
		// wire, bank draft or refund deposits.
		btnSave.setEnabled(false);
		btnSave.setImage(ImagesResourcesManager.getImage("icons/SMALL/SAVE_SMALL.png"));
		FormData fd_btnSave = new FormData();
		fd_btnSave.width = 70;
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");
		btnSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				save();
			}
		});

		btnCancel = new Button(shell, SWT.NONE);
		fd_table.bottom = new FormAttachment(btnCancel, -90,SWT.DEFAULT);
		btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
		fd_btnSave.bottom = new FormAttachment(btnCancel, 0,SWT.BOTTOM);
		fd_btnSave.right = new FormAttachment(btnCancel, -5, SWT.LEFT);
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(100, -5);
		fd_btnCancel.width = 70;
		fd_btnCancel.right = new FormAttachment(100, -5);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Closing goes through the shell close listener, so unsaved changes are confirmed
				// and volatile records cancelled there.
				shell.close();
			}
		});

		btnChange = new Button(shell, SWT.NONE);
		fd_compuBankField.right = new FormAttachment(btnChange, 0, SWT.RIGHT);
		FormData fd_btnChange = new FormData();
		fd_btnChange.bottom = new FormAttachment(txtDepositId, 0, SWT.BOTTOM);
		fd_btnChange.top = new FormAttachment(txtDepositId, 0, SWT.TOP);
		fd_btnChange.left = new FormAttachment(txtDepositId, 5, SWT.RIGHT);
		btnChange.setLayoutData(fd_btnChange);
		btnChange.setText("Change");
		btnChange.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				LuBankClient lbc = (LuBankClient) cmbCompuBank.getSelection();
				// Changing the id needs a bank other than id 1, because uniqueness is checked per
				// bank.
				if(!lbc.getBankId().equals(1L)){
					DlgChangeDepositID dlg = new DlgChangeDepositID(shell,input,txtDepositId.getText(), lbc.getBankId(), oPMode);
					String id = (String) dlg.open();
					// A null result from DlgChangeDepositID keeps the current id; Save is
					// re-evaluated either way.
					if (id != null){
						txtDepositId.setText(id);
						input.setBankDepositId(id);
					}
					btnSave.setEnabled(hasChanged());
				}
				else{
					String[] buts = { "Ok" };
					MessageDialog msg = new MessageDialog(
							shell, "WARNING",
							null,
							"\nYou must select the Compubank\n before changing this deposit Id !",
							MessageDialog.WARNING, buts, 0);
					msg.open();
				}
			}
		});

		Label bankOpIDlabel = new Label(shell, SWT.NONE);
		fd_totalDepositLabel.top = new FormAttachment(bankOpIDlabel, 0,SWT.TOP);
		FormData fd_bankOpIDlabel = new FormData();
		fd_bankOpIDlabel.left = new FormAttachment(table, 2, SWT.LEFT);
		fd_bankOpIDlabel.top = new FormAttachment(table, 10, SWT.DEFAULT);
		bankOpIDlabel.setLayoutData(fd_bankOpIDlabel);
		bankOpIDlabel.setText("Bank Op ID :");

		txtBankOpId = new Text(shell, SWT.BORDER | SWT.RIGHT);
		txtBankOpId.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_INFO_BACKGROUND));
		txtBankOpId.setEditable(false);
		FormData fd_txtBankOpId = new FormData();
		fd_txtBankOpId.width = 80;
		fd_txtBankOpId.top = new FormAttachment(bankOpIDlabel, -3, SWT.TOP);
		fd_txtBankOpId.left = new FormAttachment(bankOpIDlabel, 5,SWT.RIGHT);
		txtBankOpId.setLayoutData(fd_txtBankOpId);

		btnPrint = new Button(shell, SWT.NONE);
		btnPrint.setToolTipText("Print the deposit document");
		btnPrint.setImage(ImagesResourcesManager.getImage("icons/SMALL/FAX_SMALL.png"));
		FormData fd_btnPrint = new FormData();
		fd_btnPrint.right = new FormAttachment(btnSave, -5, SWT.LEFT);
		fd_btnPrint.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
		btnPrint.setLayoutData(fd_btnPrint);
		
		// In LCR mode the same button generates the LCR files instead of printing.
		if(oPMode.getPaymentModeId().equals(pModeLCR))
			btnPrint.setText("Generate LCR File");
		else
			btnPrint.setText("Print");
		
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A deposit with no date is stamped with the current time, saved and locked before
				// printing. Once dated, it opens locked on later visits.
				if(input.getDepositDate()==null){
					Date d = new Date();
					txtDepositDate.setText(Convertion.date2String(d,"dd/MM/yyyy HH:mm:ss"));
					input.setDepositDate(d);
					// Saving first gives input a group deposit id, which the LCR file generation
					// below uses.
					save();
					lockInput(true);
				}
				if(oPMode.getPaymentModeId().equals(pModeLCR)){
					
					BeanLcrErrorClient msg =OmFactory.getInstance().generateLcrFiles(input.getGroupDepositId(), UserContextSGS.getInstance().getSystemUserId(), tag);
					// Any message other than "OK" is shown as an error text from the generation
					// call.
					if(!msg.getMessage().equals("OK"))
							
						MessageDialog.openInformation(getParent(), "Print Error !", msg.getMessage());
					else
						MessageDialog.openInformation(getParent(), "File generation done !!", "File has been generated into the \\\\finance\\LCR directoy");
				}else{
					DepositPdf pdf = new DepositPdf(input);
					pdf.openDocument();
				}
			}
		});

		Label numrecordslabel = new Label(shell, SWT.NONE);
		FormData fd_numrecordslabel = new FormData();
		fd_numrecordslabel.top = new FormAttachment(letteringBalanceLabel, 10,SWT.DEFAULT);
		fd_numrecordslabel.right = new FormAttachment(letteringBalanceLabel, 0,SWT.RIGHT);
		numrecordslabel.setLayoutData(fd_numrecordslabel);
		numrecordslabel.setText("# Records :");

		txtNumRecods = new Text(shell, SWT.BORDER | SWT.RIGHT);
		txtNumRecods.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtNumRecods.setEditable(false);
		FormData fd_txtNumRecods = new FormData();
		fd_txtNumRecods.top = new FormAttachment(numrecordslabel, -3, SWT.TOP);
		fd_txtNumRecods.left = new FormAttachment(numrecordslabel, 5,SWT.DEFAULT);
		fd_txtNumRecods.right = new FormAttachment(txtDelta, 0, SWT.RIGHT);
		txtNumRecods.setLayoutData(fd_txtNumRecods);
		// Parses the count text with Long.parseLong; the field is read-only and only ever filled
		// from numbers.
		txtNumRecods.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				input.setPaymentCount(Long.parseLong(((Text) e.getSource())
						.getText()));
				btnSave.setEnabled(hasChanged());
			}
		});

		// **********************************************************
		// *** LINE for paymentReceived creation
		// **********************************************************

		txtNumTransac = new Text(shell, SWT.BORDER);
		fd_table.top = new FormAttachment(txtNumTransac, 3, SWT.DEFAULT);
		FormData fd_txtNumTransac = new FormData();
		fd_txtNumTransac.width = 80;
		fd_txtNumTransac.left = new FormAttachment(table, 0, SWT.LEFT);
		txtNumTransac.setLayoutData(fd_txtNumTransac);
		// Accepts an edit only if every inserted character is a digit. Deletions carry empty text
		// and pass, and a paste of "12a" is rejected as a whole.
		txtNumTransac.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		txtCustName = new Text(shell, SWT.BORDER);
		FormData fd_txtCustName = new FormData();
		fd_txtCustName.width = 150;
		fd_txtCustName.left = new FormAttachment(txtNumTransac, 10, SWT.DEFAULT);
		fd_txtCustName.top = new FormAttachment(txtNumTransac, 0, SWT.TOP);
		txtCustName.setLayoutData(fd_txtCustName);

		txtCustBank = new Text(shell, SWT.BORDER);
		FormData fd_txtCustBank = new FormData();
		fd_txtCustBank.width = 120;
		fd_txtCustBank.top = new FormAttachment(txtCustName, 0, SWT.TOP);
		fd_txtCustBank.left = new FormAttachment(txtCustName, 10, SWT.RIGHT);
		txtCustBank.setLayoutData(fd_txtCustBank);

		txtAmount = new Text(shell, SWT.BORDER);
		fd_btnRemove.bottom = new FormAttachment(txtAmount, 0, SWT.BOTTOM);
		fd_btnRemove.top = new FormAttachment(txtAmount, 0, SWT.TOP);
		fd_btnAdd.top = new FormAttachment(txtAmount, 0, SWT.TOP);
		fd_btnAdd.bottom = new FormAttachment(txtAmount, 0, SWT.BOTTOM);
		FormData fd_txtAmount = new FormData();
		fd_txtAmount.top = new FormAttachment(txtCustBank, 0, SWT.TOP);
		fd_txtAmount.left = new FormAttachment(txtCustBank, 10, SWT.RIGHT);
		txtAmount.setLayoutData(fd_txtAmount);
		// Allows digits and dots only, so an amount typed here cannot be negative.
		txtAmount.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9') && chars[i] != '.') {
						e.doit = false;
						return;
					}
				}
			}
		});
		txtAmount.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				logger.debug("KeyCode : "+e.keyCode+" Key Character : "+(int)e.character);
					// Enter in the amount field fires the Add button's listeners, the same path as
					// clicking "+", including the LCR check.
					if(e.character == '\r'){
						btnAdd.notifyListeners(SWT.Selection, new Event());
					} 
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		Label lblTransacNum = new Label(shell, SWT.NONE);
		fd_txtNumTransac.top = new FormAttachment(lblTransacNum, 2, SWT.DEFAULT);
		FormData fd_lblTransacNum = new FormData();
		fd_lblTransacNum.top = new FormAttachment(txtComments, 15, SWT.DEFAULT);
		fd_lblTransacNum.left = new FormAttachment(txtNumTransac, 0, SWT.LEFT);
		lblTransacNum.setLayoutData(fd_lblTransacNum);
		lblTransacNum.setText("Transac. Num");

		Label lblCustName = new Label(shell, SWT.NONE);
		FormData fd_lblCustName = new FormData();
		fd_lblCustName.top = new FormAttachment(lblTransacNum, 0, SWT.TOP);
		fd_lblCustName.left = new FormAttachment(txtCustName, 0, SWT.LEFT);
		lblCustName.setLayoutData(fd_lblCustName);
		lblCustName.setText("Cust. Name");

		Label lblcustBank = new Label(shell, SWT.NONE);
		FormData fd_lblcustBank = new FormData();
		fd_lblcustBank.top = new FormAttachment(lblCustName, 0, SWT.TOP);
		fd_lblcustBank.left = new FormAttachment(txtCustBank, 0, SWT.LEFT);
		lblcustBank.setLayoutData(fd_lblcustBank);
		lblcustBank.setText("Cust. Bank");

		Label lblAmount = new Label(shell, SWT.NONE);
		FormData fd_lblAmount = new FormData();
		fd_lblAmount.top = new FormAttachment(lblcustBank, 0, SWT.TOP);
		fd_lblAmount.left = new FormAttachment(txtAmount, 0, SWT.LEFT);
		lblAmount.setLayoutData(fd_lblAmount);
		lblAmount.setText("Amount \u20ac");

		// Focus starts on the transaction number, the first field of the entry line.
		txtNumTransac.setFocus();

		lblDebit = new Label(shell, SWT.NONE);
		FormData fd_lblDebit = new FormData();
		fd_lblDebit.top = new FormAttachment(letteringBalanceLabel, 0, SWT.BOTTOM);
		lblDebit.setLayoutData(fd_lblDebit);
		lblDebit.setText("Total Debit :");
		// Debit and credit widgets start hidden; setFields shows them through computeDebitCredit
		// only for mode id 5.
		lblDebit.setVisible(false);

		txtDebit = new Label(shell, SWT.RIGHT);
		txtDebit.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_RED));
		FormData fd_txtDebit = new FormData();
		fd_txtDebit.width = 80;
		fd_txtDebit.top = new FormAttachment(lblDebit, 0, SWT.TOP);
		fd_txtDebit.left = new FormAttachment(lblDebit, 5, SWT.RIGHT);
		txtDebit.setLayoutData(fd_txtDebit);
		txtDebit.setText("Label");
		txtDebit.setVisible(false);

		lblTotalCredit = new Label(shell, SWT.NONE);
		fd_lblDebit.right = new FormAttachment(lblTotalCredit, 0, SWT.RIGHT);
		FormData fd_lblTotalCredit = new FormData();
		fd_lblTotalCredit.top = new FormAttachment(lblDebit, 10, SWT.DEFAULT);
		fd_lblTotalCredit.left = new FormAttachment(table, 2, SWT.LEFT);
		lblTotalCredit.setLayoutData(fd_lblTotalCredit);
		lblTotalCredit.setText("Total Credit :");
		lblTotalCredit.setVisible(false);

		txtCredit = new Label(shell, SWT.NONE);
		txtCredit.setAlignment(SWT.RIGHT);
		txtCredit.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GREEN));
		FormData fd_txtCredit = new FormData();
		fd_txtCredit.width = 80;
		fd_txtCredit.top = new FormAttachment(lblTotalCredit, 0, SWT.TOP);
		fd_txtCredit.left = new FormAttachment(lblTotalCredit, 5, SWT.RIGHT);
		txtCredit.setLayoutData(fd_txtCredit);
		txtCredit.setText("Label");
		txtCredit.setVisible(false);
		
		//Manage accesibility to this function (bit 1: view right)
		if ((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(),
				ID+".btnResetDepDate") & 1) != 0 && 
				input.getBankOperationId()==1L && oPMode.getPaymentModeId()!=5L && input.getDepositDate()!=null) {
			
			// Created only with the permission bit and an operation id of 1, a mode id other than
			// 5 and a deposit date set; otherwise btnResetDepDate stays null.
			btnResetDepDate = new Button(shell, SWT.NONE);
			btnResetDepDate.setImage(ImagesResourcesManager.getImage("icons/SMALL/TOOLS_SMALL.png"));
			FormData fd_btnResetDepositDate = new FormData();
			fd_btnResetDepositDate.bottom = new FormAttachment(btnPrint, 0,SWT.BOTTOM);
			fd_btnResetDepositDate.right = new FormAttachment(btnPrint, -5, SWT.LEFT);
			btnResetDepDate.setLayoutData(fd_btnResetDepositDate);
			btnResetDepDate.setText("Reset Deposit Date");
			btnResetDepDate.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					txtDepositDate.setText("");
					// The date is cleared on input before save() so the persisted deposit has no
					// date, after which the inputs are unlocked again.
					input.setDepositDate(null);
					btnResetDepDate.setEnabled(false);//the reset can be done only once
					//Save the changes
					save();
					lockInput(false);
				}
			});
		}
		
		lblInfo = new Label(shell, SWT.NONE);
		lblInfo.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/INFO_SMALL.png"));
		FormData fd_lblInfo = new FormData();
		fd_lblInfo.top = new FormAttachment(txtComments, 8, SWT.DEFAULT);
		fd_lblInfo.right = new FormAttachment(txtComments, -5, SWT.RIGHT);
		lblInfo.setLayoutData(fd_lblInfo);
		lblInfo.addListener(SWT.MouseDown, new Listener(){
			public void handleEvent(Event event) {
				// The info icon acts as a button that runs the payment status info action.
				openPaymentStatusInfo.run();
			}
		});
		
		// Built last because the actions and the context menu attach to paymentViewer.
		createActions();
		createContextMenu();
	}

}
