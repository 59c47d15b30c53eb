package com.belrorex.plugin.crm.event.action.ext;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;

/**
 * <p>
 * This class is the class responsible of defining NewCommentAction action
 * 
 */
public class NewCommentAction
	extends AbstractNewEventAction
{

	/** The Constant ID. */
	public static final String ID = NewCommentAction.class.getCanonicalName();
	
	/**
	 * Instantiates a new new comment action.
	 */
	public NewCommentAction()
	{
		// This action keeps the inherited dirty control, unlike NewEventAction.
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
		// New comments always use the comment event type. The selection only decides the linked
		// account, contact, project or order.
		return LuFactory.getInstance().getCommentEventType();
	}
	
	/**
	 * Gets the menu name.
	 * 
	 * @return the menu name
	 */
	@Override
	public String getMenuName()
	{
		return "New Comment";
	}
	
	/**
	 * Gets the image string.
	 * 
	 * @return the image string
	 */
	@Override
	public String getImageString()
	{
		return "icons/SMALL/ADD_COMMENT_SMALL.png";
	}

}
