/*
 * Viewer action that merges several selected customer accounts into one chosen account. exec
 * requires at least two selected accounts and lets the user pick the one to keep from that same
 * list. It collects the ids of all the other accounts and passes them to the customer factory's
 * merge, along with the kept account's id and the system user id.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dialog.SelectIClientDialog;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class MergeAccountAction extends ViewerActionAbstract {

	public static final String ID = MergeAccountAction.class
			.getCanonicalName();
	final static Logger logger = Logger.getLogger(MergeAccountAction.class);

	public MergeAccountAction() {
		super(ID);
	}

	protected void exec() {
		List<IClient> accounts = getSelectedClients();
		// With zero or one account there is nothing to merge, so a warning is shown asynchronously
		// and the action ends.
		if (accounts.size() <= 1) {
			GuiUtils.asyncMessageWarning("ERROR",
					"You need to select at least 2 accounts to merge one into the other ...");
			return;
		}

		SelectIClientDialog selectContactDialog = new SelectIClientDialog(
				Display.getDefault().getActiveShell());
		// A null result ends the action without merging.
		IClient account = selectContactDialog
				.open("Select the account to keep.\nIt will be the target to merge other accounts.\nBeware that this operation can tak time like minutes ...",
						accounts);
		if (account != null) {
			List<Long> merged = new ArrayList<Long>();
			for (IClient merge : accounts) {
				// Keys are compared with equals, so every selection except the kept one is merged;
				// keys 10, 11 and 12 with 11 kept give merged = [10, 12].
				if (!merge.getKey().equals(account.getKey())) {
					// The other accounts are identified by their key converted to a long, while
					// the kept account is passed by getAccountId.
					merged.add(Convertion.toLong(merge.getKey()));
				}
			}

			CustFactory
					.getInstance()
					.mergeAccount(
							merged,
							((CustAccountClient) account).getAccountId(),
							UserContextSGS.getInstance().getSystemUserId());
		}

	}

	@Override
	public boolean canEnableAction(IClient client) {
		return true;
	}

	private List<Class> selectables = null;

	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Merge";

	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MERGE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
