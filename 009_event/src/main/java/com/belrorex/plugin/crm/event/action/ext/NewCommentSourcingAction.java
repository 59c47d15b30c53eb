package com.belrorex.plugin.crm.event.action.ext;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.enumeration.Separator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * <p>
 * This class is the class responsible of defining NewCommentSourcingAction Action
 * 
 */
public class NewCommentSourcingAction
	extends AbstractNewEventAction
{
	/** The Constant ID. */
	public static final String ID = NewCommentSourcingAction.class.getCanonicalName();
	
	/** The selectables. */
	private List<Class> selectables = null;
	
	/**
	 * Instantiates a new new comment sourcing action.
	 */
	public NewCommentSourcingAction()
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
		// Only orders are selectable, so the first selection is cast to an order.
		OmOrderClient order = (OmOrderClient) getSelectedClients().get(0);

		try
		{
			if( order.getProductTypeNames() != null 
					&& !order.getProductTypeNames().isEmpty())
			{
				// Product type names are stored as one string split on the value separator. With a
				// single name, that name is used directly.
				String[] productTypeNames = order.getProductTypeNames().split(Separator.BETWEEN_VALUES.getSepName());
				
				String name = productTypeNames[0];
				if(productTypeNames.length > 1)
				{
					// With several names, each becomes a dialog button, so the returned index maps
					// straight back into the array. Closing the dialog returns -1 and yields no
					// type, so exec does nothing.
					MessageDialog dialog = new MessageDialog(
							getShell(),
							"Choose comment type",
							null,
							"This order contains both HARDWARE and CLOUD products, which type of comment do you want to create ?",
							MessageDialog.QUESTION,
							productTypeNames,
							0);

					int result = dialog.open();

					if(result != -1)
					{
						name = productTypeNames[result];
					}
					else
					{
						name = null;
					}
				}
				
				if(name == null)
				{
					return null;
				}
				else if(name.equals("CLOUD") || name.equals("CPP"))
				{
					return LuFactory.getInstance().getCommentCloudOrderIssueEventType();
				}
				else if(name.equals("HARDWARE"))
				{
					return LuFactory.getInstance().getCommentOrderIssueEventType();
				}
			}			
		}
		catch(Exception e)
		{
			// Any exception is logged with the order id and also leads to null.
			logger.error("orderId:"+order.getOrderId(), e);
		}
		
		return null;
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

}
