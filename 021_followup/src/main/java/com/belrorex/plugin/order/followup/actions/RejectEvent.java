/*
 * Refuses an open approval event and cancels its order after a warning dialog. exec acts on the
 * first selected event only. It sets the event's order validation status to 2, marks the event
 * done with the current date and saves it through CustFactory, then cancels the event's order
 * through OmFactory with a fixed reason. canEnableAction allows this only for undone events owned
 * by the current system user.
 */
package com.belrorex.plugin.order.followup.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class RejectEvent extends ViewerActionAbstract {
	public static final String ID = RejectEvent.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(RejectEvent.class);

	private List<Class> selectables;

	public RejectEvent() {
		super(ID);
		// The action is offered only in the follow-up perspective.
		addRestrictedPerspectiveId("com.belrorex.plugin.order.followup.Perspective");
	}

	@Override
	protected void exec() {
		String[] buts = { "Ok", "Cancel" };
		String msgTxt = "\nBy rejecting this event you are going to cancel the related order.\n" +
		"The Sales Rep will have to generate a new order with necessary changes\n" +
		"in order to get your approval and send it again throw the validation process.\n\n" +
		"Do you really want to carry on ?";
		
		MessageDialog msg = new MessageDialog(
				Display.getDefault().getActiveShell(), "WARNING", null, msgTxt,
				MessageDialog.WARNING, buts, 0);
		int answer = msg.open();

		// Index 0 is "Ok"; "Cancel" or closing the dialog leaves the event and order untouched.
		if (answer == 0) {
			// Only the first selected client is rejected, even when several are selected.
			CustEventClient input = (CustEventClient) getSelectedClients().get(0);
			try {
				//event to done
				input.getOmOrderValidation().setStatut(2);
				input.setDone(true);
				input.setDoneDate(new Date());
				// The event is saved before the order is cancelled, so it stays done even when the
				// cancellation fails.
				CustFactory.getInstance().saveCustEvent(input, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
				
				//Order to canceled status
				try {
					OmFactory.getInstance().cancelOrder(input.getOmOrder().getOrderId(), UserContextSGS.getInstance().getSystemUserId(), "Event Worflow Refused.");
				} catch (RecordNotFoundException_Exception e) {
					// A missing order is only logged; the event already saved as done is kept.
					logger.error("", e);
				}

			} catch (FetchException e1) {
				// A FetchException from any step above is logged and ends the rejection, and steps
				// already done are kept.
				logger.error("FetchException", e1);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			// Enabled when the owner's user id equals the current system user id and the event is
			// not yet done; a fetch failure disables it.
			if(((CustEventClient)selectedClient).getEmpUserOwner().getUserId().equals(UserContextSGS.getInstance().getSystemUserId()) && !((CustEventClient)selectedClient).isDone())
				return true;
			else
				return false;
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once on first call and the same list returned afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Refuse";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/FALSE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
