/*
 * Adds an action, limited to the deposit perspective, that creates a new group deposit and needs
 * no selection. It first asks for a payment mode, then opens the group deposit dialog on a fresh
 * volatile deposit, and passes that deposit to the pool manager's cancelVolatile once the dialog
 * returns.
 */
package com.belrorex.plugin.finance.reglement.search.deposit.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupChooser;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDeposit;

import java.util.ArrayList;
import java.util.List;

public class NewGroupDeposit extends ViewerActionAbstract {

	public static final String ID = NewGroupDeposit.class.getCanonicalName();

	public NewGroupDeposit() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveDeposit");
	}

	@Override
	protected void exec() {
		DlgPaymentGroupChooser pgc = new DlgPaymentGroupChooser(getShell());
		// A null result means no mode was chosen, and then nothing is created.
		LuPaymentModeClient pMode = pgc.open();

		if (pMode != null) {
			OmGroupDepositClient opr = OmFactory.getInstance().createVolatileOmGroupDeposit();
			DlgPaymentGroupDeposit dialog = new DlgPaymentGroupDeposit(getShell());
			dialog.open(opr, pMode);
			// Reached after open returns, whatever the user did in the dialog.
			ClientPoolManager.getInstance().cancelVolatile(opr);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// An empty candidate list together with canRunOnEmptySelection returning true lets the
		// action run with nothing selected.
		return new ArrayList<Class>();
	}

	@Override
	public String getMenuLabel() {
		return "New Group Deposit";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PRODUCT_SMALL.png";
	}

}
