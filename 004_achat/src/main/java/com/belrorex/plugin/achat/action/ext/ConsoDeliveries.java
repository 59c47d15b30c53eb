/*
 * Opens the delivery dialog for an order that contains at least one resource-consumption product,
 * then offers to force that order to full delivery. exec takes the first selected item, which may
 * be an order, order detail, buy order, buy order detail or customer event, and works out the
 * order from it. It reloads that order and scans its details for a product flagged as resource
 * consumption before showing the dialog. canEnableAction works out the order the same way but only
 * checks the order's status. getSelectableCandidateClasses lists the five accepted selection
 * types.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.dialog.OrderDeliveryDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ConsoDeliveries extends ViewerActionAbstract {

	public static final String ID = ConsoDeliveries.class.getCanonicalName();

	/**
	 * Accepted selection types, built on the first call to getSelectableCandidateClasses and
	 * reused after that.
	 */
	private List<Class> selectables = null;

	private static final Logger logger = Logger.getLogger(ConsoDeliveries.class);

	public ConsoDeliveries() {
		super(ID);
	}

	protected void exec() {

		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0) {
			return;
		}

		// Resolve the order from whichever kind of client is selected
		OmOrderClient order = null;

		// Only the first selected item is used. The type checks are separate ifs rather than
		// else-ifs, so a later matching branch overwrites any order set by an earlier one. A
		// failed lookup is logged and leaves order unchanged.
		if (selectedClients.get(0) instanceof OmBuyOrderDetailClient) {
			try {
				order = ((OmBuyOrderDetailClient) selectedClients.get(0)).getOmOrder();
			} catch (Exception e1) {
				logger.error(new StringBuilder("buyOrderDetailId:").append(((OmBuyOrderDetailClient) selectedClients.get(0)).getBuyOrderDetailId()).toString(), e1);
			}
		}

		if (selectedClients.get(0) instanceof OmBuyOrderClient) {
			try {
				OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(((OmBuyOrderClient) selectedClients.get(0)).getBuyOrderId(), getClientTag());
				// The order is taken from the first detail of the freshly loaded buy order. An
				// empty detail list throws here, which is caught and logged, so order stays null.
				order = bo.getOmBuyOrderDetails().get(0).getOmOrder();
			} catch (Exception e1) {
				logger.error(new StringBuilder("OmBuyOrderClient:").append(((OmBuyOrderClient) selectedClients.get(0)).getBuyOrderId()).toString(), e1);
			}
		}

		if (selectedClients.get(0) instanceof OmOrderDetailClient) {
			try {
				order = ((OmOrderDetailClient) selectedClients.get(0)).getOmOrder();
			} catch (Exception e1) {
				logger.error(new StringBuilder("OmOrderDetailClient:").append(((OmOrderDetailClient) selectedClients.get(0)).getOrderDetailId()).toString(), e1);
			}
		}

		if (selectedClients.get(0) instanceof OmOrderClient) {
			order = (OmOrderClient) selectedClients.get(0);
		}

		if (selectedClients.get(0) instanceof CustEventClient) {
			try {
				order = ((CustEventClient) selectedClients.get(0)).getOmOrder();
			} catch (FetchException e1) {
				logger.error(new StringBuilder("CustEventClient:").append(((CustEventClient) selectedClients.get(0)).getEventId()).toString(), e1);
			}
		}

		// If no order could be resolved, the action ends without showing any message.
		if (order == null) {
			return;
		}

		// Reload the order and check whether it holds a resource consumption product
		boolean hasConso = false;
		try {
			// The order is reloaded by id so the detail scan sees current data. If the reload or
			// the scan throws, hasConso stays false and the user gets the error dialog below.
			order = OmFactory.getInstance().loadOmOrder(order.getOrderId(), getClientTag());

			// The scan stops at the first detail whose catalog product has the
			// resource-consumption flag.
			for (OmOrderDetailClient od : order.getOmOrderDetails()) {
				if (od.getCatProductLocal().getCatProduct().isRessourceConsomation()) {
					hasConso = true;
					break;
				}

			}

		} catch (Exception e) {
			logger.error("",e);
		}

		if (!hasConso) {
			MessageDialog.openError(getShell(), "Error", "The Order does not contain any ressource consomation product");
		} else {

			// The dialog's openClient result replaces order. A null result ends the action without
			// the confirm prompt.
			order = (OmOrderClient) new OrderDeliveryDialog(Display.getDefault().getActiveShell(), true).openClient(order);

			if (order != null) {
				
				if(MessageDialog.openConfirm(getShell(), "Cloud Delivery", "Do you want to force this order to be fully delivered ?")){

					// The forced full delivery is recorded under the system user id from
					// UserContextSGS.
					OmFactory.getInstance().forceFullDeliveryCloudOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId());
				}
			}
		}
	}

	/**
	 * Resolves the order the same way exec does, then enables the action only when the order's
	 * current status id is at least the sourcing status id. For example, with a sourcing id of 5,
	 * a status of 4 disables the action and 5 or 6 enables it. Any exception is logged and the
	 * action stays disabled.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {

		OmOrderClient order = null;

		try {

			if (selectedClient instanceof OmBuyOrderDetailClient) {
				order = ((OmBuyOrderDetailClient) selectedClient).getOmOrder();
			}

			if (selectedClient instanceof OmBuyOrderClient) {
				// A selected buy order is loaded through OmFactory on every enablement check.
				OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(((OmBuyOrderClient) selectedClient).getBuyOrderId(), getClientTag());
				order = bo.getOmBuyOrderDetails().get(0).getOmOrder();
			}

			if (selectedClient instanceof OmOrderClient) {
				order = (OmOrderClient) selectedClient;
			}

			if (selectedClient instanceof OmOrderDetailClient) {
				order = ((OmOrderDetailClient) selectedClient).getOmOrder();
			}
			if (selectedClient instanceof CustEventClient) {
				order = ((CustEventClient) selectedClient).getOmOrder();
			}

			if (order != null) {

				if (order.getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId()) {

					return true;
				}

			}
		} catch (Exception e) {
			logger.error(new StringBuilder("selectedClientClass:").append(selectedClient.getClass()).append(" selectedClientKey:").append(selectedClient.getKey()).toString(), e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {

		if (selectables == null) {

			selectables = new ArrayList<>();
			selectables.add(OmOrderClient.class);
			selectables.add(OmOrderDetailClient.class);
			selectables.add(OmBuyOrderClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(CustEventClient.class);

		}

		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Conso Delivery";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELIVERED_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
