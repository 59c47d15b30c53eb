/*
 * Asks the user for a bank deposit ID for a group deposit and returns it, or returns null on
 * Cancel. The constructor stores the deposit's current ID in the static bankDepositId and the
 * proposed ID in NewBankDepositId. createContents prefills the text field from NewBankDepositId,
 * and Ok accepts the typed value only if checkIsUnique finds no other deposit using it for the
 * same bank and payment mode. After the modal loop ends, open clears the client tag pool under ID
 * and returns NewBankDepositId.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgChangeDepositID extends Dialog {

	public static final String ID = "com.belrorex.plugin.finance.reglement.dialogs.DlgChangeDepositID";
	/**
	 * Passed to the deposit lookup in checkIsUnique; open clears the pool under ID once the dialog
	 * closes.
	 */
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());

	Text txtDepositId;
	private Label lblImg;
	Label lblImgValidation;
	private Button btnReset;
	/**
	 * Result of the dialog: it starts as the id given to the constructor, is set to the field text
	 * on a successful Ok, and is set to null on Cancel.
	 */
	String NewBankDepositId;
	private long luBankId;
	private LuPaymentModeClient oPMode;
	private OmGroupDepositClient gDeposit;

	/**
	 * Static, so every instance shares it. Each constructor sets it from its own deposit. Reset
	 * restores this value, and checkIsUnique accepts it without a lookup.
	 */
	static String bankDepositId;

	Shell shell;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public DlgChangeDepositID(Shell parent, OmGroupDepositClient _gDeposit,
	                          String id,
	                          long _luBankId,
	                          LuPaymentModeClient _oPMode,
	                          int style) {
		super(parent, style);
		this.gDeposit = _gDeposit;
		this.luBankId = _luBankId;
		this.oPMode = _oPMode;

		// _gDeposit and its bank deposit ID must be non-null here. An empty ID stores the text
		// 'Auto Generated ...', so Reset writes that text into the field and checkIsUnique accepts
		// it without a lookup.
		if (gDeposit.getBankDepositId().isEmpty()) {
			bankDepositId = "Auto Generated ...";
		} else {
			bankDepositId = gDeposit.getBankDepositId();
		}

		// With a null id, NewBankDepositId stays null and the field opens empty.
		if (id != null) {
			NewBankDepositId = id;
		}

	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public DlgChangeDepositID(Shell parent, OmGroupDepositClient _gDeposit,
	                          String id,
	                          long _luBankId,
	                          LuPaymentModeClient _oPMode) {
		this(parent, _gDeposit, id, _luBankId, _oPMode, SWT.NONE);

	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		shell.pack();
		shell.layout(true);

		GuiUtils.centerDialog(getParent(), shell);
		// Focus plus a full selection, from 0 to the text length, let typed input replace the
		// prefilled ID at once.
		txtDepositId.setFocus();
		txtDepositId.setSelection(new Point(0, txtDepositId.getText().length()));
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		/** Clear Pool **/
		ClientPoolTagger.getInstance().clearClientTag(ID);

		// Closing with the window trim goes through neither button, so the caller gets back the id
		// passed to the constructor, or null if none was given.
		return NewBankDepositId;
	}

	/**
	 * Returns false only when three things all hold: the text is non-empty, it differs from
	 * bankDepositId, and the lookup finds a deposit. Example: with current ID 'D1', the text 'D1'
	 * returns true without a query, while the text 'D2', if used by another deposit of the same
	 * bank and payment mode, returns false. Empty text returns true, so Ok then returns an empty
	 * string rather than null.
	 */
	boolean checkIsUnique() {
		boolean ret = true;

		// && short-circuits, so the lookup runs only for a non-empty, changed ID, and oPMode is
		// read only in that case.
		if (!txtDepositId.getText().isEmpty()
				&& !txtDepositId.getText().equals(bankDepositId)
				&& OmFactory.getInstance().loadOmGroupDepositBybankDepositId(txtDepositId.getText(),
				                                                             luBankId,
				                                                             oPMode.getPaymentModeId(),
				                                                             tag) != null) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new FormLayout());
		shell.setSize(403, 162);
		shell.setText("SWT Dialog");

		final Label lblInfo = new Label(shell, SWT.NONE);
		FormData fd_lblInfo = new FormData();
		fd_lblInfo.right = new FormAttachment(100, -5);
		fd_lblInfo.top = new FormAttachment(0, 17);
		fd_lblInfo.left = new FormAttachment(0, 80);
		lblInfo.setLayoutData(fd_lblInfo);
		lblInfo.setText("This deposit ID must be unique,\n BIORIM will check it before performing any action.");

		final Label lblDepositId = new Label(shell, SWT.NONE);
		FormData fd_lblDepositId = new FormData();
		// Alignment -1 is the default side, which for a top attachment is lblInfo's bottom, so
		// this label sits 18 px below it.
		fd_lblDepositId.top = new FormAttachment(lblInfo, 18, -1);
		fd_lblDepositId.left = new FormAttachment(lblInfo, 0, SWT.LEFT);
		lblDepositId.setLayoutData(fd_lblDepositId);
		lblDepositId.setText("Deposit ID : ");

		txtDepositId = new Text(shell, SWT.BORDER);
		FormData fd_txtDepositId = new FormData();
		// The text box starts 3 px above the label's top edge.
		fd_txtDepositId.top = new FormAttachment(lblDepositId, -3, SWT.TOP);
		fd_txtDepositId.left = new FormAttachment(lblDepositId, 0, SWT.RIGHT);
		txtDepositId.setLayoutData(fd_txtDepositId);
		txtDepositId.setText(NewBankDepositId == null ? "" : NewBankDepositId);

		lblImg = new Label(shell, SWT.NONE);
		lblImg.setImage(ImagesResourcesManager.getImage("icons/LARGE/INFO_LARGE.png"));
		FormData fd_lblImg = new FormData();
		fd_lblImg.top = new FormAttachment(0, 17);
		fd_lblImg.left = new FormAttachment(0, 10);
		lblImg.setLayoutData(fd_lblImg);

		final Button btnCancel = new Button(shell, SWT.NONE);
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.right = new FormAttachment(100, -5);
		fd_btnCancel.width = 60;
		fd_btnCancel.bottom = new FormAttachment(100, -5);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Null tells the caller that nothing was chosen.
				NewBankDepositId = null;
				shell.close();
			}
		});

		final Button btnOk = new Button(shell, SWT.NONE);
		FormData fd_btnOk = new FormData();
		fd_btnOk.width = 60;
		fd_btnOk.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
		fd_btnOk.right = new FormAttachment(btnCancel, -5, SWT.LEFT);
		btnOk.setLayoutData(fd_btnOk);
		btnOk.setText("Ok");
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// check
				if (checkIsUnique()) {
					NewBankDepositId = txtDepositId.getText();
					shell.close();
				} else {
					lblImgValidation.setImage(ImagesResourcesManager.getImage("icons/SMALL/BLOCK_ORDER_SMALL.png"));
				}
			}
		});

		// The Ok listener refers to this label before it is created, which works because the
		// listener runs only on a later click.
		lblImgValidation = new Label(shell, SWT.CENTER);

		// This attachment needs the label object, so it is set here; the text box stretches from
		// the Deposit ID label to 5 px left of the validation icon, which sits 85 px from the
		// right edge.
		fd_txtDepositId.right = new FormAttachment(lblImgValidation, -5, SWT.LEFT);
		FormData fd_lblImgValidation = new FormData();
		fd_lblImgValidation.top = new FormAttachment(lblDepositId, 0, SWT.TOP);
		fd_lblImgValidation.right = new FormAttachment(100, -85);
		lblImgValidation.setLayoutData(fd_lblImgValidation);
		lblImgValidation.setImage(ImagesResourcesManager.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));

		btnReset = new Button(shell, SWT.NONE);
		FormData fd_btnReset = new FormData();
		// Alignment -1 attaches Reset's left edge 5 px to the right of the icon, and its top and
		// bottom match the text box.
		fd_btnReset.left = new FormAttachment(lblImgValidation, 5, -1);
		fd_btnReset.top = new FormAttachment(txtDepositId, 0, SWT.TOP);
		fd_btnReset.bottom = new FormAttachment(txtDepositId, 0, SWT.BOTTOM);
		btnReset.setLayoutData(fd_btnReset);
		btnReset.setText("Reset");
		btnReset.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Because bankDepositId is static, this restores the ID recorded by the most
				// recently constructed dialog.
				txtDepositId.setText(bankDepositId);
			}
		});

	}
}
