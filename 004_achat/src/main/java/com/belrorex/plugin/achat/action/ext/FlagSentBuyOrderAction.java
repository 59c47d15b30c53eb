/*
 * Adds a viewer action that marks selected buy orders as ready for work in progress and then
 * advances their linked orders. canEnableAction allows it only for buy orders whose product type
 * the user may execute and whose status equals the ready-to-print status. exec flags each buy
 * order and gathers the orders behind its detail lines. It then saves the buy order, and only
 * after that runs the workflow for each gathered order from that order's current status.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class FlagSentBuyOrderAction extends ViewerActionAbstract
{
	
	public static final String ID = FlagSentBuyOrderAction.class.getCanonicalName();
	
	private final static Logger logger = Logger.getLogger(FlagSentBuyOrderAction.class);
	private List<Class> selectables = null;
	
	public FlagSentBuyOrderAction() {
		super(ID);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void exec() 
	{
		List<IClient> selectedClients = getSelectedClients();
		for(IClient selected : selectedClients)
		{
			OmBuyOrderClient buyOrder;
			// Selections are cast directly; getSelectableCandidateClasses lists only
			// OmBuyOrderClient.
			buyOrder = (OmBuyOrderClient) selected;
			// The flag is set in memory here and stored by saveOmBuyOrder below.
			buyOrder.setReady4Wip(true);
			// A HashSet, so an order referenced by several detail lines is run through the
			// workflow once, as far as its equals and hashCode treat the entries as the same.
			Set<OmOrderClient> orders = new HashSet<OmOrderClient>();
			try 
			{
				for(OmBuyOrderDetailClient bod : buyOrder.getOmBuyOrderDetails())
				{
					orders.add(bod.getOmOrder());
				}
			} catch (FetchException e) {
				// A fetch failure ends exec: this buy order is not saved and later selections are
				// not processed.
				logger.error("",e);
				return;
			}
			// Saving comes before the workflow runs, so the flag is stored before any order's
			// workflow starts.
			OmFactory.getInstance().saveOmBuyOrder(buyOrder, 
					UserContextSGS.getInstance().getSystemUserId(), 
					0, 
					ClientPoolTagger.getInstance().getGenericTag());
			
			int i=0;
			for(OmOrderClient order : orders)
			{
				i++;
				logger.debug(i+" sourcing orderId:"+order.getOrderId());	
				try 
				{
					// Each order starts from its own current status id. A failure is logged and
					// the next order is still run.
					OmFactory.getInstance().runWorkflow(order.getCurrentStatut().getOrderStatutId(),
							order.getOrderId(), 
							UserContextSGS.getInstance().getSystemUserId());
				} catch (FetchException e) {
					logger.error("",e);
				}
			}
		}
		
	}	
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try 
		{
			// The permission key is LuProductTypeClient's canonical name, a dot, then the product
			// type name, e.g. com.belrorex.data.lu.LuProductTypeClient.<name>.
			boolean allowedRecord = UserContextSGS.getInstance().canExecuteComponent(
	    			LuProductTypeClient.class.getCanonicalName()
	    			+"."+((OmBuyOrderClient)selectedClient).getLuProductType().getName());
			
			// The status must equal the ready-to-print status. Any exception, including a failed
			// cast, disables the action.
			if(allowedRecord 
					&& ((Object)((OmBuyOrderClient)selectedClient).getCurrentStatut()).equals(
							LuFactory.getInstance().getBuyOrderStatutReadyToPrint())
						)
				return true;
			return false;
		} catch (Exception e) {
			logger.error("",e);
			return false;
		} 
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables==null)
		{
			selectables = new ArrayList<Class>();
			selectables.add(OmBuyOrderClient.class);
		}
		return selectables;
	}


	@Override
	public String getMenuLabel() {
		return "Flag As Sent";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MAIL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}	
	
}
