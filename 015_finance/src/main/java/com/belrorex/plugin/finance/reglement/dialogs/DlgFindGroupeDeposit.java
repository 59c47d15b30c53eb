/*
 * Modal SWT dialog that links one bank operation to a group deposit picked from a checkbox table.
 * open() builds the widgets, fills read-only fields from the operation, and runs the event loop
 * until the shell is disposed. It then returns the operation, or null after a close where the user
 * refused to save. The amount check box and the payment-mode combo reload the table, and getParams
 * turns their state into the filter map. Checking a row sets that deposit's lettering balance.
 * save() then sets the operation type from the deposit's payment mode group, cross-links ids and
 * payments, and persists through OmFactory.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.NavCheckBoxTableViewer;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.BelrorexLabelProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindGroupeDepositColumnDescriptor;
import com.belrorex.plugin.finance.reglement.tableInputs.DlgFingGroupDepositInput;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.utils.luParams.IDefaultParams;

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

/**
 * Extends the plain SWT Dialog, so the shell, its layout and the modal loop are all built by hand
 * in createContents and open; the fields below hold the state of one open() call.
 */
public class DlgFindGroupeDeposit extends Dialog {

	// Dialog components
	protected Shell shell;
	private Text txtType;
	private Button btnFilterOnAmount;
	/**
	 * Save button: disabled at creation, enabled by the check listener while a row is checked, and
	 * disabled again once save() succeeds.
	 */
	Button btnValidate;
	private Button cancelButton;
	private Text txtValueDate;
	/**
	 * Read-only, but it holds the formatted operation amount that the check listener and getParams
	 * parse back with the pattern "##0.00" for balances and filters.
	 */
	Text txtAmount;
	private Text txtCompuBank;
	private Text txtLabel;
	private Text txtRef;
	private Text txtDate;
	private Text txtBopId;
	/**
	 * Pool tag passed to every factory load and save made by this dialog.
	 */
	private ClientTag tag;
	/**
	 * Wraps checkboxtableViewer, which the listeners, save and cancel use directly.
	 */
	NavCheckBoxTableViewer<OmGroupDepositClient> navTableViewer;
	private ComboViewer pModeViewer;

	// Structured
	private OmBankOperationClient input;
	/**
	 * Payment modes whose group type is one of the five strings listed in the constructor, sorted;
	 * the first entry is the combo's initial selection.
	 */
	private List<LuPaymentModeClient> pModesInput = new ArrayList<LuPaymentModeClient>();
	CheckboxTableViewer checkboxtableViewer;
	/**
	 * Set by save(); once true, closing the shell no longer asks to save.
	 */
	boolean saved = false;
	/**
	 * Cleared in the constructor when the user lacks the right bit; open() then calls lockFields.
	 */
	private boolean hasRights = true;
	static public final String ID = DlgFindGroupeDeposit.class.getCanonicalName();
	/**
	 * Bank operation type ids read from parameters; save() loads one of them according to the
	 * deposit's payment mode group.
	 */
	private long bOpTypeDeposit; 
	private long bOpTypeTelecollect; 
	private long bOpTypeLCR;
	/**
	 * A combo entry with this id adds no payment-mode filter in getParams.
	 */
	private long defaultPMode;

	private static final Logger logger = Logger.getLogger(DlgFindGroupeDeposit.class);

