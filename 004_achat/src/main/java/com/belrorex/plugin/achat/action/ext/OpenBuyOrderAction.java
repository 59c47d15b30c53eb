/*
 * Adds a viewer action that opens the delivery dialog for a buy order. It is enabled for any
 * OmBuyOrderClient selection and, when run, opens BuyOrderDeliveryDialog on the first selected
 * item only.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.dialog.BuyOrderDeliveryDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenBuyOrderAction extends ViewerActionAbstract
{

	public static final String ID = OpenBuyOrderAction.class.getCanonicalName();
	
	private List<Class> selectables = null;
	private static final Logger logger= Logger.getLogger(OpenBuyOrderAction.class);

	public OpenBuyOrderAction() {
		super(ID);
	}

	@SuppressWarnings("unchecked")
	protected void exec()
	{
		List<IClient> selectedClients = getSelectedClients();
		// A null or empty selection does nothing, and items after the first are ignored.
		if(selectedClients !=null && selectedClients.size() > 0)
		{
			OmBuyOrderClient order = null;
			if(selectedClients.get(0) instanceof OmBuyOrderClient)
				order = (OmBuyOrderClient) selectedClients.get(0);
			
			// If the first item is not a buy order, exec ends without opening anything.
			if(order == null)
			   return;
			
			// The dialog's parent is the active shell of the default display.
			BuyOrderDeliveryDialog dlg = new BuyOrderDeliveryDialog(Display.getDefault().getActiveShell(), false);
			dlg.openClient(order);
		}
	}	
	
	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		OmBuyOrderClient order = null;
		if(selectedClient instanceof OmBuyOrderClient)
			order = (OmBuyOrderClient) selectedClient;
		
		// Enabled exactly when the selection is an OmBuyOrderClient. Null is not an instance of
		// it, so a null selection disables the action.
		if(order != null)
			return true;
		else
			return false;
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
		return "Open BuyOrder Details";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/V_RIGHTS_COMPONENT_SMALL.png";
	}


	@Override
	public boolean isDirtyControled() {
		return false;
	}


	@Override
	public Class getPreferedCandidateClass() {
		return OmBuyOrderClient.class;
	}

}
