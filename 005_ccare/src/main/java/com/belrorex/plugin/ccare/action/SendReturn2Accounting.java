/*
 * Moves a validated customer return to the accounting status and tells the accounting team by
 * e-mail. After the user confirms, exec reloads the selected return, sets its status to ACCOUNTING
 * and saves it as the system user. It then passes the saved object to sendEmail, which builds a
 * plain-text summary. canEnableAction offers the action only for a single return whose status is
 * VALIDATED.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class SendReturn2Accounting extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	public final static String ID = SendReturn2Accounting.class.getCanonicalName();
	/**
	 * Filled with OmOrderReturnClient on the first getSelectableCandidateClasses call. The isEmpty
	 * check stops later calls from adding it a second time.
	 */
	private List<Class> selectables = new ArrayList<Class>();

	public SendReturn2Accounting() {
		super(ID);
	}

	@Override
	protected void exec() {
		// If the user declines the confirmation, the return is left untouched.
		if (!MessageDialog.openConfirm(getShell(), "Warning", "Do you realy want to send this return to the accounting team ?")) {
			return;
		}
		// The return is loaded again, using the id of the selected one. This loaded object is the
		// one that gets the new status and is saved.
		OmOrderReturnClient input = OmFactory.getInstance().loadOmOrderReturn(((OmOrderReturnClient) getSelectedClients().get(0)).getOrderReturnId(), getClientTag());
		try {
			input.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.ACCOUNTING, getClientTag()));
			// Saved under the system user's id. The object returned by the save replaces input.
			input = OmFactory.getInstance().saveOmOrderReturn(input, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			// The mail uses the saved return and is sent only after the save succeeded. Any
			// exception while loading the status, saving or mailing is logged and reported to the user.
			sendEmail(input);
		} catch (Exception e) {
			logger.error("", e);
			MessageDialog.openError(getShell(), "Error", "The return could not be sent to the accounting team: " + e.getMessage());
		}
	}

	private void sendEmail(OmOrderReturnClient oReturn) throws FetchException {
		String emailTo = ParameterPool.getInstance().getStringParam("www.mail.serviceCompta");
		// The body is plain text with one field per line. Any getter below may throw
		// FetchException, which the catch in exec logs and shows to the user.
		String msg = "A new return to proceed has been sent by the Customer Care Team:" + "\n";
		msg += "Return Id: " + oReturn.getOrderReturnId() + "\n";
		msg += "OrderId: " + oReturn.getOmOrder().getDocRef() + "\n";
		msg += "Customer Id: " + oReturn.getOmOrder().getCustAccountBusiness().getAccountId() + "\n";
		msg += "Customer: " + oReturn.getOmOrder().getCustAccountBusiness().getName() + "\n";
		msg += "Replacement order:" + oReturn.getReplacementOrderId() + "\n";
		MailerFactory.createMailer().createMail(emailTo, null, null, "New Return : " + oReturn.getOmOrder().getDocRef() + " " + oReturn.getOmOrder().getCustAccountBusiness().getName(), msg, false, true, null);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderReturnClient input = (OmOrderReturnClient) selectedClient;
		try {
			// Only a VALIDATED return can be sent. Any other status, or a status that can't be
			// fetched, disables the action.
			if(input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.VALIDATED)) {
				return true;
			}
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}		
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables.isEmpty()) {
			this.selectables.add(OmOrderReturnClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Send to Accounting";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/V_BANK_BANK_SMALL.png";
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
