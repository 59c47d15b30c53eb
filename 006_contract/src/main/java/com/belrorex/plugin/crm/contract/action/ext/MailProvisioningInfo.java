/*
 * Sends a provisioning mail through OmFactory for each selected order or customer event after one
 * confirmation that lists their document references. getOrder turns each selection into an order.
 * canEnableAction enables the action only when CommonCode allows the order action, the order
 * status is at or past the accepted status, and the order's product type names include the cloud
 * or the CPP product type name.
 */
package com.belrorex.plugin.crm.contract.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.tools.CommonCode;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class MailProvisioningInfo extends ViewerActionAbstract {


	private final Logger logger = Logger.getLogger(MailProvisioningInfo.class);

	public static final String ID = MailProvisioningInfo.class.getCanonicalName() ;

	public MailProvisioningInfo() {
		super(ID);
	}

	protected void exec() {
		String result = "Are you sure you want to generate a provisioning ticket for order:\n";
		for (IClient client : getSelectedClients()) {
			OmOrderClient order = getOrder(client);
			// Selections that give no order are left out of the confirmation text.
			if (order != null) {
				result += ( order.getDocRef() + "\n");
			}
		}
		if (MessageDialog.openConfirm(getShell(), "Confirm", result ) == false) {
			return;
		}

			// This loop runs only after confirmation, once per selected client, in selection
			// order.
			for (IClient client : getSelectedClients()) {
				OmOrderClient order = getOrder(client);
				OmFactory.getInstance().mailSupport(order.getOrderId());
			}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		OmOrderClient order = getOrder(selectedClient);
		long oId = 0;
		try {
			if (order == null) {
				return false ;
			}
			oId = order.getOrderId();
			boolean result = CommonCode.allowedOrderAction(order);
			// All three conditions must hold, and the names are compared against the cloud and CPP
			// product type names returned by LuFactory.
			return result &&
					(order.getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId() &&
					 (order.getProductTypeNames().contains(LuFactory.getInstance().getCloudProductType().getName()) ||
					  order.getProductTypeNames().contains(LuFactory.getInstance().getCPPProductType().getName()) ));

		} catch (Exception e) {
			// The log carries the order id, which is 0 if it was not yet read, together with the
			// viewer class.
			logger.error("OrderId:" + oId + " viewer:" + getViewer().getClass().getCanonicalName() , e);
			return false;
		}
	}

	/**
	 * Events give their order and other clients are cast to an order; a null selection returns
	 * null, and any failure is logged and returns null.
	 */
	private OmOrderClient getOrder(IClient selectedClient) {
		OmOrderClient order = null;
		if (selectedClient != null) {
			try {
				if (selectedClient instanceof CustEventClient) {
					order = ((CustEventClient) selectedClient).getOmOrder();
				} else {
					order = (OmOrderClient) selectedClient;
				}
			} catch (Exception e) {
				logger.error("" , e);				
			}
		}
		return order;
	}

	private List<Class> selectables = null ;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Mail Provisioning Infos";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MAIL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
