/*
 * Runs the reglement CancelPayment action from the card payment search. exec reloads the first
 * selected payment by its id under this action's client tag. It hands the reloaded payment to a
 * new reglement action as a built selection event and runs that action. If no stored record is
 * found, the exception is logged and nothing is cancelled.
 */
package com.belrorex.plugin.finance.reglement.search.cb.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

/** Cancels the selected payment through the payment cancel action of the deposit detail. */
public class CancelPayment extends ViewerActionAbstract {

	public static final String ID = CancelPayment.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CancelPayment.class);

	private List<Class> selectables = null;

	public CancelPayment() {
		super(ID);
	}

	/** Cancels the stored payment, read again with the maps it paid orders with. */
	protected void exec() {
		OmPaymentReceivedClient payment;
		try {
			// Only the first selected client is used, and it must be an OmPaymentReceivedClient
			// for the cast to hold.
			payment = OmFactory.getInstance().loadOmPaymentReceived(
					((OmPaymentReceivedClient) getSelectedClients().get(0)).getPaymentReceivedId(), getClientTag());
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
			return;
		}
		Viewer viewer = getViewer();
		com.belrorex.plugin.finance.reglement.actions.CancelPayment action =
				new com.belrorex.plugin.finance.reglement.actions.CancelPayment(viewer);
		// Detaches the new action from the viewer's selection events, so only the event built on
		// the next line gives it its payment.
		viewer.removeSelectionChangedListener(action);
		action.selectionChanged(new SelectionChangedEvent(viewer, new StructuredSelection(payment)));
		action.run();
	}

	public boolean canEnableAction(IClient selectedClient) {
		// Enabled only when a viewer is set, since exec passes it to the reglement action.
		return getViewer() != null;
	}

	public List<Class> getSelectableCandidateClasses() {
		// Built on first call and reused afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmPaymentReceivedClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Cancel Payment";
	}

	public String getImageString() {
		return "icons/button_cancel.png";
	}
}
