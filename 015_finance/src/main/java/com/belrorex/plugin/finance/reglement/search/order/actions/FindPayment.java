/*
 * Opens the payment search dialog for the first selected order. canEnableAction offers it only for
 * orders that are neither canceled nor fully paid, and disables it when reading either fact fails.
 * The canceled status id is fetched once in the constructor.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindPayment;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FindPayment extends ViewerActionAbstract {

	private static final Logger logger = Logger.getLogger(FindPayment.class) ;
	public static final String ID = FindPayment.class.getCanonicalName() ;
	private long orderStatusCancel;
	private List<Class> selectables = new ArrayList<Class>() ;

	public FindPayment() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders") ;
		this.orderStatusCancel = LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId();
	}

	@Override
	protected void exec() {
		// Only the first selected order is passed to the dialog.
		OmOrderClient selection = (OmOrderClient) this.getSelectedClients().get(0);
		DlgFindPayment findPayment = new DlgFindPayment(this.getShell());
		findPayment.open(selection);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderClient selection = (OmOrderClient) selectedClient;
		try{
			if (selection.getCurrentStatut().getOrderStatutId().equals(this.orderStatusCancel)) return false;
			// A fully paid order disables the action even when its status is not canceled.
			if (selection.isAllPaid()) return false;
			return true;
		}catch(FetchException e){
			logger.error("",e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
	if (this.selectables.isEmpty()) {
		this.selectables.add(OmOrderClient.class) ;
	}
	return this.selectables;
	}

	@Override
	public String getMenuLabel() {  return "Find Payment" ; }

	@Override
	public boolean isDirtyControled() { return false; }

	@Override
	public String getImageString() { return "icons/SMALL/PAYMENT_SMALL.png"; }

}
