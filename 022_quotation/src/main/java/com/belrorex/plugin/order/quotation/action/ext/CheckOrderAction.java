/*
 * Re-processes orders from their buy orders and invoices. exec goes through every selected client
 * and finds an order either directly or as a contract's ongoing order. It asks for confirmation on
 * each order before calling computeChangedOrder. canEnableAction finds the order the same way and
 * enables the action only at or beyond the sourcing status.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CheckOrderAction extends ViewerActionAbstract {

	private final static Logger logger = Logger.getLogger(CheckOrderAction.class);
	public final static String ID = CheckOrderAction.class.getCanonicalName();
	
	private List<Class> selectables = null;
	
	public CheckOrderAction() {
		super(ID);
	}

	
	@Override
	protected void exec() {
		
		OmOrderClient order = null;
		
		try {
			
			for (IClient client : getSelectedClients()) {
				// The reset stops a client with no order from reusing the previous client's order.
				// It also makes the catch block log the order being handled when the error
				// occurred.
				order = null;
				
				if (client instanceof OmOrderClient)
					order = (OmOrderClient) client;
				else if (client instanceof CustContractClient)
					order = ((CustContractClient)client).getOngoingOrder();
				
				// The user confirms each order separately. Declining skips only that order, and
				// the completion message is still shown at the end.
				if (order != null  && MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), getText(), "Are you sure you want to re process this order from BuyOrders and Invoices ?"))
					OmFactory.getInstance().computeChangedOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId(), false);
				
			}
			
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), getText(), "Process Complete.");
			
		} catch (Exception e) {
			// An exception stops the loop and skips the completion message. The order id and the
			// exception are logged, and the user is told the process stopped.
			logger.error("OrderId:" + (order != null ? order.getOrderId() : null), e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(), getText(), "Process stopped on an error; remaining orders were not processed.");
		}

	}

	public boolean canEnableAction(IClient selectedClient) {
		
		OmOrderClient order = null;
		
		try {
			
			if (selectedClient instanceof OmOrderClient)
				order = (OmOrderClient) selectedClient;
			else if (selectedClient instanceof CustContractClient)
				order = ((CustContractClient)selectedClient).getOngoingOrder();
				
			if (order == null ) 
				return false;
			
			// If the sourcing status id were 5, an order at 5 or above would enable the action and
			// one at 4 would not.
			if (order.getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId())
				return true;
			else
				return false;
			
		} catch (Exception e) {
			// Only the order id is logged here, not the exception itself.
			logger.error("OrderId:" + (order != null ? order.getOrderId() : null));
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(CustContractClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Check Order";
	}
	
	@Override
	public String getImageString() { return "icons/SMALL/CHECK_ORDER_SMALL.png";}

	public boolean isDirtyControled() {
		return false;
	}

}
