/*
 * Opens the order dialog on the first selected order. The action is enabled only while the order's
 * current status id is less than or equal to the id of LuFactory's valid-quotation status.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.dialog.OrderDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OpenOrderDialog extends ViewerActionAbstract{

	public static final String ID=OpenOrderDialog.class.getCanonicalName();
	private final Logger logger=Logger.getLogger(getClass());
	
	public OpenOrderDialog() {
		super(ID);
	}

	@Override
	protected void exec() {
		OrderDialog dialog=new OrderDialog(getShell());
		// The dialog's return value is not used.
		dialog.openClient(getSelectedClients().get(0));
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderClient order=(OmOrderClient)selectedClient;
		try {
			// Statuses are compared by id: an order whose status id equals the valid-quotation id,
			// or is lower, enables the action; a higher id disables it. A FetchException is logged
			// and disables the action.
			if(order.getCurrentStatut().getOrderStatutId()<=LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId())
				return true;
		} catch (FetchException e) {
			logger.error("",e);
		}
		return false;
	}

	private List<Class> selectable=null;
	
	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Created on the first call and then reused.
		if(selectable==null){
			selectable=new ArrayList<Class>();
			selectable.add(OmOrderClient.class);
		}
		return selectable;
	}

	@Override
	public String getMenuLabel() {
		return "Edit Order ...";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ORDER_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
