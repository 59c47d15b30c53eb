/*
 * Gives the selected events to the current system user and reports those that cannot be taken. run
 * checks every selected event: events that pass are saved with the new owner by ownIt, and the
 * rest are gathered and listed in one information dialog at the end. canEnableAction always
 * returns true, so the checks only happen when the action runs.
 */
package com.belrorex.plugin.order.followup.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.DialogConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class TakeOwnerShip extends ViewerActionAbstract {
	public static final String ID = TakeOwnerShip.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(TakeOwnerShip.class);
	private List<Class> selectables;

	public TakeOwnerShip() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.followup.Perspective");
	}

	@Override
	protected void exec() {
		// The work is done in run()
	}

	@Override
	public void run() {
		// Collects events that fail the ownership checks for the final report.
		List<CustEventClient> badRecord = new ArrayList<CustEventClient>();
		
		List<IClient> selection = getSelectedClients();
		
		for (IClient ev : selection) {
			CustEventClient event = (CustEventClient) ev;
			try {
				// Three checks must all hold: the user does not already own the event, the
				// validation rule's recipient type is 3, and the event's team owner equals the
				// user's current team. Any other event goes to badRecord.
				if (!event.getEmpUserOwner().equals(UserContextSGS.getInstance().getSystemUser()) && 
						event.getOmOrderValidation().getOmValidationRule().getRecepientType() == 3 &&
						event.getEmpTeamOwner().equals(UserContextSGS.getInstance().getSystemUser().getCurrentTeam())) {
					this.ownIt(event);
				} else {
					badRecord.add(event);
				}
	
			} catch (FetchException e) {
				// An event whose data cannot be fetched is logged and appears neither in ownIt nor
				// in the report.
				logger.error("Impossible to change ownerShip of event: "+event.getEventId(), e);
			}
		}

		// Report the events whose ownership could not be taken
		if(!badRecord.isEmpty()) {
			String text = "You cannot change ownership of the following records :\n\n";
			for(CustEventClient cEvent : badRecord) {
				try {
					// A record whose order or customer cannot be fetched is logged and left out of
					// the text, and the dialog still shows the other records.
					text += "Event ID: " + cEvent.getEventId() + " -- Order ID: " + cEvent.getOmOrder().getOrderId() + " -- Customer Name: " + cEvent.getCustAccount().getName() + "\n";
				} catch (FetchException e) {
					logger.error("FetchException", e);
				}
			}
			String[] buts = { DialogConstants.get().OK_LABEL };
			MessageDialog msg = new MessageDialog(this.getShell(),
					"INFORMATION", null, text,
					MessageDialog.INFORMATION, buts, 0);
			msg.open();
		}
	}

	private void ownIt(CustEventClient event) {				
		// The owner is set on the event before the save so that the save stores it.
		event.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
		// Passes 0 as the third save argument, where RejectEvent and ValidateEvent pass 1.
		CustFactory.getInstance().saveCustEvent(event, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Always enabled; run decides event by event.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Take Ownership";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_BOOKMARK_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
