/*
 * Opens the ownership-change dialog for the first selected order and passes that order to it. All
 * the ownership work is done by the dialog.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.dialog.ChangeOwnerShipDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class ChangeOrderOwnerAction extends ViewerActionAbstract {

	public final static String ID = ChangeOrderOwnerAction.class.getCanonicalName();
	
	private List<Class> selectables = null;
	
	public ChangeOrderOwnerAction() {
		super(ID);
	}

	
	@Override
	protected void exec() {
		
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0) return;
		
		// Only the first selected order is used. The cast relies on the candidate class list,
		// which admits only orders.
		OmOrderClient order = (OmOrderClient) selectedClients.get(0);
			
		ChangeOwnerShipDialog dialog = new ChangeOwnerShipDialog(Display.getDefault().getActiveShell());
		dialog.openClient(order);
	}

	public boolean canEnableAction(IClient selectedClient) {
		// Always enabled; nothing is checked beyond the candidate class.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Change Order Owner";
	}
	
	@Override
	public String getImageString() { return "icons/SMALL/CHANGE_ORDER_OWNER_SMALL.png";}

	public boolean isDirtyControled() {
		return false;
	}

}
