/*
 * Viewer action that asks the scheduler returned by SchedulerFactory.createScheduler() to
 * synchronize all pending customer events, on behalf of the system user and under this action's
 * client tag, then refreshes the attached viewer. It is enabled for any client, can run with
 * nothing selected and declares no selectable candidate classes.
 */
package com.belrorex.plugin.crm.customer.action.event;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.scheduler.model.SchedulerFactory;

import java.util.List;

public class SynchronyzeCustEvent extends ViewerActionAbstract
{
	/** Action Id */
	public static final String ID = SynchronyzeCustEvent.class.getCanonicalName();

	public SynchronyzeCustEvent() 
	{
		super(ID);
	}

	protected void exec() 
	{
		SchedulerFactory.createScheduler().synchronizeAllPendingCustEvent(UserContextSGS.getInstance().getSystemUser(), this.getClientTag());
	
		// The viewer is optional; without this check a run with no attached viewer would fail
		// after the synchronization.
		if(this.getViewer()!= null)
			this.getViewer().refresh();
	}

	public boolean canEnableAction(IClient selectedClient) 
	{
		return true;
	}

	public boolean canRunOnEmptySelection() 
	{
		return true;
	}

	public List<Class> getSelectableCandidateClasses() 
	{
		return null;
	}

	public String getMenuLabel() 
	{
		return "Synchronize Pending Event with Outlook";
	}

	public String getImageString() 
	{
		return "icons/SMALL/OUTLOOKOUT_SMALL.png";
	}

	public boolean isDirtyControled() 
	{
		return false;
	}
}
