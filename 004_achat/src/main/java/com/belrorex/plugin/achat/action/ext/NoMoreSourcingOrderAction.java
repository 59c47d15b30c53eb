/*
 * Adds a viewer action that stops sourcing for selected orders by having OmFactory flag each one
 * fully delivered, which the confirmation text warns leads to invoicing. It is enabled for orders
 * that CommonCode.allowedOrderAction accepts and that are not in work in progress.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.CommonCode;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class NoMoreSourcingOrderAction extends ViewerActionAbstract 
{	 
	private final static Logger logger = Logger.getLogger(NoMoreSourcingOrderAction.class);
	public static final String ID = NoMoreSourcingOrderAction.class.getCanonicalName();
	
	private List<Class> selectables = null;
	


	public NoMoreSourcingOrderAction() {
		super(ID);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void exec() 
	{
		List<IClient> selectedClients = getSelectedClients();
		// Each selected order gets its own confirmation, so the user can accept some and decline
		// others. A declined order is left unchanged.
		for(IClient selected : selectedClients)
		{
			OmOrderClient input = (OmOrderClient) selected;
			// The order's document reference goes into the prompt so the user can tell which order
			// each dialog concerns.
			String message = "Are you sure you want to stop sourcing order "+input.getDocRef()+" This will flag the order full delivered\n" +
							 "and it will be invoiced !";
			
			if(MessageDialog.openConfirm(
					Display.getCurrent().getActiveShell(), 
					"Confirm", 
					message))
			{
				// Only the order id and the system user id are passed to the factory.
				OmFactory.getInstance().flagAllDeliveredOrder(input.getOrderId(),
						UserContextSGS.getInstance().getSystemUserId());
			}
		}
	}	
	
	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		try 
		{
			// A selection that is not an OmOrderClient throws on this cast. The exception is
			// caught below, which disables the action.
			boolean allowed = CommonCode.allowedOrderAction((OmOrderClient) selectedClient);
			
			if(allowed && !((OmOrderClient)selectedClient).isWip())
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
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}
	@Override
	public String getMenuLabel() {
		return "No More Sourcing";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/FORCE_RELEASE_SMALL.png";
	}


	@Override
	public boolean isDirtyControled() {
		return true;
	}


}
