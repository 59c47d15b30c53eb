/*
 * Menu action that opens the payment status info dialog on the current shell, whichever client is
 * selected and even when nothing is selected.
 */
package com.belrorex.plugin.finance.reglement.search.payment.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentStatusInfo;

import java.util.List;

public class OpenPaymentStatusInfo extends ViewerActionAbstract {
	public static final String ID = OpenPaymentStatusInfo.class
			.getCanonicalName();
	
	public OpenPaymentStatusInfo() {
		super(ID);
	}

	/**
	 * Builds a new dialog on every run and opens it, so nothing from the current selection is
	 * passed to it.
	 */
	@Override
	protected void exec() {
		DlgPaymentStatusInfo dialog = new DlgPaymentStatusInfo(getShell());
		dialog.open();
	}

	/**
	 * Returns true for every client, so the selected client never disables this action.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}


	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Payment Status Info";
	}
    
    @Override
    public String getImageString() {
            return "icons/SMALL/INFO_SMALL.png";
    }
    
	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
