/*
 * Viewer action that opens the customer editor dialog on a selected customer account. Only the
 * first selection is used, even when several accounts are selected. The selectable classes limit
 * the action to accounts, and the cast in exec depends on that.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.dialog.CustomerModifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditCustomer extends ViewerActionAbstract {

	public static final String ID = EditCustomer.class
			.getCanonicalName();
	private static final Logger logger = Logger.getLogger(EditCustomer.class);

	public EditCustomer() {
		super(ID);
	}

	protected void exec() {
		List<IClient> selectedTargetAccounts = getSelectedClients();
		// A null or empty selection does nothing.
		if (selectedTargetAccounts != null && selectedTargetAccounts.size() > 0) {
			// The shell comes from Display.getCurrent, so exec must run on the SWT UI thread,
			// where that call returns a display.
			new CustomerModifier(
					Display.getCurrent().getActiveShell(), true)
					.openClient((CustAccountClient) selectedTargetAccounts
							.get(0));
		}

	}

	@Override
	public boolean canEnableAction(IClient client) {
		return true;
	}

	/**
	 * Created lazily and filled once with the account class.
	 */
	private List<Class> selectables = null;

	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);

		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Edit Customer";

	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
