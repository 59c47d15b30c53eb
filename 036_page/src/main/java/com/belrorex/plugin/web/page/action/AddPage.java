/*
 * Menu action that opens the new-page dialog for the selected site.
 */
package com.belrorex.plugin.web.page.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.page.dialog.NewPage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddPage extends  ViewerActionAbstract
{
private static final Logger logger = org.apache.log4j.Logger.getLogger(AddPage.class);
	
	public static final String ID =  AddPage.class.getCanonicalName();
	private List<Class> selectables;	
	
	public AddPage()
	{
		super(ID);
	}

	@Override
	protected void exec() 
	{
		// The cast assumes that the first selected client is a SiteSiteClient, the only class
		// listed as selectable below.
		NewPage np = new NewPage (this.getShell(), (SiteSiteClient) getSelectedClients().get(0));
		np.open();
	}

	@Override
	public boolean canEnableAction(IClient clientSelected) 
	{
		// The action stays enabled whatever client is selected.
		return true;
	}
	
	
	@Override
	public List<Class> getSelectableCandidateClasses() 
	{
		// The list is built on the first call; later calls return the same list.
		if(this.selectables == null)
		{
			this.selectables = new ArrayList<Class>();
			this.selectables.add(SiteSiteClient.class);
		}
		return this.selectables;
	}
	
	@Override
	public String getMenuLabel() 
	{
		return "Add Page";
	}
	
	@Override
	public String getImageString() 
	{
		return "icons/SMALL/PAGE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() 
	{
		return false;
	}
	
}
