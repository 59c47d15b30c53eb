/*
 * Opens the delivery dialog for the order behind the first selected item, which may be an order,
 * an order detail, a buy order, a buy order detail or a customer event. exec resolves that order
 * by the item's type and returns silently when none is found. canEnableAction enables buy orders
 * and buy order details without checks, and enables the other types only when their order's status
 * id is at or past the sourcing status id.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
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
import org.eclipse.swt.widgets.Display;

public class ViewOrderDeliveries extends ViewerActionAbstract {

	public final static String ID=ViewOrderDeliveries.class.getCanonicalName();
	private List<Class> selectables=null;
	private static final Logger logger = Logger.getLogger(ViewOrderDeliveries.class);
	public ViewOrderDeliveries() {
		super(ID);
	}
	

	@Override
	protected void exec() {
		List<IClient> selectedClients= getSelectedClients();
		// An empty or null selection does nothing; only the first selected item is used after
		// this.
		if(selectedClients==null||selectedClients.size()<=0){
			return;
		}
		OmOrderClient order = null;
		// Each branch below tests the same first item; a fetch failure is logged and leaves order
		// null, which ends exec quietly.
		if(selectedClients.get(0) instanceof OmBuyOrderDetailClient){
			try{
				order =  ((OmBuyOrderDetailClient) selectedClients.get(0)).getOmOrder();
			}catch(Exception e){
				logger.error("buyOrderDetailId:"+((OmBuyOrderDetailClient) selectedClients.get(0)).getBuyOrderDetailId(), e);
			}
		}
		if(selectedClients.get(0) instanceof OmBuyOrderClient){
			try{
				OmBuyOrderClient bo = ((OmBuyOrderClient) selectedClients.get(0));
				// A buy order with no details resolves to no order; otherwise the first detail's
				// order is used and any other details are ignored.
				if(bo.getOmBuyOrderDetails()!=null&&!bo.getOmBuyOrderDetails().isEmpty()){
					order =  bo.getOmBuyOrderDetails().get(0).getOmOrder();
				}
			}catch(Exception e){
				logger.error("OmBuyOrderClient:"+((OmBuyOrderClient) selectedClients.get(0)).getBuyOrderId(), e);
			}
		}
		if(selectedClients.get(0) instanceof OmOrderDetailClient){
			try{
				order =  ((OmOrderDetailClient) selectedClients.get(0)).getOmOrder();
			}catch(Exception e){
				logger.error("OmOrderDetailClient:"+((OmOrderDetailClient) selectedClients.get(0)).getOrderDetailId(), e);
			}
		}
		if(selectedClients.get(0) instanceof OmOrderClient){
			order =  ((OmOrderClient) selectedClients.get(0));
		}
		if(selectedClients.get(0) instanceof CustEventClient){
			try {
				order =  ((CustEventClient) selectedClients.get(0)).getOmOrder();
			} catch (FetchException e) {
				logger.error("CustEventClient:"+((CustEventClient) selectedClients.get(0)).getEventId(), e);
			}
		}
		// Reached with null when no branch matched or a fetch failed, so no dialog opens.
		if(order==null){
			return;
		}
		new OrderDeliveryDialog(Display.getDefault().getActiveShell(),false).openClient(order);

	}

	@Override
	public boolean canEnableAction(IClient selectedClient){
		
		try{
			// These two types are enabled without checking any order status, though exec may still
			// find no order for them.
			if( selectedClient instanceof OmBuyOrderDetailClient||
				selectedClient instanceof OmBuyOrderClient){
				return true;
			}
			OmOrderClient order= null;
			if(selectedClient instanceof OmOrderClient){
				order = ((OmOrderClient) selectedClient);
			}
			if(selectedClient instanceof OmOrderDetailClient){
				order =  ((OmOrderDetailClient) selectedClient).getOmOrder();
			}
			if(selectedClient instanceof CustEventClient){
				order =  ((CustEventClient) selectedClient).getOmOrder();
			}
			// only orders that have reached sourcing can have deliveries
			if(order!=null&&order.getCurrentStatut().getOrderStatutId()>=LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId()){
				return true;
			}
			return false;
		}catch(FetchException e){
			logger.error("selectedClientClass:"+selectedClient.getClass()+" selectedClientKey:"+selectedClient.getKey(), e);
			return false;
		}
	}



	@Override
	public List<Class> getSelectableCandidateClasses(){
		// Lists every type that exec can resolve to an order.
		if(selectables==null){
			selectables = new ArrayList();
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
		return "Delivery";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELIVERY_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}



}
