/*
 * Shows a modal dialog that displays a bank operation's details read-only and lets the user link
 * it to one received payment. The payment is picked from a checkable table filtered by payment
 * mode and, optionally, by amount. The constructor creates a client tag under the class ID, loads
 * the payment modes and reads the user's rights. open() then builds the widgets, fills them from
 * the operation and runs the event loop until the shell is disposed, clearing the tag afterwards.
 * save() writes the link for the checked payment, cancel() reloads it and nulls the operation, the
 * close handler chooses between them, and getParams() turns the filter widgets into a query map.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.main.tool.BelrorexLabelProvider;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindPaymentColumnDescriptor;
import com.belrorex.plugin.finance.reglement.Activator;
import com.belrorex.plugin.finance.reglement.tableInputs.DlgFingBanksDraftInput;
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

/**
 * Dialog linking a bank operation to a received bank draft payment.
 */
public class DlgFindBanksDraft extends Dialog {
	
	/**
	 * The tag is created first because the payment mode load below, and the later loads and the
	 * save in this dialog, pass it; open() clears it under the same ID once the dialog is
	 * disposed.
	 */
	public DlgFindBanksDraft(Shell parent, int style) {
		super(parent, style);
		tag = ClientPoolTagger.getInstance().createClientTag(ID);
		// Only modes of these two types are offered in the combo, and the sorted list's first
		// entry becomes the combo's initial selection in createContents, so the list must not be
		// empty.
		List<String> pModeType = new ArrayList<String>();
		pModeType.add("--");
		pModeType.add("Draft");
		pModesInput = LuFactory.getInstance().loadLuPaymentModeByType(pModeType, tag);
		Collections.sort(pModesInput, ComparatorProvider.luPaymentModeClient);
		// Bit value 2 of the permission mask returned for this user and dialog ID decides write
		// access: a mask of 3 keeps hasRights true, while a mask of 1 gives 1 & 2 == 0 and later
		// locks the table and Save.
		if ((EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId(), ID) & 
				2) == 0) {
			hasRights = false;
		}
	}

	public DlgFindBanksDraft(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public OmBankOperationClient open(OmBankOperationClient _bOp) {
		// The operation is kept in input and returned at the end; cancel() may set it to null, so
		// a caller gets null back when a checked payment was discarded on close.
		input = _bOp;
		// fillFields and lockFields write to the widgets, so createContents must run before them.
		createContents();
		GuiUtil.centerDialog(getParent(), shell);
		fillFields();
		// Locking is done before the shell opens, so a user without write rights never sees an
		// enabled table or Save button.
		if (!hasRights) {
			lockFields();
		}
		shell.open();
		shell.layout();
		// Closing with a payment checked but not saved asks first. "Yes" saves and keeps the
		// dialog open; after that, saved is true, so the next close does not ask again. "Cancel",
		// or closing the question box, keeps it open. "No" runs cancel() and lets the shell close.
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				// With nothing checked, or once saved is true, no question is asked, the close
				// goes ahead and open() returns input as it stands.
				if (!saved && checkboxtableViewer.getCheckedElements().length > 0) {
					String[] buts = {"Yes", "No", "Cancel"};
					MessageDialog msg = new MessageDialog(shell, "QUESTION", null, "\nDo you want to save before closing ?", MessageDialog.QUESTION, buts, 0);
					int answer = msg.open();
					if (answer == 0) {
						e.doit = false;
						save();
					} else if (answer == 2 || answer == SWT.DEFAULT) {
						e.doit = false;
					} else {
						cancel();
					}
				}
			}
		});
		
		// The dialog runs its own event loop, so open() blocks until the shell is disposed and
		// only then clears the client tag created in the constructor and returns the operation.
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		ClientPoolTagger.getInstance().clearClientTag(ID);
		return input;
	}
	
	/**
	 * Only the payment table and Save are disabled; the filters and Close stay usable, so a user
	 * without rights can still browse the payments and close.
	 */
	private void lockFields() {
		checkboxtableViewer.getTable().setEnabled(false);
		btnValidate.setEnabled(false);
	}
	
	/**
	 * Copies the operation's fields into the read-only texts. The bank and operation type come
	 * from getters that can throw FetchException; if the bank lookup throws, the type text is left
	 * empty too, and the error is only logged.
	 */
	private void fillFields() {
		txtAmount.setText(Convertion.formatDouble(input.getAmount()));
		txtBopId.setText(String.valueOf(input.getBankOperationId()));
		txtDate.setText(Convertion.date2FormatedString(input.getOperationDate()));
		txtLabel.setText(input.getName());
		txtRef.setText(input.getReference());
		txtValueDate.setText(Convertion.date2FormatedString(input.getValueDate()));
		try {
			txtCompuBank.setText(input.getLuBank().getName());
			txtType.setText(input.getLuBankOperationType().getName());
		} catch (FetchException e) {
			logger.error("", e);
		}
	}
	
	/**
	 * True as soon as any payment is checked. It drives Save's enabled state and does not consider
	 * whether the link was already saved.
	 */
	boolean hasChanged() {
		if (checkboxtableViewer.getCheckedElements().length > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Links the first checked payment to the operation; at most one can be checked because the
	 * check listener unchecks extras. When the amounts differ the user must confirm, and any
	 * answer but Yes, including closing the warning, returns with nothing changed.
	 */
	void save() {
		if (checkboxtableViewer.getCheckedElements().length > 0) {
			OmPaymentReceivedClient pR = (OmPaymentReceivedClient)checkboxtableViewer.getCheckedElements()[0];
			if (pR != null) {
				if (pR.getMontantPayment() != input.getAmount()) {
					String[] buts = {"Yes", "No"};
					String msgTxt = "\nThe Bank operation amount doesn't match the payment selected.\n" +
									"Are you sure you want to carry on ?.";
					// Yes is the default button at index 0, so only answer 0 lets the save go on.
					MessageDialog msg = new MessageDialog(shell, "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
					int answer = msg.open();
					if (answer != 0) {
						return;
					}
				}
				// The operation gets operation type 9 and the payment's group deposit ID, and the
				// group deposit gets bank operation ID -2. If a load throws, the error is logged
				// and save returns before the payment is linked or persisted, leaving saved false.
				try {
					input.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(9, tag));
					input.setGroupDepositId(pR.getOmGroupDeposit().getGroupDepositId());
					pR.getOmGroupDeposit().setBankOperationId(-2L);
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
					return;
				} catch (FetchException e) {
					logger.error("", e);
					return;
				}
				// Linking and saving happen only when the loads above succeeded.
				pR.setOmBankOperation(input);
				// Persists the payment, which now carries the operation, with the current user ID,
				// the value 2 and this dialog's tag.
				OmFactory.getInstance().saveOmPaymentReceived(pR, 
						ApplicationContext.getInstance().getSystemUserId(), 2, tag);
				// The secured-payment update runs on a new thread, so save goes on to mark the
				// link saved without waiting for it to finish.
				new Thread(new Runnable() {

					@Override
					public synchronized void run() {
						OmFactory.getInstance().
						updateSecuredPayment(ApplicationContext.getInstance().getSystemUserId());
					}
				}).start();
				// Marks the link saved so the close handler stops asking, and disables Save;
				// checking a different payment afterwards re-enables it through the check
				// listener.
				saved = true;
				btnValidate.setEnabled(!saved);
			}
		}
	}
	
	/**
	 * Called from the close handler when the user answers No with an unsaved checked payment. The
	 * payment is loaded again by its ID under the tag, and input is set to null so open() returns
	 * null. If the record is not found, the error is logged and input is kept.
	 */
	void cancel() {
		if (checkboxtableViewer.getCheckedElements().length > 0) {
			OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient)checkboxtableViewer.getCheckedElements()[0];
			if (pReceived != null) {
				try {
					OmFactory.getInstance().loadOmPaymentReceived(pReceived.getPaymentReceivedId(), tag);
					input = null;
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
				}
			}
		}
	}
	
	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		// Application-modal, with title bar, close box and border but no resize style, at a fixed
		// size of 630 by 584.
		shell = new Shell(getParent(), SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		shell.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/parallels.png"));
		shell.setLayout(new FormLayout());
		shell.setSize(630, 584);
		shell.setText("Bank Op. - Bank's Draft Rapprochement");
		
		// Two-column grid of right-aligned labels and read-only texts showing the operation,
		// attached near the shell's top right; its left edge is attached to the logo label once
		// that label exists.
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
		// Each info text is non-editable with the info background colour; fillFields writes all of
		// them after createContents returns.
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
		// The composite's left edge follows the logo with a 25-pixel gap, so the logo label has to
		// exist before this attachment can be made.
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
		fd_imgLogo.top = new FormAttachment(0, 20);
		fd_imgLogo.left = new FormAttachment(0, 17);
		imgLogo.setLayoutData(fd_imgLogo);
		
		btnValidate = new Button(shell, SWT.NONE);
		btnValidate.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/VALIDATE_SMALL.png"));
		FormData fd_btnValidate = new FormData();
		btnValidate.setLayoutData(fd_btnValidate);
		btnValidate.setText("Save");
		// Save starts disabled and is enabled by the check listener once a payment is checked.
		btnValidate.setEnabled(false);
		btnValidate.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});
		
		cancelButton = new Button(shell, SWT.NONE);
		// Save sits 5 pixels left of Close and shares its bottom edge; Close is aligned with the
		// info composite's right edge at the bottom of the shell.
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
				// Closing through shell.close() lets the shell-closed listener ask about an
				// unsaved payment and veto the close.
				shell.close();
			}
		});
		
		Group group = new Group(shell, SWT.NONE);
		group.setText("Payments Received");
		FormData fd_group = new FormData();
		// The group spans the width and stretches between the info composite and the buttons, so
		// the table gets the remaining height.
		fd_group.bottom = new FormAttachment(cancelButton, -15, SWT.DEFAULT);
		fd_group.top = new FormAttachment(composite, 10, SWT.DEFAULT);
		fd_group.right = new FormAttachment(100, -2);
		fd_group.left = new FormAttachment(0, 2);
		group.setLayoutData(fd_group);
		group.setLayout(new FormLayout());
		
		navTableViewer = new NavCheckBoxTableViewer(group, SWT.FULL_SELECTION|SWT.BORDER);
		FormData fd_navTableViewer = new FormData();
		fd_navTableViewer.bottom = new FormAttachment(100, -1);
		fd_navTableViewer.left = new FormAttachment(0, 5);
		fd_navTableViewer.top = new FormAttachment(0, 25);
		fd_navTableViewer.right = new FormAttachment(100,-5);
		navTableViewer.setLayoutData(fd_navTableViewer);
		navTableViewer.setLayout(new FormLayout());
		navTableViewer.setContentProvider(BelrorexContentProvider.getInstance());
		navTableViewer.setColumnDescriptor(DlgFindPaymentColumnDescriptor.NEW);
		navTableViewer.setSelectionFormater(SelectionFormater.getInstance());
		// The table input gets this dialog and the tag. It is set before the amount checkbox and
		// payment mode combo are created below, so a getParams call made at this point finds both
		// fields null and leaves those filters out.
		navTableViewer.setInput(new DlgFingBanksDraftInput(this, tag));
		checkboxtableViewer = navTableViewer.getTableViewer();
		checkboxtableViewer.addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// If a second payment gets checked, the one just changed is unchecked again, so
				// the earlier check stays; unchecking always goes through. Save then follows
				// whether any payment remains checked.
				OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient)event.getElement();
				// Only a single payment may be checked at a time
				if (checkboxtableViewer.getCheckedElements().length > 1) {
					checkboxtableViewer.setChecked(pReceived, false);
				}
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
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The total count and the rows are both refreshed asynchronously, the same pair of
				// calls the payment mode combo makes when its selection changes.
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
		pModeViewer.setContentProvider(BelrorexContentProvider.getInstance());
		pModeViewer.setLabelProvider(BelrorexLabelProvider.getInstance());
		pModeViewer.setInput(pModesInput);
		// The first sorted mode is preselected; getParams sends no mode filter while the selected
		// mode's ID is 1.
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
	
	/**
	 * Builds the table's filter map. notLinked is always true; the amount bounds are added only
	 * when the amount checkbox exists and is ticked, and the mode only when the combo exists and
	 * the selected mode's ID is not 1.
	 */
	public HashMapToLists getParams() {
		HashMapToLists map = new HashMapToLists();
		if (btnFilterOnAmount != null) {
			// The amount text is parsed with the pattern ##0.00 and truncated by longValue(): a
			// parsed 1250.75 gives 1250, so txtPriceInf becomes "1350" and txtPriceSup becomes
			// "1150".
			if (btnFilterOnAmount.getSelection() && txtAmount != null) {
				map.put("txtPriceInf", 
						String.valueOf((Convertion.toFormatedDouble(
								txtAmount.getText(), "##0.00").longValue() + 100)));
				map.put("txtPriceSup", 
						String.valueOf((Convertion.toFormatedDouble(
								txtAmount.getText(), "##0.00").longValue() - 100)));
			}
		}
		if (pModeViewer != null) {
			LuPaymentModeClient pMode = 
					(LuPaymentModeClient)((IStructuredSelection)pModeViewer.getSelection()).getFirstElement();
			// Relies on the selection made in createContents. For mode ID 1 no cmbPMode entry is
			// added, so the map carries no payment mode filter.
			if (pMode.getPaymentModeId() != 1) {
				map.put("cmbPMode", pMode.getPaymentModeId());
			}
		}
		map.put("notLinked", true);
		return map;
	}
	
	/** The shell. */
	protected Shell shell;
	
	/** The txt type. */
	private Text txtType;
	
	/** The btn filter on amount. */
	Button btnFilterOnAmount;
	
	/** The btn validate. */
	Button btnValidate;
	
	/** The cancel button. */
	private Button cancelButton;
	
	/** The txt value date. */
	private Text txtValueDate;
	
	/** The txt amount. */
	private Text txtAmount;
	
	/** The txt compu bank. */
	private Text txtCompuBank;
	
	/** The txt label. */
	private Text txtLabel;
	
	/** The txt ref. */
	private Text txtRef;
	
	/** The txt date. */
	private Text txtDate;
	
	/** The txt bop id. */
	private Text txtBopId;
	
	/** The p mode viewer. */
	private ComboViewer pModeViewer;
	
	/** The nav table viewer. */
	NavCheckBoxTableViewer<OmPaymentReceivedClient> navTableViewer;
	
	/** The checkboxtable viewer. */
	CheckboxTableViewer checkboxtableViewer;
	
	/** The ID. */
	public static final String ID = (DlgFindBanksDraft.class).getCanonicalName();

	/** The tag. */
	private ClientTag tag;

	/** The input. */
	private OmBankOperationClient input;
	
	/** The p modes input. */
	private List<LuPaymentModeClient> pModesInput = new ArrayList<LuPaymentModeClient>();
	
	/** The saved. */
	boolean saved = false;
	
	/** The has rights. */
	private boolean hasRights = true;
	
	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(DlgFindBanksDraft.class);
}
