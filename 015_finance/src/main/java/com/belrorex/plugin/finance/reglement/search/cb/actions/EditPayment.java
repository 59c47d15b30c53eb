/*
 * Opens the payment property dialog on the first selected payment. The candidate list names
 * OmPaymentReceivedClient, which is the type exec casts to. The action is always enabled and is
 * not subject to dirty-state control.
 */
package com.belrorex.plugin.finance.reglement.search.cb.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentProperty;

import java.util.ArrayList;
import java.util.List;

/** Opens the properties of the first selected payment. */
public class EditPayment extends ViewerActionAbstract {

	public static final String ID = EditPayment.class.getCanonicalName();

	private List<Class> selectables = null;

	public EditPayment() {
		super(ID);
	}

	protected void exec() {
		// Only the first selected client is shown; any further selected payments are ignored.
		new DlgPaymentProperty(getShell()).open((OmPaymentReceivedClient) getSelectedClients().get(0));
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		// Built on first call and reused afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmPaymentReceivedClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Payment Properties";
	}

	public boolean isDirtyControled() {
		return false;
	}

	public String getImageString() {
		return "icons/billet-16x16.png";
	}
}
