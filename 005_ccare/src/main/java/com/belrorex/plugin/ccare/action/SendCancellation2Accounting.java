/*
 * Moves an order cancellation from the CCARE status to ACCOUNTING and mails the accounting team
 * about it. canEnableAction offers the action only while the cancellation is in CCARE, which is
 * the reverse of the action that sends it back. exec asks for confirmation, reloads the
 * cancellation, saves the new status and then builds the mail from the saved object.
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

public class SendCancellation2Accounting extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	public final static String ID = SendCancellation2Accounting.class.getCanonicalName();
	private List<Class> selectables = new ArrayList<Class>();

	public SendCancellation2Accounting() {
		super(ID);
	}

	@Override
	protected void exec() {
		if (!MessageDialog.openConfirm(getShell(), "Warning", "Do you realy want to send this cancellation to the accounting team ?"))
			return;

		// The cancellation is reloaded by id, so the status change is applied to the factory's
		// copy rather than to the selected instance. This call sits outside the try, so anything
		// it throws bypasses the error dialog.
		OmOrderCancellationClient input = OmFactory.getInstance().loadOmOrderCancellation(((OmOrderCancellationClient) getSelectedClients().get(0)).getOrderCancellationId(), getClientTag());

		try {
			input.setLuOrderCancellationStatut(LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.ACCOUNTING, getClientTag()));
			// The returned object replaces input so that the mail reads the saved cancellation.
			input = OmFactory.getInstance().saveOmOrderCancellation(input, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());

			// The mail goes out only after the save returns. Any exception from either step is
			// logged and reported to the user.
			sendEmail(input);

		} catch (Exception e) {
			logger.error("", e);
			MessageDialog.openError(getShell(), "Error", "The cancellation could not be sent to the accounting team: " + e.getMessage());
		}
	}

	private void sendEmail(OmOrderCancellationClient oCan) throws FetchException {
		String emailTo = ParameterPool.getInstance().getStringParam("www.mail.serviceCompta");
		String msg = "";

		// The body lists the cancellation id, the order's document reference, the customer account
		// id and name, and the replacement order id, one per line.
		msg = "A cancellation forward has been sent by the Customer Care Team:" + "\n" + "Return Id: " + oCan.getOrderCancellationId() + "\n";
		msg += "OrderId: " + oCan.getOmOrder().getDocRef() + "\n";
		msg += "Customer Id: " + oCan.getOmOrder().getCustAccountBusiness().getAccountId() + "\n";
		msg += "Customer: " + oCan.getOmOrder().getCustAccountBusiness().getName() + "\n";
		msg += "Replacement order:" + oCan.getReplacementOrderId() + "\n";

		// The mail is sent as plain text with UNIQUE set and no copies or attachment. A
		// FetchException from the getters above propagates to exec's handler.
		MailerFactory.createMailer().createMail(
				emailTo, // TO
				null, // CC
				null, // CCI
				"Cancellation forward from CCARE : " + oCan.getOmOrder().getDocRef() + " " + oCan.getOmOrder().getCustAccountBusiness().getName(), // SUBJECT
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
		// The cast relies on getSelectableCandidateClasses limiting the selection to
		// OmOrderCancellationClient.
		OmOrderCancellationClient input = (OmOrderCancellationClient) selectedClient;

		try {
			// The action is enabled only in the CCARE status. If the status fetch fails, the error
			// is logged and the action stays disabled.
			return (input.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CCARE));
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
		// The list is filled on the first call only and reused afterwards.
		if (selectables.isEmpty())
			selectables.add(OmOrderCancellationClient.class);
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Send to Accounting";
	}

	public String getImageString() {
		return "icons/SMALL/V_BANK_BANK_SMALL.png";
	}

}
