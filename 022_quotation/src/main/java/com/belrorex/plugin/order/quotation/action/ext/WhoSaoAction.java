/*
 * Shows, for each selected order, buy-order detail or customer event, a message naming the
 * customer contact and the user recorded as having done Save As Order. Each selection is resolved
 * to its order, reloaded through OmFactory, and the user is looked up by order id through
 * EmpFactory. One information dialog opens per resolved order. canEnableAction resolves the order
 * the same way and enables only at or past the accepted-order status.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class WhoSaoAction extends ViewerActionAbstract {

	private static final Logger logger=Logger.getLogger(WhoSaoAction.class);

	/** The ID. */
	public static final String ID = WhoSaoAction.class.getCanonicalName();


	/** The Selectables. */
	private List<Class> selectables = null;
	/**
	 * Constructor.
	 * 
	 */
	public WhoSaoAction() {
		super(ID);
	}


	@Override
	protected void exec() {
		OmOrderClient order=null;
		try{
			for(IClient client:getSelectedClients()){
				// Reset on each pass, so a selection of an unsupported type does not reuse the
				// previous item's order.
				order=null;
				if(client instanceof OmOrderClient){
					order=(OmOrderClient) client;
				}
				else if(client instanceof OmBuyOrderDetailClient){
					order=((OmBuyOrderDetailClient)client).getOmOrder();
				}
				else if(client instanceof CustEventClient ){
					order=((CustEventClient)client).getOmOrder();
				}
				if(order!=null){
					//refresh
					order=OmFactory.getInstance().loadOmOrder(order.getOrderId(), getClientTag());
					EmpUserClient user=EmpFactory.getInstance().loadEmpUserSao(order.getOrderId(), getClientTag());
					String saoContact="Customer Contact "+order.getCustContact().getFirstName()+" "+order.getCustContact().getLastName()+"\n";
					String msg=null;
					// When no user is found, the message asks the user to report the order id.
					if(user==null){
						msg=saoContact+"the user who did Save As Order can't be defined.\n";
						msg=msg+"This is not normal.\nReport to IT Support OrderId:"+order.getOrderId();
					}
					else{
						msg=saoContact;
						msg=msg+user.getFirstName();
						// The last name is appended only when it differs from the first name.
						// First and last names both "A" give "A Did Save As Order".
						if(user.getFirstName().compareTo(user.getLastName())!=0){
							msg=msg+" "+user.getLastName();
						}
						msg=msg+" Did Save As Order";
					}
					MessageDialog.openInformation(getShell(), getText(), msg);
				}
			}
		}
		catch (Exception e) {
			// The try wraps the whole loop, so one failure stops the remaining selections. order
			// still holds the item being handled, or null, for the log and the dialog.
			logger.error("OrderId:"+(order!=null?order.getOrderId():null), e);
			MessageDialog.openError(getShell(), getText(),
					"The user who did Save As Order could not be shown for OrderId:"
					+(order!=null?order.getOrderId():null)+"\nRemaining selections were not processed.");
		}
	}


	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderClient order=null;
		try{
			if(selectedClient instanceof OmOrderClient){
				order=(OmOrderClient) selectedClient;
			}
			else if(selectedClient instanceof OmBuyOrderDetailClient){
				order=((OmBuyOrderDetailClient)selectedClient).getOmOrder();
			}
			else if(selectedClient instanceof CustEventClient ){
				order=((CustEventClient)selectedClient).getOmOrder();
			}
			// Unsupported types, and detail or event objects without an order, disable the action.
			if(order==null){
				return false;
			}
			if(order.getCurrentStatut().getOrderStatutId()>=
				LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId()){
				return true;
			}
			else{
				return false;
			}
		}
		catch (Exception e) {
			// Only the order id is logged here, without the exception.
			logger.error("OrderId:"+(order!=null?order.getOrderId():null));
			return false;
		}
	}


	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#getSelectableCandidateClasses()
	 */
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The three types listed match the ones exec and canEnableAction can resolve to an order.
		if(selectables==null){
			selectables=new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}
	@Override
	public String getMenuLabel() {
		return "Who SAO";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/USER_SMALL.png";
	}


	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
