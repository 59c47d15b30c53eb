/*
 * Offers a split action on a group deposit in the deposit perspective. It is enabled only for
 * deposits whose bank operation id is at most 1 and that hold more than one payment. When run, it
 * opens the split dialog on the first selected deposit with the pool's generic client tag.
 */
package com.belrorex.plugin.finance.reglement.search.deposit.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDepositSplit;

import java.util.ArrayList;
import java.util.List;

public class SplitGroupDeposit extends ViewerActionAbstract {

	public static final String ID = SplitGroupDeposit.class.getCanonicalName();

	private List<Class> selectables = new ArrayList<Class>();

	public SplitGroupDeposit() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveDeposit");
	}

	@Override
	protected void exec() {
		// Only the first selected client is read, and the cast assumes it is a group deposit, as
		// getSelectableCandidateClasses declares.
		OmGroupDepositClient deposit = (OmGroupDepositClient) getSelectedClients().get(0);
		DlgPaymentGroupDepositSplit dialog = new DlgPaymentGroupDepositSplit(getShell());
		dialog.open(deposit, ClientPoolTagger.getInstance().getGenericTag());
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Example: id 1 with 3 payments enables the action, while id 1 with 1 payment, or id 5
		// with 4 payments, does not.
		OmGroupDepositClient selection = (OmGroupDepositClient) selectedClient;

		if (selection.getBankOperationId() <= 1 //en avant d'etre affecte
				&& (selection.getPaymentCount() > 1)) { //et plus d'un payement
			return true;
		}

		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Filled on the first call only, so the same one-element list is returned every time.
		if (selectables.isEmpty()) {
			selectables.add(OmGroupDepositClient.class);
		}

		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Split Group Deposit ...";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SPLIT_SMALL.png";
	}

}
