/*
 * Does the same as the plain consumption-delivery action, with one extra step before the delivery
 * dialog opens. It first loads every buy order linked to the order. On each buy order detail whose
 * product is flagged as resource consumption, it sets the ordered and supplier-confirmed
 * quantities to zero. It then saves each buy order. Order resolution from the first selected item,
 * the enablement status check and the accepted selection types work exactly as in the plain
 * action.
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

public class ConsoDeliveriesResetQtyAction extends ViewerActionAbstract {

	public static final String ID = ConsoDeliveriesResetQtyAction.class.getCanonicalName();

	/**
	 * Accepted selection types, filled on the first call to getSelectableCandidateClasses and
	 * returned unchanged after that.
	 */
	private List<Class> selectables = null;

	private static final Logger logger = Logger.getLogger(ConsoDeliveriesResetQtyAction.class);

	public ConsoDeliveriesResetQtyAction() {
		super(ID);
	}

	protected void exec() {

		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0) {
			return;
		}

		// Resolve the order from whichever kind of client is selected
		OmOrderClient order = null;

		// Only the first selected item counts. The separate if blocks mean a later matching type
		// overwrites the order chosen earlier. A failed lookup is logged and keeps the previous
		// value.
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
				// The order comes from the first detail of the reloaded buy order. With no details
				// this throws, the error is logged, and order stays null.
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

		// With no resolvable order the action stops silently.
		if (order == null) {
			return;
		}

		// Reload the order and check whether it holds a resource consumption product
		boolean hasConso = false;
		try {
			// Reloading by order id gives fresh details to scan. A failure leaves hasConso false,
			// which leads to the error dialog.
			order = OmFactory.getInstance().loadOmOrder(order.getOrderId(), getClientTag());

			for (OmOrderDetailClient od : order.getOmOrderDetails()) {
				if (od.getCatProductLocal().getCatProduct().isRessourceConsomation()) {
					hasConso = true;
					break;
				}

			}

		} catch (Exception e) {
			logger.error("",e);
		}

		// The quantity reset, the saves and the delivery dialog all run only when the scan found
		// at least one resource-consumption detail.
		if (hasConso) {
			// set consumption quantities to 0 and save each buy order
			List<OmBuyOrderClient> mylist = OmFactory.getInstance().loadOmBuyOrderDetails4Order(order.getOrderId(), getClientTag());
			for (OmBuyOrderClient bo : mylist) {
				try {
					List<OmBuyOrderDetailClient> myliste = bo.getOmBuyOrderDetails();
					for (OmBuyOrderDetailClient detail : myliste) {
						if (detail.getCatProductLocal().getCatProduct().isRessourceConsomation()) {
							// Both the ordered quantity and the supplier-confirmed quantity are
							// zeroed, but only on details whose product has the
							// resource-consumption flag.
							detail.setQuantityOrdered(0l);
							detail.setQuantitySupplierConfirmed(0l);
						}
					}
				} catch (FetchException e) {
					logger.error(new StringBuilder("OmBuyOrderClient:").append(bo.getBuyOrderId()).toString(), e);
					// A FetchException while reading this buy order's details skips its save, and
					// the loop moves on to the next buy order.
					continue;
				}
				// Each buy order that reached this point is saved, whether or not any of its
				// details were changed.
				bo = OmFactory.getInstance().saveOmBuyOrder(bo, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
			}

			// The delivery dialog opens only after every buy order has been processed. A null
			// result from openClient skips the confirm prompt.
			order = (OmOrderClient) new OrderDeliveryDialog(Display.getDefault().getActiveShell(), true).openClient(order);

			if (order != null) {
				
				if(MessageDialog.openConfirm(getShell(), "Cloud Delivery", "Do you want to force this order to be fully delivered ?")){

					// The forced full delivery runs under the system user id.
					OmFactory.getInstance().forceFullDeliveryCloudOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId());
				}
			}

		} else {
			MessageDialog.openError(getShell(), "Error", "The Order does not contain any ressource consomation product");
		}
	}

	/**
	 * Enabled only when the resolved order's current status id is at least the sourcing status id.
	 * For example, with a sourcing id of 5, status 4 is refused and 5 is accepted. Any exception
	 * during resolution is logged and the result is false.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {

		OmOrderClient order = null;

		try {

			if (selectedClient instanceof OmBuyOrderDetailClient) {
				order = ((OmBuyOrderDetailClient) selectedClient).getOmOrder();
			}

			if (selectedClient instanceof OmBuyOrderClient) {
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
		return "Conso Delivery and Reset Quantities";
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
