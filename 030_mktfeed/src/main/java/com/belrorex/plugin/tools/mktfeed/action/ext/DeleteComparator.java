/*
 * Deletes the selected comparator account after the user confirms in a warning dialog. It flags
 * the account, its current address and any group as deleted. It then saves through the comparator
 * detail when one loads, or saves the account alone when none does. On a FetchException it clears
 * the flags again, logs the error and shows an error dialog. The action is enabled only for
 * accounts whose current category is already fetched and has id 13.
 */
package com.belrorex.plugin.tools.mktfeed.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteComparator extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass());
	public final static String		ID	= DeleteComparator.class.getCanonicalName();
	private List<Class> selectables = null;

	public DeleteComparator() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.tools.mktfeed.Perspective");
	}

	protected void exec() {
		// Only the first selected client is used, and it is cast to CustAccountClient, the one
		// candidate class this action declares.
		CustAccountClient compa = (CustAccountClient) getSelectedClients().get(0);

		String[] buts = { "Ok", "No" };
		String msgTxt = "\nYou are willing to delete the comparator " + compa.getName() + "\n" + "Would you like to carry on anyway ?";

		// Button 0, "Ok", is the default; open returns the index of the pressed button.
		MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		// Only answer 0 goes on; "No" or closing the dialog leaves the account unchanged.
		if (answer == 0) {
			try {
				// The detail is loaded before any flag is set, and the account id and client tag
				// come from the selection.
				MarketComparatorDetailClient c = MarketFactory.getInstance().loadComparatorDetail(compa.getAccountId(), getClientTag());

				compa.setDeleted(true);
				compa.getCurrentAddresse().setDeleted(true);
				if (compa.getCustGroup() != null)
					compa.getCustGroup().setDeleted(true);

				// With a detail loaded, only the detail is saved, carrying the flagged account
				// data with it; otherwise the account itself is saved.
				if (c != null) {
					c.setDeleted(true);
					MarketFactory.getInstance().saveComparator(c, UserContextSGS.getInstance().getSystemUserId(), 2, getClientTag());
				} else {//if for any reason the comparator detail not exist
					CustFactory.getInstance().saveCustAccount(compa, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
				}
			} catch (FetchException e) {
				// A fetch failure is logged, the deleted flags are cleared again and the user is told.
				logger.error("", e);
				// This runs outside the inner try, so the account flag is restored even if
				// resetting the address or group fails; that failure is only logged, and the error
				// dialog is still shown.
				compa.setDeleted(false);
				try {
					compa.getCurrentAddresse().setDeleted(false);
					if (compa.getCustGroup() != null)
						compa.getCustGroup().setDeleted(false);
				} catch (Exception e2) {
					logger.error("", e2);
				}
				MessageDialog.openError(Display.getDefault().getActiveShell(), "ERROR", "The comparator " + compa.getName() + " could not be deleted.");
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// A category that is not yet fetched disables the action instead of being fetched here.
		CustAccountClient comparator = (CustAccountClient) selectedClient;
		try {
			// only accounts of category 13 can be deleted here
			if (comparator.isCurrentCategoryFetched() && comparator.getCurrentCategory().getAccountCategoryId().equals(13L))
				return true;
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on first call, and the same instance is returned afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

}
