/*
 * Viewer action that asks the order factory to exclude customer accounts from the factor list.
 * exec goes through every selected account and shows a separate warning dialog for each one. For
 * each confirmed account it passes the accountancy number and the system user id to the factory,
 * then reports success or refusal. canEnableAction loads the account's post account detail and
 * disables the action once that detail is marked excluded.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostAccountDetailClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ExcludeFromFactorAction extends ViewerActionAbstract {

	public static final String ID = ExcludeFromFactorAction.class
			.getCanonicalName();

	public ExcludeFromFactorAction() {
		super(ID);
	}

	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		// Each selected account gets its own prompt, so selecting three accounts shows three
		// warnings, and any subset of them may be excluded.
		for (IClient selected : selectedClients) {
			CustAccountClient input = (CustAccountClient) selected;
			String buts[] = { "Ok", "Cancel" };
			String msgTxt = "\nDo you realy want to exclude this account from the factor list ?\nIf yes, this will happen only if there is no operation within\nthe last factor balance.\nWould you like to proceed anyway ?";
			MessageDialog msg = new MessageDialog(Display.getDefault()
					.getActiveShell(), "WARNING", null, msgTxt,
					MessageDialog.WARNING, buts, 0);
			// Any answer other than 0, including Cancel at index 1, skips this account and moves
			// on to the next.
			int answer = msg.open();
			// 0 is the "Ok" button
			if (answer == 0) {
				// The factory returns whether the exclusion happened; false is shown to the user
				// as an error, and the loop continues.
				boolean isExcluded = OmFactory.getInstance()
						.excludeAccountFromFactor(
								input.getAccountancyNumber(),
								UserContextSGS.getInstance().getSystemUserId());
				if (isExcluded) {
					String[] buts2 = { "Ok" };
					msgTxt = "\nThis account has been excluded from the factor list ?";
					MessageDialog msg2 = new MessageDialog(Display.getDefault()
							.getActiveShell(), "WARNING", null, msgTxt,
							MessageDialog.INFORMATION, buts2, 0);
					msg2.open();

				} else {
					String[] buts3 = { "Ok" };
					msgTxt = "\nThis account cannot be excluded, \nmaybe there is some operations remaining whithin the last factor balance.";
					MessageDialog msg3 = new MessageDialog(Display.getDefault()
							.getActiveShell(), "WARNING", null, msgTxt,
							MessageDialog.ERROR, buts3, 0);
					msg3.open();
				}

			}
		}

	}

	@Override
	public boolean canEnableAction(IClient client) {
		OmPostAccountDetailClient pAccDetail = OmFactory.getInstance()
				.loadOmPostAccountDetail4CustAccount(
						((CustAccountClient) client).getAccountId(),
						getClientTag());
		// When there is no detail record the account counts as not excluded, so the action stays
		// enabled.
		if (pAccDetail != null) {
			return !pAccDetail.isExcluded();
		} else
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
		return "Exclude from Factor";

	}

	@Override
	public String getImageString() {
		return "icons/SMALL/FACTOR_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
