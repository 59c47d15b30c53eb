package com.belrorex.plugin.crm.event.action.ext;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;

/**
 * <p>
 * This class is the class responsible of defining NewEventAction action
 * 
 */
public class NewEventAction
	extends AbstractNewEventAction
{

	/** The Constant ID. */
	public static final String ID = NewEventAction.class.getCanonicalName();
	
	/**
	 * Instantiates a new new event action.
	 */
	public NewEventAction()
	{
		super(ID);
	}

	/**
	 * Gets the lu event type.
	 * 
	 * @return the lu event type
	 */
	@Override
	public LuEventTypeClient getLuEventType()
	{
		// New events always use the appointment event type.
		return LuFactory.getInstance().getAppointmentEventType();
	}
	
	/**
	 * Gets the menu name.
	 * 
	 * @return the menu name
	 */
	@Override
	public String getMenuName()
	{
		return "New Event";
	}
	
	/**
	 * Gets the image string.
	 * 
	 * @return the image string
	 */
	@Override
	public String getImageString()
	{
		return "icons/SMALL/ADD_EVENT_SMALL.png";
	}
	
	/**
	 * Checks if is dirty controled.
	 * 
	 * @return true, if is dirty controled
	 */
	public boolean isDirtyControled()
	{
		// This turns off the dirty control that the base action enables.
		return false;
	}
}
