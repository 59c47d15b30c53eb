/*
 * Marks the selected to-do events as done after the user confirms a dialog listing them, stamping
 * each with the current date and saving it. canEnableAction offers this only for events owned by
 * the current system user that are not yet done and whose type counts as a to-do comment.
 */
package com.belrorex.plugin.crm.event.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeAllSGA;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * <p>
 * This class is the class responsible of defining DoneEvent Action
 * 
 */
public class DoneEvent 
	extends ViewerActionAbstract
{
	
	/** The logger. */
	private final Logger logger = Logger.getLogger(getClass());	
	
	/** The Constant ID. */
	public static final String ID = DoneEvent.class.getCanonicalName();
	
	/** The selectables. */
	private List<Class> selectables;

	/**
	 * Instantiates a new done event.
	 */
	public DoneEvent()
	{
		super(ID);

	}

	/**
	 * Exec.
	 */
	@Override
	protected void exec()
	{
		// Every selected client is cast to CustEventClient, which getSelectableCandidateClasses
		// lists as the only candidate class.
		List<IClient> selectedClients = getSelectedClients();
		
		// Each event name is appended on its own tab-indented line so the user sees every event
		// that will change.
		String message = "Are you sure you want to flag Done the following Todo:\n";
		for(IClient ev: selectedClients)
		{
			message += "\t"+((CustEventClient) ev).getName()+"\n";
			
		}
		// Nothing changes if the user cancels; on confirm each event is updated and saved
		// separately with the action's client tag.
		if(MessageDialog.openConfirm(getShell(), "Confirm", message))
		{
			for(IClient ev: selectedClients)
			{
				((CustEventClient) ev).setDone(true);
				((CustEventClient) ev).setDoneDate(Convertion.currentDate());
				CustFactory.getInstance().saveCustEvent(
						(CustEventClient) ev,
						UserContextSGS.getInstance().getSystemUserId(),
						0,
						getClientTag());
			}
		}
	}
	
	/**
	 * Can enable action.
	 * 
	 * @param selectedClient the selected client
	 * @return true, if successful
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		boolean value = true;
		CustEventClient event = (CustEventClient) selectedClient;
		
		try
		{
			// Events owned by another user or already done are disabled first, then any whose type
			// is not a to-do comment; a fetch failure also disables the action.
			if(!event.getEmpUserOwner().equals(UserContextSGS.getInstance().getSystemUser())
					|| event.isDone())
			{
				value = false;
			}
			else if(!ComboDaoDataLuEventTypeAllSGA.isTodoComment(event.getLuEventType()))
			{
				value = false;
			}
		}
		catch (FetchException e)
		{
			value = false;
			logger.error("",e);
		}
		return value;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		if(selectables == null)
		{
			selectables = new ArrayList<Class>();
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}
	
	@Override
	public String getMenuLabel()
	{
		return "Todo Done";
	}	
	
	@Override
	public String getImageString()
	{
		return "icons/SMALL/EVENT_SMALL.png";
	}
	
	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
}
