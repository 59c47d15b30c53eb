/*
 * Opens the card payment detail dialog for the first selected payment. The candidate list names
 * OmPaymentReceivedClient, the type exec casts to. It is always enabled and not subject to
 * dirty-state control.
 */
package com.belrorex.plugin.finance.reglement.search.cb.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgCbProperty;

import java.util.ArrayList;
import java.util.List;

/** Opens the card payment detail of the first selected payment. */
public class OpenCbProperty extends ViewerActionAbstract {

	public static final String ID = OpenCbProperty.class.getCanonicalName();

	private List<Class> selectables = null;

	public OpenCbProperty() {
		super(ID);
	}

	protected void exec() {
		OmPaymentReceivedClient payment = (OmPaymentReceivedClient) getSelectedClients().get(0);
		// The dialog gets style 0 and the payment id, not the selected object itself.
		new DlgCbProperty(getShell(), 0, payment.getPaymentReceivedId()).open();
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
		return "CB Detail";
	}

	public boolean isDirtyControled() {
		return false;
	}

	public String getImageString() {
		return "icons/visa_en-11.png";
	}
}
