/*
 * Recomputes the secured-payment flag for orders that are selected directly or reached from a
 * selected received payment through its payment maps. exec gathers distinct orders, calls
 * checkOrderPaiement for each and shows all results in one information dialog, one line per order.
 * checkOrderPaiement asks the factory for the update only when the reloaded order is fully paid,
 * then reloads it again to report the flag.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CheckPayment extends ViewerActionAbstract {

	private static final Logger logger = Logger.getLogger(CheckPayment.class) ;
	public static final String ID = CheckPayment.class.getCanonicalName() ;
	private long orderStatusCancel;
	private List<Class> selectables = new ArrayList<Class>() ;

	public CheckPayment() {
		super(ID);
		this.orderStatusCancel = LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId();
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders") ;
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveDeposit") ;
	}

	@Override
	protected void exec() {
		String workLog = "";
		List<OmOrderClient> orders = new ArrayList<OmOrderClient> ();
		// contains drops duplicates, so an order that is both selected and mapped, or mapped by
		// two payments, is checked only once, as decided by its equals.
		for(IClient selected:this.getSelectedClients()) {
			if( selected instanceof OmOrderClient){
				if (!orders.contains((OmOrderClient)selected))
					 orders.add((OmOrderClient)selected);
			}
			else
				if (selected instanceof OmPaymentReceivedClient){
					// The maps are loaded with this action's client tag. If reading an order from
					// them fails, the error is logged and the orders collected so far are kept.
					List<OmPaymentMapClient> maps = OmFactory.getInstance().loadOmPaymentMapsForPayment(((OmPaymentReceivedClient)selected).getPaymentReceivedId(), this.getClientTag());
					try {
						for(OmPaymentMapClient map : maps){
							if (!orders.contains(map.getOmOrder()))
								orders.add(map.getOmOrder());
						}
					} catch (Exception e) { logger.error("",e);}
				}
		}

		for(OmOrderClient order: orders)
		workLog += checkOrderPaiement(order) + "\n";
		// Each checked order adds at least a newline, so the log is empty only when no order was
		// collected.
		if(workLog.isEmpty()) workLog +="Nothing done. No payment link found.";
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Information",workLog);
	}

	private String checkOrderPaiement(OmOrderClient order){
		String log = "";
        try{
        	// The order is reloaded before and after the update, and the flags are read from the
        	// reloaded instance.
        	order = OmFactory.getInstance().loadOmOrder(order.getOrderId(), this.getClientTag());
			// Example: a fully paid order whose update succeeds logs "Order <ref> fully paid, and
			// secured.", while an order that is not fully paid skips the update.
			if (order.isAllPaid()){
				OmFactory.getInstance().updateOrderSecuredPayment(UserContextSGS.getInstance().getSystemUserId(), order.getOrderId());
				order = OmFactory.getInstance().loadOmOrder(order.getOrderId(), this.getClientTag());
				log = "Order "+order.getDocRef()+" fully paid, ";
				if (order.isSecuredPayment()) log += "and secured.";
				else log += "but not secured.";
			}
			else
				log = "After payment update the order "+order.getDocRef()+" is not fully paid, then not secured.";
		  }catch (Exception e) {
			  // If the first reload throws, order still points to the selected instance, and its
			  // document reference is the one reported.
			  log = "Cannot Update order "+order.getDocRef();
			  logger.error("",e);
		  }
        return log;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Only OmOrderClient selections are checked for the canceled status. Received payments and
		// FetchExceptions both leave the action enabled.
		if( selectedClient instanceof OmOrderClient){
		OmOrderClient selection = (OmOrderClient) selectedClient;
		try{
			if (!selection.getCurrentStatut().getOrderStatutId().equals(this.orderStatusCancel)) return true;
			return false;
		}catch(FetchException e){
			logger.error("",e);
			return true;
		}}
		return true;

	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables.isEmpty()) {
			this.selectables.add(OmOrderClient.class) ;
			this.selectables.add(OmPaymentReceivedClient.class) ;
		}
		return this.selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Check Payment";
	}

	@Override
	public boolean isDirtyControled() { return false; }

	@Override
	public String getImageString() { return "icons/SMALL/RADAR_SMALL.png"; }

}
