/*
 * Adds a viewer action that, after one confirmation, switches each selected buy order to manual
 * handling through OmFactory.forceBuyOrderToManual. It is enabled only for buy orders that the
 * user may execute for their product type, that are EDI orders, and that are not flagged ready for
 * work in progress. A buy order flagged by FlagSentBuyOrderAction therefore no longer offers it.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ForceBuyOrderToManualAction  extends ViewerActionAbstract
{
	public static final String ID = ForceBuyOrderToManualAction.class.getCanonicalName();
	
	
	private final Logger logger = Logger.getLogger(ForceBuyOrderToManualAction.class);
	private List<Class> selectables = null;
	
	public ForceBuyOrderToManualAction() {
		super(ID);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void exec() 
	{
	
		// One confirmation covers the whole selection, and cancelling changes nothing.
		// Display.getCurrent returns null off the UI thread, so this must run on it.
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), 
				"Confirm Force", 
				"Are you sure you want to Force this BuyOrder to Manual Mode.\n"
				+"This will reset deliveries quantity and you will have to handle this manually."))
		{
			List<IClient> selectedClients = getSelectedClients();
			for(IClient selected : selectedClients)
			{
				OmBuyOrderClient buyOrder;
				// Selections are cast directly to OmBuyOrderClient, the only class listed as
				// selectable.
				buyOrder = (OmBuyOrderClient) selected;
				// Only the buy order id and the system user id are passed to the factory.
				OmFactory.getInstance().forceBuyOrderToManual(buyOrder.getBuyOrderId(), 
						UserContextSGS.getInstance().getSystemUserId());
			}
		}
		
	}	
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try 
		{
			// The permission key follows the same scheme as the other buy order actions:
			// LuProductTypeClient's canonical name, a dot, then the product type name.
			boolean allowedRecord = UserContextSGS.getInstance().canExecuteComponent(
	    			LuProductTypeClient.class.getCanonicalName()
	    			+"."+((OmBuyOrderClient)selectedClient).getLuProductType().getName());
			
			// Any exception, such as a failed cast or a failed lookup, disables the action after
			// logging.
			if(allowedRecord 
					&& ((OmBuyOrderClient)selectedClient).isEdiBuyOrder()
					&& !((OmBuyOrderClient)selectedClient).isReady4Wip())
				return true;
			return false;
		} catch (Exception e) {
			logger.error("",e);
			return false;
		} 
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables==null)
		{
			selectables = new ArrayList<Class>();
			selectables.add(OmBuyOrderClient.class);
		}
		return selectables;
	}


	@Override
	public String getMenuLabel() {
		return "Force to Manual";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/FORCE_RELEASE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}
	
}
