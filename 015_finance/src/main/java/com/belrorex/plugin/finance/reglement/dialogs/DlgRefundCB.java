/*
 * Lets a user turn one bank operation into a refund by linking it to a single received payment
 * chosen from a filterable checkbox table. open fills read-only fields from the given operation,
 * runs the SWT event loop until the shell is disposed, then clears the client tag made in the
 * constructor and returns the operation, or null when the user answers No to the close prompt and
 * the checked payment reloads. Factory loads and saves in the dialog pass that shared tag. save
 * retypes the operation, links it to the payment and its group deposit, recomputes the deposit's
 * lettering balance and starts a background secured-payment update; the saved flag it sets governs
 * both the Save button and the close prompt. getParams turns the amount and payment mode filters
 * into a parameter map.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.main.tool.BelrorexLabelProvider;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindPaymentColumnDescriptor;
import com.belrorex.plugin.finance.reglement.Activator;
import com.belrorex.plugin.finance.reglement.tableInputs.DlgRefundCBInput;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.utils.gui.GuiUtil;
import com.belrorex.utils.gui.SelectionFormater;
import com.belrorex.common.navTable.NavCheckBoxTableViewer;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgRefundCB extends Dialog {
	
	//Constructor variables 
	public static final String ID= DlgRefundCB.class.getCanonicalName();
	/**
	 * Created in the constructor under the class's canonical name, which is also the component id
	 * for the rights check; open clears it by that name once the event loop ends.
	 */
	private ClientTag tag;
	
	//GUI views
	protected Shell shell;
	private Text txtType;
	/**
	 * When checked, getParams adds an amount window around the operation's amount.
	 */
	private Button btnFilterOnAmount;
	/**
	 * Save button; package-visible, it starts disabled and is switched by the check listener,
	 * lockFields and save.
	 */
	Button btnValidate;
	private Button cancelButton;
	private Text txtValueDate;
	private Text txtAmount;
	private Text txtCompuBank;
	private Text txtLabel;
	private Text txtRef;
	private Text txtDate;
	private Text txtBopId;
	
	//Tab Association 
	private ComboViewer pModeViewer;
	/**
	 * Holds the payment table. Its inner checkbox viewer below is the only source of the checked
	 * payment for save, cancel, hasChanged and the close prompt, and the check listener keeps at
	 * most one row checked.
	 */
	NavCheckBoxTableViewer<OmPaymentReceivedClient> navTableViewer;
	CheckboxTableViewer checkboxtableViewer;
	
	//Data received when inserted
	private OmBankOperationClient input;
	/**
	 * Payment modes of types "--" and "Draft", sorted in the constructor; its first element
	 * becomes the combo's initial selection, so it must not be empty when createContents runs.
	 */
	private List<LuPaymentModeClient> pModesInput= new ArrayList<LuPaymentModeClient>();

	//use when saving 
	
	boolean saved= false;
	/**
	 * Read once in the constructor; when false, open calls lockFields after the widgets exist.
	 */
	private boolean hasRights= true;
	
	//Initialization
	static final Logger logger= Logger.getLogger(DlgRefundCB.class);

	/**
	 * Loads and sorts the payment modes and reads the rights before any widget exists, so
	 * createContents and open can rely on both.
	 */
	public DlgRefundCB(Shell parent, int style) {
		super(parent, style);
		tag= ClientPoolTagger.getInstance().createClientTag(ID);
		List<String> pModeType= new ArrayList<String>();
		pModeType.add("--");
		pModeType.add("Draft");
		pModesInput= LuFactory.getInstance().loadLuPaymentModeByType(pModeType,tag);
		Collections.sort(pModesInput, ComparatorProvider.luPaymentModeClient);
		//check write rights
		if ((EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId(), ID)
				& 2) ==0){
			// Reached when bit 2 of the returned mask is clear, e.g. a result of 1 or 4; results
			// such as 3 or 6 keep write rights.
			hasRights=false;
		}	
	}

	public DlgRefundCB(Shell parent) {
		this(parent, 0);
	}

	
	/**
	 * Open the dialog.
	 * @return the bank operation, or null if the selection was discarded on close
	 */
	public OmBankOperationClient open(OmBankOperationClient _bOp) {
		input = _bOp;
		// Widgets are built first because fillFields and lockFields write into them, and
		// fillFields dereferences input, so the operation passed in must not be null.
		createContents();
		GuiUtil.centerDialog(getParent(), shell);
		fillFields();
		if(!hasRights){
			lockFields();
		}
		shell.open();
		shell.layout();
		
		// ShellListener to catch if the shell is closed or not
		shell.addShellListener(new ShellAdapter() {
			// Fires for the Close button and for the window's own close. With nothing checked, or
			// once saved is true, the close goes ahead and input is returned as it stands.
			public void shellClosed(ShellEvent e) {
				if (!saved) {
					if (checkboxtableViewer.getCheckedElements().length > 0 ) {
						String[] buts = { "Yes", "No","Cancel" };
						MessageDialog msg = new MessageDialog(shell, "QUESTION", null, "\nDo you want to save before closing ?",
								MessageDialog.QUESTION, buts, 0);
						int answer = msg.open();
						// Yes keeps the shell open and saves. Cancel, or dismissing the prompt,
						// keeps it open. No runs cancel, which may null input.
						if (answer == 0) {
							e.doit = false;
							save();
						}else if(answer== 2 || answer== SWT.DEFAULT){
							e.doit = false;
						}else{
							// cancel nulls input only if reloading the checked payment succeeds;
							// the close then continues.
							cancel();
						}
					}
				}
			}
		});
				
		Display display = getParent().getDisplay();
		// Blocks the caller until the shell is disposed; save, cancel and every listener run
		// inside this loop on the UI thread.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Cleared only after the shell is gone, so factory calls made while the dialog is open
		// still have their tag.
		ClientPoolTagger.getInstance().clearClientTag(ID);
		return input;
	}
	

	//lock field
	private void lockFields() {
		// Without write rights no row can be checked, so Save never becomes enabled; the filter
		// controls stay usable.
		checkboxtableViewer.getTable().setEnabled(false);
		btnValidate.setEnabled(false);
		
	}
	//FILL FIELDS 
	private void fillFields() {
		txtAmount.setText(Convertion.formatDouble(input.getAmount()));
		txtBopId.setText(String.valueOf(input.getBankOperationId()));
		txtDate.setText(Convertion.date2FormatedString(input.getOperationDate()));
		txtLabel.setText(input.getName());
		txtRef.setText(input.getReference());
		txtValueDate.setText(Convertion.date2FormatedString(input.getValueDate()));
		try {
			// Bank and type names share one try: if getLuBank throws, txtType is left empty too
			// and the failure is only logged.
			txtCompuBank.setText(input.getLuBank().getName());
			txtType.setText(input.getLuBankOperationType().getName());
		} catch (FetchException e) {
			logger.error("",e);
		}
	}
	
	//test if an element has been selected then we can save
	boolean hasChanged(){
				// True as soon as any row is checked; the check listener uses it after each toggle
				// to enable or disable Save.
				if(checkboxtableViewer.getCheckedElements().length>0){
					return true;
				}
		return false;
	}

	/**
	 * Works on the first checked payment, the single one the check listener allows. Runs from the
	 * Save button or from the Yes answer of the close prompt; with nothing checked it does
	 * nothing.
	 */
	void save() {
		if (checkboxtableViewer.getCheckedElements().length > 0 ) {
			OmPaymentReceivedClient pR= (OmPaymentReceivedClient) checkboxtableViewer.getCheckedElements()[0];
			if (pR != null) {
				//if amounts do not match
				if(pR.getMontantPayment() != input.getAmount()){
					// Amounts are compared exactly, so 100.00 against 99.99 asks for confirmation;
					// only Yes, the default button, goes on, while No or dismissing the prompt
					// returns with nothing saved.
					String[] buts = { "Yes", "No" };
					String msgTxt = "\nThe Bank operation amount doesn't match the payment selected."
									+ "If so this payment would considered as fully used." +	"\nAre you sure you want to carry on ?.";
					MessageDialog msg = new MessageDialog(shell,"WARNING" , null, msgTxt, MessageDialog.WARNING, buts, 0);
					int answer = msg.open();
					if (answer != 0) {
						return;
					}
				}
				//turn the bank operation into a refund and associate it with the payment received
				try {
					// The refund type id comes from the "all.id.luBankOperationType.refund"
					// parameter. Lookup failures are logged and nothing is saved.
					input.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(
							ParameterFactory.getInstance().getLongParam("all.id.luBankOperationType.refund"),tag));
					// Copies the payment's group deposit id onto the operation; if this or the
					// type lookup throws, nothing has been saved yet and the dialog stays as it
					// was.
					input.setGroupDepositId(pR.getOmGroupDeposit().getGroupDepositId());
				} catch (RecordNotFoundException_Exception e1) {
					logger.error("",e1);
					return;
				} catch (FetchException e1) {
					logger.error("",e1);
					return;
				}
				// The payment is linked to the retyped operation before both are persisted under
				// the current system user.
				pR.setOmBankOperation(input);
				//save records
				OmFactory.getInstance().saveOmPaymentReceived(pR, 
						ApplicationContext.getInstance().getSystemUserId(), 0, tag);
				OmFactory.getInstance().saveOmBankOperationMetier(input, 
					ApplicationContext.getInstance().getSystemUserId(), 0, tag);
				
				
				
				//update letteringBalance
				Double bOpAmountLinked=0.0;
				// Stays false when loading or saving the group deposit throws; by then the payment
				// and operation saves above are already done.
				boolean balanceUpdated= false;
				try {
					OmGroupDepositClient gDepoosit= OmFactory.getInstance().loadOmGroupDeposit(pR.getOmGroupDeposit().getGroupDepositId(), tag);
					List<OmPaymentReceivedClient> pReceiveds= gDepoosit.getOmPaymentReceiveds();
					for(OmPaymentReceivedClient pReceived: pReceiveds){
						// Sums the amounts of bank operations attached to the deposit's payments,
						// skipping those whose operation id is 1. Example: payments on operations
						// 1, 57 and 58 with amounts 40, 200 and 150 give 350.
						if(!(pReceived.getOmBankOperation().getBankOperationId()==1)){
							bOpAmountLinked=bOpAmountLinked+ pReceived.getOmBankOperation().getAmount();
						}
					}
					// Continuing the example: a total deposit of 500 minus 350 linked gives a
					// lettering balance of 150.
					gDepoosit.setLetteringBalance(gDepoosit.getTotalDeposit()-bOpAmountLinked);
					OmFactory.getInstance().saveOmGroupDeposit(gDepoosit, 	ApplicationContext.getInstance().getSystemUserId(), 0, tag);
					balanceUpdated= true;
				} catch (FetchException e) {
					logger.error("", e);
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
				}
				//update the secured payments in the background
				Thread t= new Thread(new Runnable() {
					
					// Started whether or not the balance update worked. save does not wait for it,
					// and it runs off the UI thread, so it must not touch widgets.
					@Override
					public synchronized void run() {
						OmFactory.getInstance().updateSecuredPayment(ApplicationContext.getInstance().getSystemUserId());
					}
				});
				t.start();
				// saved is set only once the lettering balance is updated; it then disables Save for
				// the rest of the dialog's life and stops the close prompt.
				saved = balanceUpdated;
				// When the balance step failed, Save stays enabled and the close prompt still
				// appears on the next close.
				btnValidate.setEnabled(!saved);
			}	
		}
	}
	/**
	 * Here it runs only from the close prompt's No answer. It reloads the checked payment by id
	 * and discards the result; input becomes null, so open returns null, only when that reload
	 * succeeds, and on RecordNotFound the operation is returned unchanged.
	 */
	void cancel() {
		if (checkboxtableViewer.getCheckedElements().length > 0 ) {
			OmPaymentReceivedClient pReceived= (OmPaymentReceivedClient) checkboxtableViewer.getCheckedElements()[0];
			if (pReceived != null) {
				try {
					OmFactory.getInstance().loadOmPaymentReceived(pReceived.getPaymentReceivedId(), tag);
					input= null;
				} catch (RecordNotFoundException_Exception e) {
					logger.error("",e);
				}
			}
		}
	}


	
	/**
	 * Builds the read-only operation fields at the top right beside a logo, the payment table with
	 * its two filters in a group below, and Save and Close at the bottom right. fillFields and
	 * lockFields need the widgets it creates, while getParams checks for missing ones.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), 67680);
		shell.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/parallels.png"));
		shell.setLayout(new FormLayout());
		shell.setSize(630, 584);
		shell.setText("CB Refound");
		
		Composite composite = new Composite(shell, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		FormData fd_composite = new FormData();
		fd_composite.right = new FormAttachment(100, -5);
		fd_composite.top = new FormAttachment(0, 10);
		composite.setLayoutData(fd_composite);
		
		Label lblBOpId = new Label(composite, SWT.NONE);
		GridData gd_lblBOpId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblBOpId.setLayoutData(gd_lblBOpId);
		lblBOpId.setText("Bank Op. Id :");
		
		txtBopId = new Text(composite, SWT.BORDER);
		txtBopId.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtBopId.setEditable(false);
		GridData gd_txtBopId = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtBopId.setLayoutData(gd_txtBopId);
		
		Label lblDate = new Label(composite, SWT.NONE);
		lblDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblDate.setText("Date :");
		
		txtDate = new Text(composite, SWT.BORDER);
		txtDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtDate.setEditable(false);
		GridData gd_txtDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtDate.setLayoutData(gd_txtDate);
		
		Label lblRef = new Label(composite, SWT.NONE);
		GridData gd_lblRef = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblRef.setLayoutData(gd_lblRef);
		lblRef.setText("Reference :");
		
		txtRef = new Text(composite, SWT.BORDER);
		txtRef.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtRef.setEditable(false);
		GridData gd_txtRef = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtRef.setLayoutData(gd_txtRef);
		
		Label lblLabel = new Label(composite, SWT.NONE);
		GridData gd_lblLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblLabel.setLayoutData(gd_lblLabel);
		lblLabel.setText("Label :");
		
		txtLabel = new Text(composite, SWT.BORDER);
		txtLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtLabel.setEditable(false);
		GridData gd_txtLabel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtLabel.setLayoutData(gd_txtLabel);
		
		Label lblCompuBank = new Label(composite, SWT.NONE);
		GridData gd_lblCompuBank = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblCompuBank.setLayoutData(gd_lblCompuBank);
		lblCompuBank.setText("CompuBank :");
		
		txtCompuBank = new Text(composite, SWT.BORDER);
		txtCompuBank.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtCompuBank.setEditable(false);
		GridData gd_txtCompuBank = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCompuBank.setLayoutData(gd_txtCompuBank);
		
		Label imgLogo = new Label(shell, SWT.NONE);
		// Set only now because the attachment needs imgLogo to exist; it places the field grid 25
		// pixels right of the logo.
		fd_composite.left = new FormAttachment(imgLogo, 25, SWT.DEFAULT);
		
		Label lblAmount = new Label(composite, SWT.NONE);
		GridData gd_lblAmount = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblAmount.setLayoutData(gd_lblAmount);
		lblAmount.setText("Amount :");
		
		txtAmount = new Text(composite, SWT.BORDER);
		txtAmount.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtAmount.setEditable(false);
		GridData gd_txtAmount = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtAmount.setLayoutData(gd_txtAmount);
		
		Label lblValueDate = new Label(composite, SWT.NONE);
		GridData gd_lblValueDate = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblValueDate.setLayoutData(gd_lblValueDate);
		lblValueDate.setText("Value Date :");
		
		txtValueDate = new Text(composite, SWT.BORDER);
		txtValueDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtValueDate.setEditable(false);
		GridData gd_txtValueDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtValueDate.setLayoutData(gd_txtValueDate);
		
		Label lblType = new Label(composite, SWT.NONE);
		lblType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblType.setText("Type :");
		
		txtType = new Text(composite, SWT.BORDER);
		txtType.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtType.setEditable(false);
		GridData gd_txtType = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtType.setLayoutData(gd_txtType);
		imgLogo.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/parallels.png"));
		
		FormData fd_imgLogo = new FormData();
		fd_imgLogo.top = new FormAttachment(0,20);
		fd_imgLogo.left = new FormAttachment(0, 17);
		imgLogo.setLayoutData(fd_imgLogo);
		
		btnValidate = new Button(shell, SWT.NONE);
		btnValidate.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/VALIDATE_SMALL.png"));
		FormData fd_btnValidate = new FormData();
		btnValidate.setLayoutData(fd_btnValidate);
		btnValidate.setText("Save");
		// Starts disabled; the check listener enables it once a row is checked, and save disables
		// it again after a complete save.
		btnValidate.setEnabled(false);
		btnValidate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});
		
		cancelButton = new Button(shell, SWT.NONE);
		fd_btnValidate.bottom = new FormAttachment(cancelButton, 0, SWT.BOTTOM);
		fd_btnValidate.right = new FormAttachment(cancelButton, -5, SWT.LEFT);
		cancelButton.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/CANCEL_SMALL.png"));
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.right = new FormAttachment(composite, 0, SWT.RIGHT);
		fd_cancelButton.bottom = new FormAttachment(100, -5);
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("Close");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closing goes through the shell listener added in open, so the save prompt also
				// applies to this button.
				shell.close();	
			}
		});
		

		Group group = new Group(shell, SWT.NONE);
		group.setText("Payments Received");
		FormData fd_group = new FormData();
		fd_group.bottom = new FormAttachment(cancelButton, -15, SWT.DEFAULT);
		fd_group.top = new FormAttachment(composite, 10, SWT.DEFAULT);
		fd_group.right = new FormAttachment(100, -2);
		fd_group.left = new FormAttachment(0, 2);
		group.setLayoutData(fd_group);
		group.setLayout(new FormLayout());
		
		navTableViewer = new NavCheckBoxTableViewer<OmPaymentReceivedClient>(group, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_navTableViewer = new FormData();
		fd_navTableViewer.bottom = new FormAttachment(100, -1);
		fd_navTableViewer.left = new FormAttachment(0, 5);
		fd_navTableViewer.top = new FormAttachment(0, 25);
		fd_navTableViewer.right = new FormAttachment(100, -5);
		navTableViewer.setLayoutData(fd_navTableViewer);
		navTableViewer.setLayout(new FormLayout());
		navTableViewer.setContentProvider(BelrorexContentProvider.getInstance());
		navTableViewer.setColumnDescriptor(DlgFindPaymentColumnDescriptor.NEW);
		navTableViewer.setSelectionFormater(SelectionFormater.getInstance());
		navTableViewer.setInput(new DlgRefundCBInput(this,tag));
		checkboxtableViewer= navTableViewer.getTableViewer();
		
		checkboxtableViewer.addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient)event.getElement();
				// Keeps a single checked row: checking a second one unchecks the row just clicked,
				// so the first choice stays checked.
				if(checkboxtableViewer.getCheckedElements().length> 1){
					checkboxtableViewer.setChecked(pReceived, false);
				}
				else{
					//the payment shouldn't have been already refunded
					try {
						// A payment whose bank operation has an id other than 1 and a type id of
						// 10 is unchecked again and reported, in the message's words, as already
						// refunded. A FetchException while reading the type leaves the row checked
						// and is only logged.
						if(!(pReceived.getOmBankOperation().getBankOperationId()==1) 
								&& pReceived.getOmBankOperation().getLuBankOperationType().getBankOperationTypeId()== 10){
							checkboxtableViewer.setChecked(pReceived, false);
							String[] buts = { "Ok" };
							String msgTxt = "\nYou cannot refund this payment received as it is already "
									+ "\nrefound with the following bank operation : " + pReceived.getOmBankOperation().getBankOperationId();
							MessageDialog msg = new MessageDialog(shell,"WARNING" , null, msgTxt, MessageDialog.WARNING, buts, 0);
							msg.open();
						}
					} catch (FetchException e) {
						logger.error("",e);
					}
					
				}
				checkboxtableViewer.refresh();
				// Runs after every toggle, so unchecking the last row disables Save again.
				btnValidate.setEnabled(hasChanged());
			}
		});
		
		btnFilterOnAmount = new Button(group, SWT.CHECK);
		FormData fd_btnFilterOnAmount = new FormData();
		fd_btnFilterOnAmount.top = new FormAttachment(0,3);
		fd_btnFilterOnAmount.right = new FormAttachment(navTableViewer, 0, SWT.RIGHT);
		btnFilterOnAmount.setLayoutData(fd_btnFilterOnAmount);
		btnFilterOnAmount.setText("Filter on Amount");
		btnFilterOnAmount.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Recounts the total and then reloads the rows, both asynchronously; the combo
				// listener below does the same on each mode change.
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
		}); 
		
		pModeViewer= new ComboViewer(group,SWT.BORDER);
		Combo combo = pModeViewer.getCombo();
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(btnFilterOnAmount, -4, SWT.TOP);
		fd_combo.right = new FormAttachment(btnFilterOnAmount,-20,SWT.LEFT);
		combo.setLayoutData(fd_combo);
		pModeViewer.setContentProvider(BelrorexContentProvider.getInstance());
		pModeViewer.setLabelProvider(BelrorexLabelProvider.getInstance());
		pModeViewer.setInput(pModesInput);
		// Selects the first mode in the constructor's sort order; an empty list would make get(0)
		// throw here.
		pModeViewer.setSelection(new StructuredSelection(pModesInput.get(0)));
		pModeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
			
		});
		
		Label lblFilterOnPayment = new Label(group, SWT.NONE);
		FormData fd_lblFilterOnPayment = new FormData();
		fd_lblFilterOnPayment.top = new FormAttachment(combo,5,SWT.TOP);
		fd_lblFilterOnPayment.right = new FormAttachment(combo,-5,SWT.LEFT);
		lblFilterOnPayment.setLayoutData(fd_lblFilterOnPayment);
		lblFilterOnPayment.setText("Filter on Payment Mode :");
		

	}

	
	/**
	 * Builds the filter map from the current widget state; the null checks let it run before
	 * createContents has built the widgets. notLinked is put in every case.
	 */
	public HashMapToLists getParams() {
		HashMapToLists map = new HashMapToLists();
		if (btnFilterOnAmount != null) {
			if (btnFilterOnAmount.getSelection() && txtAmount!= null) {
				// Uses the whole part of the amount: text that parses to 250.75 gives txtPriceInf
				// "350" and txtPriceSup "150".
				map.put("txtPriceInf", String.valueOf(Convertion.toFormatedDouble(txtAmount.getText(), "##0.00").longValue() + 100));
				map.put("txtPriceSup", String.valueOf(Convertion.toFormatedDouble(txtAmount.getText(), "##0.00").longValue() - 100));
			}
		}
		if (pModeViewer!= null){
			// Relies on the combo having a selection, which createContents sets; a mode whose id
			// is 1 adds no cmbPMode entry.
			LuPaymentModeClient pMode= (LuPaymentModeClient) ((IStructuredSelection)pModeViewer.getSelection()).getFirstElement();
			if(pMode.getPaymentModeId()!=1){
				map.put("cmbPMode", pMode.getPaymentModeId());
			}
		}
		map.put("notLinked",true);
		return map;
	}

}
