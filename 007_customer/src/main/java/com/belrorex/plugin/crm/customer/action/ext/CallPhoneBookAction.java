/*
 * Places an outgoing call to the number of the first selected phone-book entry through
 * PabxFactory, from the system user's phone extension, passing the value from
 * LuFactory.getDrtfCallOut() as the third argument.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CallPhoneBookAction extends ViewerActionAbstract 
{
	/** Action ID */
	public static final String ID = CallPhoneBookAction.class.getCanonicalName();

	final static Logger logger = Logger.getLogger(CallPhoneBookAction.class);
	
	/** Selectable Classes */
	private List<Class> selectables = null;

	/** Constructor */
	public CallPhoneBookAction() 
	{
		super(ID);
	}

	protected void exec()
	{
		List<IClient> selectedClients = this.getSelectedClients();

		// With an empty or missing selection, no call is placed.
		if(selectedClients == null || selectedClients.size() <= 0)		return;
				
		// Only the first entry is called; the cast needs it to be a CustPhoneBookClient, the
		// single class listed by getSelectableCandidateClasses.
		final CustPhoneBookClient selectedClient = (CustPhoneBookClient)selectedClients.get(0);
		
		PabxFactory.getInstance().callOutPhoneBook(UserContextSGS.getInstance().getSystemUser().getPhoneExt()
				, selectedClient.getPhoneNumber()
				, LuFactory.getInstance().getDrtfCallOut());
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
			selectables.add(CustPhoneBookClient.class);
		}
		
		return selectables;
	}

	public String getMenuLabel() 
	{
		return "Call Phone";
	}

	public String getImageString() 
	{
		return "icons/SMALL/TEL_SMALL.png";
	}

	public boolean isDirtyControled() 
	{
		return false;
	}
}
