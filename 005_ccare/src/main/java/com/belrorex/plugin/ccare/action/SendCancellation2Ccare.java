/*
 * Moves an order cancellation from the ACCOUNTING status back to CCARE and mails the customer
 * service address about it. This mirrors the action that sends a cancellation to accounting:
 * canEnableAction accepts only ACCOUNTING cancellations, and exec confirms, reloads by id, saves
 * the CCARE status and then mails using the saved object.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class SendCancellation2Ccare extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	public final static String ID = SendCancellation2Ccare.class.getCanonicalName();
	private List<Class> selectables = new ArrayList<Class>();

	public SendCancellation2Ccare() {
		super(ID);
	}

	@Override
	protected void exec() {
		if (!MessageDialog.openConfirm(getShell(), "Warning", "Do you realy want to send this cancellation to the buyer team ?"))
			return;

		// The cancellation is reloaded from the factory by the selected id. The load runs before
		// the try, so its failures skip the error dialog.
		OmOrderCancellationClient input = OmFactory.getInstance().loadOmOrderCancellation(((OmOrderCancellationClient) getSelectedClients().get(0)).getOrderCancellationId(), getClientTag());

		try {
			input.setLuOrderCancellationStatut(LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.CCARE, getClientTag()));
			// input is replaced by the saved result so that sendEmail reports what was stored.
			input = OmFactory.getInstance().saveOmOrderCancellation(input, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());

			// The mail goes out only after the save returns. Any exception from either step is
			// logged and reported to the user.
			sendEmail(input);

		} catch (Exception e) {
			logger.error("", e);
			MessageDialog.openError(getShell(), "Error", "The cancellation could not be sent to CCARE or the notification mail could not be sent: " + e.getMessage());
		}
	}

	private void sendEmail(OmOrderCancellationClient oCan) throws FetchException {
		// The recipient is read from the "bo.mail.serviceclient" parameter.
		String emailTo = ParameterPool.getInstance().getStringParam("bo.mail.serviceclient");
		String msg = "";

		// The body gives the cancellation id, the order document reference, the customer account
		// id and name, and the replacement order id, each on its own line.
		msg = "A cancellation forward has been sent by the Accounting Team:" + "\n" + "Return Id: " + oCan.getOrderCancellationId() + "\n";
		msg += "OrderId: " + oCan.getOmOrder().getDocRef() + "\n";
		msg += "Customer Id: " + oCan.getOmOrder().getCustAccountBusiness().getAccountId() + "\n";
		msg += "Customer: " + oCan.getOmOrder().getCustAccountBusiness().getName() + "\n";
		msg += "Replacement order:" + oCan.getReplacementOrderId() + "\n";

		// The mail is plain text with UNIQUE on, no CC, no blind copy and no attachment. A
		// FetchException from the getters reaches exec's handler.
		MailerFactory.createMailer().createMail(
				emailTo, // TO
				null, // CC
				null, // CCI
				"Cancellation forward from Accounting : " + oCan.getOmOrder().getDocRef() + " " + oCan.getOmOrder().getCustAccountBusiness().getName(), // SUBJECT
				msg, // MESSAGE
				false, // HTML
				true, // UNIQUE
				null);// ATTACHEMENT
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// The cast depends on the selection being restricted to OmOrderCancellationClient.
		OmOrderCancellationClient input = (OmOrderCancellationClient) selectedClient;

		try {
			// The action is enabled only for ACCOUNTING cancellations. If the status cannot be
			// fetched, the error is logged and the action is disabled.
			return (input.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.ACCOUNTING));
		} catch (FetchException e) {
			logger.error("", e);
		}
		return false;
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is populated once on the first call and returned as-is afterwards.
		if (selectables.isEmpty())
			selectables.add(OmOrderCancellationClient.class);
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Send to CCARE";
	}

	public String getImageString() {
		return "icons/SMALL/CCARE_SMALL.PNG";
	}

}
