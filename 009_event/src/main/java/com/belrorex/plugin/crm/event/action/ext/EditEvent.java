package com.belrorex.plugin.crm.event.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.dialog.EventDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * This class is the class responsible of defining EditEvent Ation.
 * 
 */
public class EditEvent 
	extends ViewerActionAbstract
{
	
	/** The logger. */
	private final Logger logger = Logger.getLogger(getClass());	
	
	/** The Constant ID. */
	public static final String ID = EditEvent.class.getCanonicalName();
	
	/** The selectables. */
	private List<Class> selectables;

	/**
	 * Instantiates a new edits the event.
	 */
	public EditEvent()
	{
		super(ID);
	}

	/**
	 * Exec.
	 */
	@Override
	protected void exec()
	{
		List<IClient> selectedClients = getSelectedClients();
		// Only the first selected event is edited. The dialog result is not used.
		CustEventClient event = (CustEventClient) selectedClients.get(0);
		
		EventDialog dialog = new EventDialog(Display.getCurrent().getActiveShell());
		dialog.openClient(event);
	}
	
	/**
	 * Decorate.
	 */
	protected void decorate()
	{
		// The label and icon follow the first selected event's type: "Edit Event" for action
		// types, "Edit Comment" otherwise. On an empty selection or a fetch failure they stay as
		// they were.
		List<IClient> selectedClients = getSelectedClients();
		if(!selectedClients.isEmpty())
		{
			CustEventClient event = (CustEventClient) selectedClients.get(0);
			try
			{
				if(event.getLuEventType().isActionType())
				{
					setText("Edit Event");
					setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/EVENT_SMALL.png"));
				}
				else
				{
					setText("Edit Comment");
					setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/COMMENT_SMALL.png"));
				}
			}
			catch (FetchException e)
			{
				logger.error("",e);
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
			// The fetched check comes first, so getLuEventType() is only called on a type already
			// loaded. Events whose type is not a combo type cannot be edited here.
			if(!event.isLuEventTypeFetched() || !event.getLuEventType().isCombo())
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
	
	/**
	 * Gets the selectable candidate classes.
	 * 
	 * 
	 * @return A list of selectable candidate classes
	 */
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
	
	/**
	 * Gets the menu label.
	 * 
	 * @return the menu label
	 */
	@Override
	public String getMenuLabel()
	{
		return "Edit Event";
	}	
	
	/**
	 * Gets the image string.
	 * 
	 * @return the image string
	 */
	@Override
	public String getImageString()
	{
		return "icons/SMALL/EVENT_SMALL.png";
	}
	
	/**
	 * Checks if is dirty controled.
	 * 
	 * @return true, if is dirty controled
	 */
	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
	
	/**
	 * Gets the prefered candidate class.
	 * 
	 * @return the prefered candidate class
	 */
	public Class getPreferedCandidateClass()
	{
		return CustEventClient.class;
	}

}
