/*
 * Opens the payment-terms dialog for the first selected order. If the order's amount due differs
 * from its total including tax, the user must first confirm a warning that payments are already
 * linked. canEnableAction hides the action only for canceled orders, whose status id is read once
 * in the constructor.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgChangePayment;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ChangePayment extends ViewerActionAbstract {

	private static final Logger logger = Logger.getLogger(ChangePayment.class) ; 
	public static final String ID = ChangePayment.class.getCanonicalName();
	private long orderStatusCancel;
	private List<Class> selectables = new ArrayList<>();
	public ChangePayment()
	{
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders") ;
		this.orderStatusCancel = LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId();
	}

	@Override
	protected void exec() {
		OmOrderClient selection = (OmOrderClient) this.getSelectedClients().get(0);
		// When the two amounts match the dialog opens without a warning. Any answer other than
		// "Ok" returns before the dialog is created.
		if (selection.getAmountDue()!= selection.getTotalPriceTtc()) 
		{
			String[] buts =  {"Ok","Cancel"};
	        String msgTxt = "\nThis order is already linked to one or more payments.\nAre you really sure you want to change the payment terms?";
	        MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING",
					null, msgTxt, MessageDialog.WARNING, buts, 0); 
			int answer = msg.open();
			if (answer != 0)
				return;
		}

		DlgChangePayment dlg = new DlgChangePayment(this.getShell());
		dlg.open(selection);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderClient selection = (OmOrderClient) selectedClient;
		try{
			// Any current status other than canceled enables the action.
			if (!selection.getCurrentStatut().getOrderStatutId().equals(this.orderStatusCancel)) return true;
			return false;
		}catch(FetchException e){
			// Unlike BlockOrder and FindPayment, a FetchException here is logged and leaves the
			// action enabled.
			logger.error("",e);
			return true;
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
	public String getMenuLabel() {
		return "Change Payment Terms";
	}

	@Override
	public boolean isDirtyControled() { return false; }

	@Override
	public String getImageString() { return "icons/SMALL/PAYMENT_SWITCH_SMALL.png"; }

}
