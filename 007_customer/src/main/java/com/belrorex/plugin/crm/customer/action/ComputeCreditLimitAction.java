/*
 * Menu action that asks the order-management factory to recompute the credit limit of one customer
 * account, passing that account's id and the current system user id. The account comes from the
 * constructor or from a later setInput call, and each assignment re-evaluates whether the action
 * is enabled.
 */
package com.belrorex.plugin.crm.customer.action;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.crm.customer.Activator;

public class ComputeCreditLimitAction extends BelrorexAllowedAction {
	public final static String ID = ComputeCreditLimitAction.class.getCanonicalName();
	private CustAccountClient input;



	public ComputeCreditLimitAction(CustAccountClient custAccount) {
		super(ID);
		this.input = custAccount;
		this.setText("&Compute Credit Used");
		this.setToolTipText("Compute Credit Used");
		this.setImageDescriptor(Activator.getImageDescriptor("images/PROJECT_SMALL.png"));
		resetMenu();
	}


	/**
	 * Enabled only when the permission check passes and an account is set; a null account keeps it
	 * disabled.
	 */
	private void resetMenu() {
		this.setEnabled(isAllowed() && input != null);
	}


	public void setInput(CustAccountClient custAccount){
		this.input=custAccount;
		resetMenu();
	}


	@Override
	public void run() {
		if(this.input == null)return;
		OmFactory.getInstance().computeCreditLimit(this.input.getAccountId(), ApplicationContext.getInstance().getSystemUserId());
	}
}
