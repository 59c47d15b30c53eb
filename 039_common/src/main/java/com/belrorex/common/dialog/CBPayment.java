/*
 * Shows an order's reference (its id when it has no document reference) and its total, and asks
 * for the card terminal's authorisation number. open(order) must set the order before the base
 * open builds the area. OK stays disabled until the number field holds non-blank text, and
 * okPressed keeps the trimmed number for getAuthorisationNumber. OK gives SUCCESS; anything else,
 * closing the window included, gives CANCELLED.
 */
package com.belrorex.common.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.utils.Convertion;

/**
 * Payment of an order by card, taken on the card terminal: the dialog shows the amount to charge
 * and asks for the terminal's authorisation number. No card data is entered here.
 */
public class CBPayment extends Dialog {

	public enum status {
		SUCCESS, CANCELLED
	}

	private OmOrderClient order;
	private Text authorisation;
	private String authorisationNumber;

	public CBPayment(Shell parentShell) {
		super(parentShell);
	}

	/** SUCCESS once an authorisation number is confirmed, CANCELLED otherwise. */
	public status open(OmOrderClient order) {
		this.order = order;
		return open() == OK ? status.SUCCESS : status.CANCELLED;
	}

	public String getAuthorisationNumber() {
		return authorisationNumber;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Card payment");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Order :");
		new Label(area, SWT.NONE).setText(order.getDocRef() == null ? String.valueOf(order.getOrderId()) : order.getDocRef());
		new Label(area, SWT.NONE).setText("Amount :");
		new Label(area, SWT.NONE).setText(Convertion.formatPrice(order.getTotalPriceTtc()));
		new Label(area, SWT.NONE).setText("Authorisation n\u00b0 :");
		authorisation = new Text(area, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = 160;
		authorisation.setLayoutData(gd);
		// Runs on each edit: "  12  " enables OK and "   " disables it; the button exists by then,
		// since modify events only come from user typing after the button bar is built.
		authorisation.addListener(SWT.Modify, e -> getButton(IDialogConstants.OK_ID).setEnabled(authorisation.getText().trim().length() > 0));
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Disabled at first because the field starts empty and no modify event fires until the
		// user types.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	protected void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the text field.
		authorisationNumber = authorisation.getText().trim();
		super.okPressed();
	}
}
