/*
 * Menu action that cancels a selected reservation. It first loads every reservation with the same
 * supplier reservation reference. When there is more than one, the user chooses between cancelling
 * all of them or only the selected one. Each cancellation closes the linked to-do event, if one
 * exists, and then saves the reservation with canceled status and the current date.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * The Class CancelResa.
 */
public class CancelResa extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	public static final String ID = CancelResa.class.getCanonicalName();
	/**
	 * Null until the first call to getSelectableCandidateClasses creates it.
	 */
	private List<Class> selectables;

	/**
	 * Instantiates a new cancel resa.
	 */
	public CancelResa() {
		super(ID);
	}

	@Override
	protected void exec() {
		IClient client = getSelectedClients().get(0);
		OmOrderReservationClient resa = (OmOrderReservationClient) client;
		// The supplier reference is the key used to find sibling reservations; the lookup uses the
		// generic pool tag, not this action's client tag.
		String tmpResaNum = resa.getSupplierReservationRef();
		List<OmOrderReservationClient> resas = OmFactory.getInstance().loadOmOrderReservation4SupplierResaRef(tmpResaNum, ClientPoolTagger.getInstance().getGenericTag());
		// With more than one match, confirming cancels every match, including the selected one.
		// Declining still cancels the selected reservation. With zero or one match, the user gets
		// a plain yes/no confirmation.
		if (resas.size()>1) {
			if (MessageDialog.openConfirm(getShell(), "Reservation Cancellation", "There are more one reservation with the same reservation number!\n Would you like to cancel all?")) {
				for (OmOrderReservationClient res : resas)
					cancelResa(res);
			}
			//Otherwise cancel only the selected one
			else 
				cancelResa(resa);
		} else if (MessageDialog.openConfirm(getShell(), "Reservation Cancellation", "Are you sure you want to cancel this reservation ?"))
			cancelResa(resa);
		}
		
		/**
		 * Cancel resa.
		 * 
		 * @param resa the resa
		 */
		private void cancelResa(OmOrderReservationClient resa) {
			//Updating Todo if there is one
			try {
				// An event whose id is the default id counts as no event, just like a null
				// reference.
				if (resa.getCustEvent()!=null &&!resa.getCustEvent().getEventId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					CustEventClient ev = CustFactory.getInstance().loadCustEvent(resa.getCustEvent().getEventId(), ClientPoolTagger.getInstance().getGenericTag());
					// The marker line is put in front of the existing description, so the event
					// text is kept. For example, "Call back" becomes "-- RESERVATION CANCELED
					// --\nCall back".
					String msg = "-- RESERVATION CANCELED --\n";
					msg += ev.getDescription();
					ev.setDescription(msg);
					ev.setDone(true);
					// The returned saved event replaces the loaded one and is linked back to the
					// reservation, so the reservation save below refers to it.
					ev = CustFactory.getInstance().saveCustEvent(ev, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
					resa.setCustEvent(ev);
				}
			} catch (Exception e1) {
				// A failure while updating the event is logged only at debug level; the
				// reservation is still set to canceled and saved.
				logger.debug("",e1);
			}
			resa.setLuOrderReservationStatut(LuFactory.getInstance().loadLuOrderReservationStatut(IReservationStatus.CANCELED, ClientPoolTagger.getInstance().getGenericTag()));
			// The status date records when the reservation moved to canceled.
			resa.setLastStatutDate(new Date());
			OmFactory.getInstance().saveOmOrderReservation(resa, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
		}
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Always enabled; the reservation's current status is not checked.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderReservationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Cancel";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CANCEL_SMALL.png";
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
