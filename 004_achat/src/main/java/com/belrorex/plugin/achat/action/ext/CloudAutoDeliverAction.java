/*
 * Forces full delivery of Cloud or CostPerPage orders in supplying status, chosen directly or
 * through a buy order or buy order line. exec gathers the distinct orders from the selection,
 * lists their references in one confirmation, and then calls deliver for each order. deliver
 * checks the product and status conditions again and logs failures per order, so one failing order
 * does not stop the others.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class CloudAutoDeliverAction extends ViewerActionAbstract {

	public static final String ID = CloudAutoDeliverAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CloudAutoDeliverAction.class);

	private List<Class> selectables = null;

	public CloudAutoDeliverAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		try{
			// A set, so an order reached through several selected items is listed and delivered
			// only once.
			Set<OmOrderClient> orders = new HashSet<>();
			String confirm = "Are you sure you want to auto deliver following order(s) :\n";
			for(IClient selected : this.getSelectedClients()){
				if( selected instanceof OmOrderClient ){
					orders.add((OmOrderClient) selected);
				}
				// For a buy order, the parent order of each of its lines is added.
				if( selected instanceof OmBuyOrderClient ){
					List<OmOrderClient> ordersToDeliver = new ArrayList<>();
					for( OmBuyOrderDetailClient bod : ((OmBuyOrderClient)selected).getOmBuyOrderDetails() ){
						if( !ordersToDeliver.contains(bod.getOmOrder()) )
							orders.add(bod.getOmOrder());
					}
				}
				if( selected instanceof OmBuyOrderDetailClient ){
					orders.add(( (OmBuyOrderDetailClient)selected ).getOmOrder());
				}
			}
			for( OmOrderClient order : orders )
				confirm += order.getDocRef()+"\n";
			confirm += "\nThis will force all quantity delivered to be equal to order quantities.\n"
					  +"And then invoicing will be fired.";
				
			boolean isOK = MessageDialog.openConfirm(getShell(),
					"CONFIRM",confirm);
			// Declining the confirmation leaves every order untouched.
			if( !isOK ) return;
			for( OmOrderClient order : orders )
				deliver( order );

		}catch (Exception e) {
			logger.error("", e);
		}


	}

	private void deliver( OmOrderClient order ){
		try{
			// The check is repeated here because orders reached through buy orders were never
			// tested for their products or status. Orders that don't match are skipped without a
			// message.
			if( (OmFactory.orderContainsCloudProduct(order) || OmFactory.orderContainsCppProduct(order)) && order.getCurrentStatut().equals(LuFactory.getInstance().getSupplyingOrderStatus()) )
				OmFactory.getInstance().forceFullDeliveryCloudOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId());
		}catch (Exception e) {
			logger.error( "orderId:"+order.getOrderId() , e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try{
			// An order is enabled only when it holds a Cloud or CostPerPage product and is in
			// supplying status.
			if( selectedClient instanceof OmOrderClient ){
				if( OmFactory.orderContainsCloudProduct((OmOrderClient)selectedClient) || OmFactory.orderContainsCppProduct((OmOrderClient)selectedClient) ){
					if( ((OmOrderClient)selectedClient).getCurrentStatut().equals(LuFactory.getInstance().getSupplyingOrderStatus())  )
						return true;
				}
			}else if( selectedClient instanceof OmBuyOrderClient ){
				// A buy order whose product type id is 1 is never eligible. Otherwise its status
				// must be sent-to-supplier or supplier-received.
				if( ((OmBuyOrderClient)selectedClient).getLuProductType().getProductTypeId().equals(1L) )
					return false;
				if( ((OmBuyOrderClient)selectedClient).getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutSentToSupplier()) 
					|| ((OmBuyOrderClient)selectedClient).getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutSupplierReceived()) )
					return true;
					
			}else if( selectedClient instanceof OmBuyOrderDetailClient ){
				// A buy order line follows the same product type rule, but accepts its buy order
				// in sent-to-supplier, ready-to-source or ready-to-print status.
				if( ((OmBuyOrderDetailClient)selectedClient).getOmBuyOrder().getLuProductType().getProductTypeId().equals(1L) )
					return false;
				if( ((OmBuyOrderDetailClient)selectedClient).getOmBuyOrder().getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutSentToSupplier()) 
					|| ((OmBuyOrderDetailClient)selectedClient).getOmBuyOrder().getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToSource()) 
					|| ((OmBuyOrderDetailClient)selectedClient).getOmBuyOrder().getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToPrint()) )
					return true;
					
			}

		}catch( Exception e ){
			logger.error("", e);
		}
		// Any other selection type, or an exception during the checks, disables the action.
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built on the first call and cached; the list holds the three selectable types.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(OmBuyOrderClient.class);
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Cloud Auto Deliver";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELIVERED_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}

}
