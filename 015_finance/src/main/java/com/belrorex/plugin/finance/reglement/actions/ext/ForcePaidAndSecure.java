/*
 * Menu action, labelled "Force Paid", that asks for confirmation and then marks the first selected
 * order as all paid, secured and owing 0.0 before saving it. canEnableAction enables it only for
 * orders whose status id is above the sourcing status id and that do not already have both flags
 * set. getSelectableCandidateClasses limits candidates to OmOrderClient.
 */
package com.belrorex.plugin.finance.reglement.actions.ext;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ForcePaidAndSecure extends ViewerActionAbstract {
	public static final String ID = ForcePaidAndSecure.class.getCanonicalName();
	
	/**
	 * Filled on the first getSelectableCandidateClasses call and reused afterwards.
	 */
	private List<Class> selectables = null;
    private static final Logger logger = Logger.getLogger(ForcePaidAndSecure.class);
	
	public ForcePaidAndSecure(){
		super(ID);
	}

	
	@Override
	protected void exec(){
		List<IClient> selectedClients = getSelectedClients();
	    if(selectedClients==null || selectedClients.size()<=0){
	    	return;
	    }
	    
	    // Only the first selected client is changed and saved, even when several are selected.
	    if(MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Finance Action", "Are you sure you want to force this order to AllPaid and Secure ?")){
	    	((OmOrderClient)selectedClients.get(0)).setAllPaid(true);
	    	((OmOrderClient)selectedClients.get(0)).setSecuredPayment(true);
	    	((OmOrderClient)selectedClients.get(0)).setAmountDue(0.0);
	    	OmFactory.getInstance().saveOmOrder((OmOrderClient)selectedClients.get(0), ApplicationContext.getInstance().getSystemUserId(), false, 0, ClientPoolTagger.getInstance().getGenericTag() );
	    }
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			// Status ids compare as numbers: with a sourcing id of 3, an order at status 3 or
			// lower is refused, while one at 4 goes on to the paid check.
			if(((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId() <= LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId()){
				return false;
				}
			// Only both flags together disable it; an order with just one of them set can still be
			// forced.
			if(((OmOrderClient)selectedClient).isAllPaid() && ((OmOrderClient)selectedClient).isSecuredPayment()){
				return false;
				}
			return true;
		} catch (FetchException e) {
			logger.error("orderId:"+((OmOrderClient)selectedClient).getOrderId(), e);
		}
		return false;
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null){
			selectables = new ArrayList();
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Force Paid";
	}

}
