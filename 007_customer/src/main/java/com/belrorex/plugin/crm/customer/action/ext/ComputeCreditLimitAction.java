/*
 * Asks OmFactory to compute the credit limit for each selected account, one account id at a time,
 * under the system user id; the menu labels the action as computing credit used.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

public class ComputeCreditLimitAction extends ViewerActionAbstract 
{
	/** Action Id */
	public static final String ID = ComputeCreditLimitAction.class.getCanonicalName();
	
	/** Selectable Classes */
	private List<Class> selectables = null;
	
	/** Constructor */
	public ComputeCreditLimitAction()
	{
		super(ID);
	}

	/** Execute Action */
	protected void exec()
	{
		List<IClient> selected = this.getSelectedClients();
		
		// Every selected item is processed, not only the first, and each must be a
		// CustAccountClient for the cast to succeed.
		for(IClient s : selected)
		{
			CustAccountClient input = (CustAccountClient)s;
			OmFactory.getInstance().computeCreditLimit(input.getAccountId(),UserContextSGS.getInstance().getSystemUserId() );
		}		
	}

	public boolean canEnableAction(IClient selectedClient) 
	{
		return true;
	}

	public List<Class> getSelectableCandidateClasses() 
	{
		if (selectables == null)
		{
			selectables = new ArrayList<Class>();
			// Built on the first call and cached afterwards.
			selectables.add(CustAccountClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() 
	{
		return "Compute Credit Used";
	}

	public String getImageString() 
	{
		return "icons/SMALL/PROJECT_SMALL.png";
	}

	public boolean isDirtyControled() 
	{
		return false;
	}
}
