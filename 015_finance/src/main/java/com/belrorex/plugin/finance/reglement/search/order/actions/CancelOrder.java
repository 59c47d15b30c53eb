/*
 * Cancels one or more orders after a confirmation that lists their document references and a
 * prompt for one reason. Each order is selected either directly or through a customer event that
 * carries it. canEnableAction decides from the numeric status id and, for some statuses, from
 * whether a buy-order detail exists. Every selected order gets the same reason, and each
 * cancellation fails on its own without stopping the others.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class CancelOrder extends ViewerActionAbstract {

	public static final String ID = CancelOrder.class.getCanonicalName();
	private List<Class> selectables = new ArrayList<Class>();
	private static final Logger logger = Logger.getLogger(CancelOrder.class);
	public CancelOrder() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders") ;
	}

	@Override
	protected void exec() {
		String order = "";
		final String thisOrder;
		try {
			// A selected client that is not an OmOrderClient is cast to CustEventClient, matching
			// the two selectable classes. Each document reference gets a trailing space, e.g. "A1
			// B2 ".
			for (IClient iclient : this.getSelectedClients()) {
				if (iclient instanceof OmOrderClient)
				 order += ((OmOrderClient)iclient).getDocRef()+" ";
				else
				 order += ((CustEventClient)iclient).getOmOrder().getDocRef()+" ";
				
			}
			// More than one selected client switches the wording to the plural form, and a single
			// client gives "this order".
			thisOrder = "th"+(this.getSelectedClients().size() >1 ? "eses orders":"is order");
			if (MessageDialog.openConfirm(this.getShell(), "Confirm",
					"Are you sure you want to cancel "+thisOrder+" :"+order)) {
			
			 InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Reason :" , "please enter the reason for canceling "+thisOrder
		 				, "", new IInputValidator(){

			 					@Override
			 					public String isValid(String newText) {
			 						if (newText.length()>255) return "This field is limited to 255 chars";
			 						else return null;
			 					}});
			 		// The reason entered once is passed to cancelOrder for every selected client,
			 		// in selection order.
			 		if (dialog.open() == Window.OK){
			 			for (IClient iclient : this.getSelectedClients()) {
							if (iclient instanceof OmOrderClient)
								cancelOrder(dialog.getValue(), (OmOrderClient) iclient);
							else
								cancelOrder(dialog.getValue(), ((CustEventClient)iclient).getOmOrder()); 

						}
			 		}
			}
		}catch (Exception e){ 
			// An exception while collecting references happens before the confirmation, so no
			// order is cancelled and the error is only logged.
			logger.error("",e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderClient selection = null;
		try {
	  		if (selectedClient instanceof OmOrderClient)
	  			 selection = (OmOrderClient)selectedClient;
	  		else
	  			 selection = ((CustEventClient)selectedClient).getOmOrder();
		
		   // A customer event that carries no order disables the action.
		   if (selection == null) return false ;
		   long curStatut = selection.getCurrentStatut().getOrderStatutId();
		 // This relies on the order of status ids. From accepted up to, but not including,
		 // sourcing the action is enabled at once, and invoicing or later disables it. Any other
		 // status, including one between sourcing and invoicing, is enabled only when no buy-order
		 // detail exists for the order.
		 if (   curStatut >= LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId() &&
		        curStatut < LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId() )
			 return true;
		 //invoicing status or later
		 if ( curStatut >= LuFactory.getInstance().getInvoicingOrderStatus().getOrderStatutId() )  
			 return false; 
		//status purchase on the way or waiting for customers checking purchase
		 if  (OmFactory.getInstance().hasOrderBuyOrderDetail(selection.getOrderId())) 
			 return false ;
		 
		} catch (Exception e) { logger.error("",e); return false;}
		 return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables.isEmpty()) {
			this.selectables.add(CustEventClient.class) ;
			this.selectables.add(OmOrderClient.class) ;
		}
		return this.selectables ;
	}

	@Override
	public String getMenuLabel() {
		return "Cancel Order" ;
	}

	@Override
	public boolean isDirtyControled() { return false; }

	@Override
	public String getImageString() { return "icons/SMALL/CANCEL_SMALL.png" ; }

	
	private void cancelOrder(String reason, final OmOrderClient selection) {
		try {
			// A failure is logged and reported, and the remaining selected orders are still cancelled.
			OmFactory.getInstance().cancelOrder(selection.getOrderId(), UserContextSGS.getInstance().getSystemUserId(), reason);
		} catch (Exception e) {
			logger.error("",e);
			// One error dialog opens for each order that fails, so several failures mean several
			// dialogs in a row.
			MessageDialog.openError(this.getShell(), "Error", "An order could not be cancelled.");
		}
	}

}
