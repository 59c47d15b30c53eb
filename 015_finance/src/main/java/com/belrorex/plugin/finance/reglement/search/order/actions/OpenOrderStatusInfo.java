/*
 * Menu action on the orders perspective that only opens the order status information dialog on the
 * current shell. It is always enabled and may run with nothing selected, and
 * getSelectableCandidateClasses returns null instead of a list.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgOrderStatusInfo;

import java.util.List;

public class OpenOrderStatusInfo extends ViewerActionAbstract {

	public static final String ID = OpenOrderStatusInfo.class.getCanonicalName();

	public OpenOrderStatusInfo() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders");
	}

	protected void exec() {
		DlgOrderStatusInfo dialog = new DlgOrderStatusInfo(getShell());
		dialog.open();
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	public String getMenuLabel() {
		return "Order Status Info";
	}

	public boolean isDirtyControled() {
		return false;
	}

	/**
	 * Lets exec run with no selection, since the dialog is opened without any order.
	 */
	public boolean canRunOnEmptySelection() {
		return true;
	}

	public String getImageString() {
		return "icons/SMALL/INFO_SMALL.png";
	}
}
