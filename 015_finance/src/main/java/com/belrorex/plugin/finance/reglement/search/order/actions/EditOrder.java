/*
 * Opens the order properties dialog for the first selected order. The action is enabled for any
 * order and offered only in the orders perspective.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgOrderProperty;

import java.util.ArrayList;
import java.util.List;

public class EditOrder extends ViewerActionAbstract {
	
	public static final String ID = EditOrder.class.getCanonicalName() ;
	private List<Class> selectables = new ArrayList<Class>() ;
	
	public EditOrder() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders") ;
	}

	@Override
	protected void exec() {
		// The cast relies on OmOrderClient being the only selectable class, and any further
		// selected orders are ignored.
		OmOrderClient selection = (OmOrderClient) this.getSelectedClients().get(0);
		DlgOrderProperty dialog = new DlgOrderProperty(this.getShell());
		dialog.open(selection);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is filled on first use, and the same instance is returned on every later call.
		if (this.selectables.isEmpty()) {
			this.selectables.add(OmOrderClient.class) ;
		}
		return this.selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Order Properties" ;
	}

	@Override
	public boolean isDirtyControled() { return false; }
	
	@Override
	public String getImageString() { return "icons/SMALL/ORDER_SMALL.png"; }

}
