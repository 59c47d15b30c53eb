/*
 * Menu action on the orders perspective that unblocks the first selected order after a warning and
 * a reason of at most 255 characters. It edits the client object itself: it clears the blocked
 * flag and puts a dated entry with the login and the reason before the old blocked comment. It may
 * also clear the force-release flag, then saves the order through OmFactory. canEnableAction
 * offers it only for blocked orders that are not cancelled.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class UnBlockOrder extends ViewerActionAbstract {

	private static final Logger logger = Logger.getLogger(UnBlockOrder.class);

	public static final String ID = UnBlockOrder.class.getCanonicalName();

	/**
	 * Cancelled status id, read once when the action is constructed.
	 */
	private long orderStatusCancel;

	private List<Class> selectables = new ArrayList();

	public UnBlockOrder() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders");
		this.orderStatusCancel = LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId().longValue();
	}

	protected void exec() {
		OmOrderClient selection = (OmOrderClient) getSelectedClients().get(0);
		String[] buts = { "Ok", "Cancel" };
		String msgTxt = "\nYou are ready to unblock the order N°: " + selection.getOrderId() + ",".concat("\nThis action will allow the workflow to restart.") + "\nWould you like to carry on ?";
		MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		if (answer == 0) {
			InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Reason :", "please enter the reason for unblocking this order.", "", new IInputValidator() {
				@Override
				public String isValid(String newText) {
					// The limit here is 255 characters, tighter than the 4000 in the force
					// actions. A null return means the text is valid.
					if (newText.length() > 255) {
						return "This field is limited to 255 chars";
					}
					return null;
				}
			});
			if (dialog.open() == InputDialog.OK) {
				selection.setBlocked(false);
				// The ternary binds after the concatenation, so the old comment gets a trailing
				// line break only when it exists. For example, old comment "A" and reason "R" give
				// login@time, " unblocked :\n", "R", a blank line, then "A\n".
				String bc = selection.getBlockedComment() == null ? "" : selection.getBlockedComment() + "\n";
				selection.setBlockedComment(
						(UserContextSGS.getInstance().getSystemUser().getLogin() + "@" + Convertion.date2FormatedString(new Date()) + " unblocked :\n" + dialog.getValue()) + "\n\n" + bc);
				// The unblock is saved in either case. "Get Forced" at index 0 keeps the
				// force-release flag, and any other answer clears it.
				if (selection.isForceRelease()) {
					String[] buts2 = { "Get Forced", "Desable Forced" };
					String msgTxt2 = "\nThis order was previously forced!\nWhat do you want to do ?";
					MessageDialog msg2 = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt2, MessageDialog.WARNING, buts2, 0);
					int answer2 = msg2.open();
					if (answer2 != 0) {
						selection.setForceRelease(false);
					}
				}
				// All the edits above stay on the client object until this save.
				OmFactory.getInstance().saveOmOrder(selection, UserContextSGS.getInstance().getSystemUserId(), false, 0, ClientPoolTagger.getInstance().getGenericTag());
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		OmOrderClient selection = (OmOrderClient) selectedClient;
		try {
			if (selection.getCurrentStatut().getOrderStatutId().equals(orderStatusCancel)) {
				return false;
			}
			// Only a blocked order can be unblocked.
			if (selection.isBlocked())
				return true;
			return false;
		} catch (FetchException e) {
			// A failed fetch is logged and leaves the action disabled.
			logger.error("", e);
		}
		return false;
	}

	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables.isEmpty()) {
			this.selectables.add(OmOrderClient.class);
		}
		return this.selectables;
	}

	public String getMenuLabel() {
		return "Unblock Order";
	}

	public boolean isDirtyControled() {
		return false;
	}

	public String getImageString() {
		return "icons/SMALL/ACDPAUSETRUE_SMALL.png";
	}
}
