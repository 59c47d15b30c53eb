package com.belrorex.plugin.crm.event.action.ext;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class is the class responsible of defining NewCommentSourcingAction4Sourcing Action.
 * 
 */
public class NewCommentSourcingAction4Sourcing
	extends AbstractNewEventAction
{
	/** The Constant ID. */
	public static final String ID = NewCommentSourcingAction4Sourcing.class.getCanonicalName();
	
	/** The selectables. */
	private List<Class> selectables = null;
	
	/**
	 * Instantiates a new new comment sourcing action4 sourcing.
	 */
	public NewCommentSourcingAction4Sourcing()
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
		// Always uses the order-issue type, without asking the user.
		return LuFactory.getInstance().getCommentOrderIssueEventType();
	}
	
	/**
	 * Gets the menu name.
	 * 
	 * @return the menu name
	 */
	@Override
	public String getMenuName()
	{
		return "New Comment Sourcing";
	}
	
	/**
	 * Gets the image string.
	 * 
	 * @return the image string
	 */
	@Override
	public String getImageString()
	{
		return "icons/SMALL/ADD_COMMENT_SOURCING_SMALL.png";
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
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}
	
	/**
	 * Checks if is dirty controled.
	 * 
	 * @return true, if is dirty controled
	 */
	@Override
	public boolean isDirtyControled()
	{
		// Unlike the base action, this one is not dirty-controlled.
		return false;
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		boolean value = true;		
		if(selectedClient instanceof OmOrderClient)
		{
			try
			{
				// Enabled up to and including the sourcing status, and disabled after it. This
				// differs from the base rule, which disables at the sourcing status itself. If the
				// sourcing id were 5, an order at status 5 is enabled here but refused by the base
				// rule. Volatile orders are not excluded, and non-order selections stay enabled.
				if(((OmOrderClient) selectedClient).getCurrentStatut().getOrderStatutId()
					<=	LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId())
				{
					value = true;
				}
				else
				{
					value = false;
				}
			}
			catch (FetchException e)
			{
				value = false;
				logger.error("",e);
			}
		}
		return value;
	}

}
