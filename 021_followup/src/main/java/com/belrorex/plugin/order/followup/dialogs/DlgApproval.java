/*
 * Read-only approval dialog for one event. open stores the event, and the dialog area then reads
 * the event's order and order validation to show the reference, customer, rule and value, followed
 * by the event's own name and description. A failed read is logged and flagged, and the flag
 * disables Approve. This works because JFace builds the dialog area before the button bar.
 */
package com.belrorex.plugin.order.followup.dialogs;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderValidationClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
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

/**
 * Asks the user to approve a validation task: shows the order, its customer, the rule and the value
 * it asks to validate.
 */
public class DlgApproval extends Dialog {

	private static final Logger logger = Logger.getLogger(DlgApproval.class);

	private CustEventClient event;

	private boolean loadFailed;

	public DlgApproval(Shell parentShell) {
		super(parentShell);
	}

	/** Shows the event; true when the user approves it. */
	public boolean open(CustEventClient _event, ClientTag tag) {
		this.event = _event;
		// Reset on every open, so a failure from an earlier event does not disable Approve for
		// this one.
		this.loadFailed = false;
		return open() == OK;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Approval");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		// A FetchException stops the rest of this block, but rows already added stay. The event
		// rows below are shown in either case.
		try {
			OmOrderClient order = event.getOmOrder();
			OmOrderValidationClient validation = event.getOmOrderValidation();
			field(area, "Order :", order.getDocRef());
			field(area, "Customer :", order.getCustAccountBusiness().getName());
			field(area, "Rule :", validation.getOmValidationRule().getName());
			field(area, "Value :", validation.getValueParam());
		} catch (FetchException e) {
			logger.error("", e);
			loadFailed = true;
		}
		field(area, "Event :", event.getName());
		Text description = field(area, "Description :", event.getDescription());
		// The description is the only field that grows in both directions, so it takes the extra
		// room when the resizable dialog is enlarged.
		description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return area;
	}

	private Text field(Composite area, String label, String value) {
		new Label(area, SWT.NONE).setText(label);
		Text text = new Text(area, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP);
		// A null value shows as empty text.
		text.setText(value == null ? "" : value);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Approve is the default button and is disabled when the order data could not be read.
		// Cancel always stays usable.
		createButton(parent, IDialogConstants.OK_ID, "Approve", true).setEnabled(!loadFailed);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
}
