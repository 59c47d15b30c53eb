/*
 * Decides whether the "Add Contract" entry is enabled for a selected order or customer event,
 * while running it only shows a message that contracts are generated after full order delivery.
 * canEnableAction turns the selection into an order through getOrder and reloads that order by id.
 * It then enables the action only when the user may execute at least one detail's product type,
 * the order has reached the accepted status, the order holds a cloud or CPP product and no
 * contract exists for it yet. Any exception during these checks disables the action.
 */
package com.belrorex.plugin.crm.contract.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class AddContract extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(AddContract.class);

	public static final String ID =  AddContract.class.getCanonicalName() ;

	public AddContract() {
		super(ID);
	}

	/**
	 * No contract is created here; the dialog is the whole effect of running the action.
	 */
	protected void exec() {

		MessageDialog.openInformation(getShell(), "No Thanks" , "The contract is now auto generated\nafter order full delivery");
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		OmOrderClient order = getOrder(selectedClient);
		long oId = 0;
		try {
			// An order whose details are not fetched is rejected before any reload takes place.
			if ((order == null) || (!order.isOmOrderDetailsFetched())) {
				return false;
			}

			oId = order.getOrderId();

			boolean allowed = false;
			order = null;

			// The order is reloaded by id under this action's client tag, and every later check
			// reads the reloaded copy rather than the selected object.
			order = OmFactory.getInstance().loadOmOrder(oId , this.getClientTag());


			// The loop stops at the first detail whose product type the user may execute, and
			// details with an unfetched product type are skipped, so details A (unfetched) and B
			// (permitted) give true.
			for (OmOrderDetailClient detail : order.getOmOrderDetails()) {
				if (!detail.getCatProductLocal().getCatProduct().isLuProductTypeFetched()){
					allowed = false;
					continue;
				}
				// The permission key is the canonical name of LuProductTypeClient, a dot, then the
				// product type name.
				if (UserContextSGS.getInstance().canExecuteComponent(LuProductTypeClient.class.getCanonicalName() + "." + detail.getCatProductLocal().getCatProduct().getLuProductType().getName() )){
					allowed = true;
					break ;
				}
			}

			if (!allowed) {
				return false;
			}

			// Status ids are compared as numbers, so any id at or above the accepted status id
			// passes.
			if (order.getCurrentStatut().getOrderStatutId() < LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId())
				{
					return false;
				}


			if ( OmFactory.orderContainsCloudProduct(order) == false &&
				 OmFactory.orderContainsCppProduct(order) == false ){
				return false;
			}
			return !CustFactory.getInstance().isContractGenerated4Order(order.getOrderId());
	
		} catch (Exception e) {			
			// oId is still 0 here if the failure came before the order id was read.
			logger.error(Convertion.debugMsg("OrderId", oId), e);
			return false;
		}
	}

	/**
	 * A CustEventClient gives its order and any other client is cast to OmOrderClient; a null
	 * selection gives null, and a failing cast or lookup is logged and also gives null.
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
		// The list is built on the first call and reused afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Contract";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_CONTRACT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