	public DlgFindGroupeDeposit(Shell parent, int style) {
		super(parent, style);
		// Created first because the payment-mode load below already needs the tag.
		tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		// Load combo PAYEMENT MODE
		List<String> pModeType = new ArrayList<String>();
		// The "--" group type is loaded together with the four real group types.
		pModeType.add("--");
		pModeType.add("Deposit");
		pModeType.add("Telecollecte");
		pModeType.add("Draft");
		pModeType.add("Prelevement");
		pModesInput = LuFactory.getInstance().loadLuPaymentModeByType(pModeType,tag);
		// Sorting happens before createContents reads get(0), so the preselected mode is the first
		// in comparator order; the list must not be empty.
		Collections.sort(pModesInput, ComparatorProvider.luPaymentModeClient);
		// DROTS A GERER
		if ((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), ID) & 2) == 0) {
			// The permission result is tested as a bit mask: when the bit of value 2 is clear,
			// e.g. for a result of 1 or 4, the dialog opens read-only.
			hasRights = false;
		}
		//GET PARAMS FOR PMODE TYPES
		bOpTypeDeposit = Long.parseLong(ParameterPool.getInstance().getStringParam("bo.id.luBankOperationType.deposit"));
		bOpTypeTelecollect = Long.parseLong(ParameterPool.getInstance().getStringParam("bo.id.luBankOperationType.telecollecte"));
		bOpTypeLCR = Long.parseLong(ParameterPool.getInstance().getStringParam("bo.id.luBankOperationType.draft"));
		defaultPMode = IDefaultParams.BDD_DEFAULT_LONG_ID; 
	}

	/**
	 * Same dialog with style 0.
	 */
	public DlgFindGroupeDeposit(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public OmBankOperationClient open(OmBankOperationClient _bOp) {
		// fillFields and save read and change this same object, and open returns it.
		input = _bOp;

		// Create the dialog window
		createContents();

		// The shell is packed to its computed size and centered on the parent before the fields
		// are filled.
		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(getParent(), shell);

		// Needs the widgets from createContents, so it must stay after it.
		fillFields();
		if (!hasRights) {
			// Runs after fillFields, so a read-only user still sees the operation's values.
			lockFields();
		}

		shell.open();
		shell.layout();
		// Intercepts every close, including the Close button, which calls shell.close().
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				if (!saved && checkboxtableViewer.getCheckedElements().length>0) {
					String [] buts = { "Yes", "No", "Cancel" };
					MessageDialog msg = new MessageDialog(shell, "QUESTION", null,
							"\nDo you want to save before closing ?", MessageDialog.QUESTION, buts, 0);
					int answer = msg.open();
					// Yes saves but keeps the dialog open; the next close passes without a prompt
					// because saved is then true. If save() returns early, for example when the
					// balance warning is declined, the prompt shows again.
					if (answer == 0) {
						e.doit = false;
						save();
					} else if (answer == 2 || answer == SWT.DEFAULT) {
						// Cancel, or dismissing the question box (SWT.DEFAULT), keeps the dialog
						// open with nothing changed.
						e.doit = false;
					} else {
						// No runs cancel(), and the close goes on because doit stays true.
						cancel();
					}
				} 
			}
		});
		Display display = getParent().getDisplay();
		// Blocks the caller until the shell is disposed, which is what makes open() return only
		// after the user is done.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Releases the pool entries kept under this dialog's ID once the window is gone.
		ClientPoolTagger.getInstance().clearClientTag(ID);

		// Null only when cancel() ran with a checked row and the reload succeeded; otherwise the
		// operation, changed if save() ran.
		return input;
	}

	private void lockFields() {
		// Disabling the table stops rows from being checked, so the check listener never
		// re-enables the Save button.
		checkboxtableViewer.getTable().setEnabled(false);
		btnValidate.setEnabled(false);
	}

	private void fillFields() {
		// The amount is formatted here and parsed back later, so the display format must stay
		// readable by the "##0.00" pattern.
		txtAmount.setText(Convertion.formatDouble(input.getAmount()));
		txtBopId.setText(String.valueOf(input.getBankOperationId()));
		txtDate.setText(Convertion.date2FormatedString(input.getOperationDate()));
		txtLabel.setText(input.getName());
		txtRef.setText(input.getReference());
		txtValueDate.setText(Convertion.date2FormatedString(input.getValueDate()));
		// The bank and type come from lazy lookups; a FetchException on the bank also skips the
		// type field, and both stay empty with the error logged.
		try {
			txtCompuBank.setText(input.getLuBank().getName());
			txtType.setText(input.getLuBankOperationType().getName());
		} catch (FetchException e) {
			logger.error("", e);
		}
	}

	boolean hasChanged() {
		// True when any row is checked; the check listener keeps this to at most one.
		if (checkboxtableViewer.getCheckedElements().length>0) return true;
		return false;
	}

	void save() {
		if (checkboxtableViewer.getCheckedElements().length>0) {
			// Taking element 0 is enough because the check listener never leaves more than one row
			// checked.
			OmGroupDepositClient gDeposit = (OmGroupDepositClient) checkboxtableViewer.getCheckedElements()[0];
			if (gDeposit!=null) {
				//WARNING IF letteringBalance !=0
				if (gDeposit.getLetteringBalance()!=0) {
					String [] buts = { "Yes", "No"};
					String msgTxt="\nThe balance amount is not equal at zero.\nAre you sure you want to carry on ?.";
					MessageDialog msg = new MessageDialog(shell, "WARNING", null,msgTxt, MessageDialog.WARNING, buts, 0);
					int answer = msg.open();
					if (answer != 0) return;
				}//END WARNING IF letteringBalance !=0
				try {
					// Maps the deposit's payment mode group to a bank operation type. Any other
					// group leaves the type unchanged. If a lookup fails, the error is logged and
					// nothing is saved.
					LuPaymentModeClient pMode = gDeposit.getLuPaymentMode();
					// UPDATE BOP TYPE
					if (pMode.getGroupType().equals("Deposit") ||
						pMode.getGroupType().equals("Prelevement")){
						// Deposit and Prelevement both map to the deposit type; if the lookup
						// throws, the type is left as it was and save stops.
						input.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(bOpTypeDeposit,tag));
					}
					else if (pMode.getGroupType().equals("Telecollecte")) {
						input.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(bOpTypeTelecollect,tag));
					} else if (pMode.getGroupType().equals("Draft")) {
						input.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(bOpTypeLCR,tag));
					}
				} catch (FetchException e) {
					logger.error("", e);
					return;
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
					return;
				}
				//UPDATE BOP FIELDS
				input.setGroupDepositId(gDeposit.getGroupDepositId());
				input.setBankDepositId(gDeposit.getBankDepositId());
				gDeposit.setBankOperationId(input.getBankOperationId());
				try {
					for (OmPaymentReceivedClient pReceived : gDeposit.getOmPaymentReceiveds()) {
						// A payment whose current operation id is not 1 and whose operation type
						// id is 10 keeps its operation; every other payment is moved onto this
						// operation.
						if (pReceived.getOmBankOperation().getBankOperationId()!=1L && 
								pReceived.getOmBankOperation().getLuBankOperationType().getBankOperationTypeId() == 10L)
							continue;
						pReceived.setOmBankOperation(input);
					}
				} catch (FetchException e) {
					logger.error("", e);
					return;
				}
				
				//Save bop, gDeposit and payments
				OmFactory.getInstance().saveOmBankOperationMetier(input, UserContextSGS.getInstance().getSystemUserId(),
						0, tag);
				// The operation is saved first and then the deposit, and updateSecuredPayment runs
				// last for the current user. None of these calls is wrapped here, so an exception
				// from them propagates with saved still false.
				OmFactory.getInstance().saveOmGroupDeposit(gDeposit, UserContextSGS.getInstance().getSystemUserId(),
						1, tag);
				OmFactory.getInstance().updateSecuredPayment(UserContextSGS.getInstance().getSystemUserId());
				// Marks the dialog saved so the close prompt is skipped, and the line below
				// disables Save.
				saved = true;
				btnValidate.setEnabled(!saved);
			}
		}
	}

	void cancel() {
		// With no checked row nothing is reloaded and input keeps its value.
		if (checkboxtableViewer.getCheckedElements().length>0) {
			OmGroupDepositClient gDeposit = (OmGroupDepositClient) checkboxtableViewer.getCheckedElements()[0];
			if (gDeposit!=null) {		
				// gDeposit is persisted so we must load the unchanged instance.
				try {
					OmFactory.getInstance().loadOmGroupDeposit(gDeposit.getGroupDepositId(),tag);
					// The operation is nulled only after a successful reload, so open() returns
					// null just in that case; a RecordNotFound failure is logged and the operation
					// is still returned.
					input = null;
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
				} 
			}
		}
	}

	// Build the GUI
	protected void createContents() {
		// Application-modal, so the rest of the application takes no input while the loop in
		// open() runs.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/V_LINK_SMALL.png"));
		shell.setLayout(new FormLayout());

		shell.setSize(630, 584);
		shell.setText("Bank Op. - Deposit Rapprochement");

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
		// The form attachment can name the logo label before its image and layout data are set
		// below; the layout only resolves it when the shell is laid out.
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

		imgLogo.setImage(ImagesResourcesManager.getImage("icons/SMALL/V_LINK_SMALL.png"));
		FormData fd_imgLogo = new FormData();
		fd_imgLogo.top = new FormAttachment(0, 20);
		fd_imgLogo.left = new FormAttachment(0, 17);
		imgLogo.setLayoutData(fd_imgLogo);

		btnValidate = new Button(shell, SWT.NONE);
		btnValidate.setImage(ImagesResourcesManager.getImage("icons/SMALL/VALIDATE_SMALL.png"));
		FormData fd_btnValidate = new FormData();
		btnValidate.setLayoutData(fd_btnValidate);
		btnValidate.setText("Save");
		// Starts disabled until a row is checked.
		btnValidate.setEnabled(false);
		btnValidate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});

		cancelButton = new Button(shell, SWT.NONE);
		// Save is placed just left of Close and bottom-aligned with it.
		fd_btnValidate.bottom = new FormAttachment(cancelButton, 0, SWT.BOTTOM);
		fd_btnValidate.right = new FormAttachment(cancelButton, -5, SWT.LEFT);
		cancelButton.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.right = new FormAttachment(composite, 0, SWT.RIGHT);
		fd_cancelButton.bottom = new FormAttachment(100, -5);
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("Close");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Goes through shell.close() so the close listener's save prompt runs.
				shell.close();
			}
		});

		Group group = new Group(shell, SWT.NONE);
		group.setText("Group Deposits");
		FormData fd_group = new FormData();
		// The group fills the space between the field block and the Close button, which keeps the
		// table stretched as the shell grows.
		fd_group.bottom = new FormAttachment(cancelButton, -15, SWT.DEFAULT);
		fd_group.top = new FormAttachment(composite, 10, SWT.DEFAULT);
		fd_group.right = new FormAttachment(100, -2);
		fd_group.left = new FormAttachment(0, 2);
		group.setLayoutData(fd_group);
		group.setLayout(new FormLayout());

		navTableViewer = new NavCheckBoxTableViewer(group, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_navTableViewer = new FormData();
		fd_navTableViewer.bottom = new FormAttachment(100, -1);
		fd_navTableViewer.left = new FormAttachment(0, 5);
		fd_navTableViewer.top = new FormAttachment(0, 25);
		fd_navTableViewer.right = new FormAttachment(100, -5);
		fd_navTableViewer.width = 570;
		fd_navTableViewer.height = 300;
		navTableViewer.setLayoutData(fd_navTableViewer);
		navTableViewer.setLayout(new FormLayout());

		navTableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		navTableViewer.setColumnDescriptor(DlgFindGroupeDepositColumnDescriptor.NEW);
		// The table input is given this dialog and the shared pool tag.
		navTableViewer.setInput(new DlgFingGroupDepositInput(this,tag));
		checkboxtableViewer = navTableViewer.getTableViewer();
		checkboxtableViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				OmGroupDepositClient gDeposit = (OmGroupDepositClient) event.getElement();
				// Checking a second row unchecks it at once, so at most one deposit is checked and
				// the extra row's balance is left untouched.
				if (checkboxtableViewer.getCheckedElements().length>1) {
					checkboxtableViewer.setChecked(gDeposit, false);
				} else {
					if (event.getChecked()) {
						// For an amount of 1500.00 and a deposit total of 1200.00 the balance
						// becomes 300.00.
						gDeposit.setLetteringBalance(Convertion.toFormatedDouble(txtAmount.getText(),"##0.00")- gDeposit.getTotalDeposit());
					} else {
						// An unchecked deposit gets the negated total, e.g. −1200.00.
						gDeposit.setLetteringBalance(- gDeposit.getTotalDeposit());
					}
				}
				// Refreshes all rows so the changed balance shows, then ties the Save button to
				// whether a row is still checked.
				checkboxtableViewer.refresh();
				btnValidate.setEnabled(hasChanged());
			}
		});

		btnFilterOnAmount = new Button(group, SWT.CHECK);
		FormData fd_btnFilterOnAmount = new FormData();
		fd_btnFilterOnAmount.top = new FormAttachment(0, 3);
		fd_btnFilterOnAmount.right = new FormAttachment(navTableViewer, 0, SWT.RIGHT);
		btnFilterOnAmount.setLayoutData(fd_btnFilterOnAmount);
		btnFilterOnAmount.setText("Filter on Amount");
		btnFilterOnAmount.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Both the record count and the rows are reloaded, since the filter from getParams
				// has changed.
				navTableViewer.asyncUpdateTotalRecord();
                navTableViewer.asyncUpdateRecords();
			}
		});

		pModeViewer = new ComboViewer(group, SWT.BORDER);
		Combo combo = pModeViewer.getCombo();
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(btnFilterOnAmount, -20, SWT.LEFT);
		fd_combo.top = new FormAttachment(btnFilterOnAmount, -4, SWT.TOP);
		combo.setLayoutData(fd_combo);
		pModeViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		pModeViewer.setLabelProvider(BelrorexLabelProviderSGA.getInstance());
		pModeViewer.setInput(pModesInput);
		// Throws IndexOutOfBoundsException if no payment mode was loaded.
		pModeViewer.setSelection(new StructuredSelection(pModesInput.get(0)));
		pModeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {	
				navTableViewer.asyncUpdateTotalRecord();
                navTableViewer.asyncUpdateRecords();	
			}
		});

		Label lblFilterOnPayment = new Label(group, SWT.NONE);
		FormData fd_lblFilterOnPayment = new FormData();
		fd_lblFilterOnPayment.right = new FormAttachment(combo, -5, SWT.LEFT);
		fd_lblFilterOnPayment.top = new FormAttachment(combo, 5, SWT.TOP);
		lblFilterOnPayment.setLayoutData(fd_lblFilterOnPayment);
		lblFilterOnPayment.setText("Filter on Payment Mode :");

	}

	public HashMapToLists getParams() {
		HashMapToLists map = new HashMapToLists();
		// When the widgets are not created yet, the map holds only the notLinked flag.
		if (btnFilterOnAmount!=null && btnFilterOnAmount.getSelection() && txtAmount != null) {
			// The parsed amount is truncated to a long before the offset: 1234.56 gives 1334 for
			// txtPriceInf and 1134 for txtPriceSup.
			map.put("txtPriceInf", 
					String.valueOf(Convertion.toFormatedDouble(txtAmount.getText(),"##0.00").longValue()+100));
			map.put("txtPriceSup", 
					String.valueOf(Convertion.toFormatedDouble(txtAmount.getText(),"##0.00").longValue()-100));
		}
		if (pModeViewer!=null) {
			// Assumes the combo always has a selection; the first element is set when it is
			// created.
			LuPaymentModeClient pMode = (LuPaymentModeClient) 
			((IStructuredSelection)pModeViewer.getSelection()).getFirstElement();
			// Selecting the entry whose id equals the default id removes the payment-mode filter.
			if (!pMode.getPaymentModeId().equals(defaultPMode)){
				map.put("cmbPMode", pMode.getPaymentModeId());
			}
		}
		// Always added, whatever the other filters are.
		map.put("notLinked",true);
		return map;
	}

}
