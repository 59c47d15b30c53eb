/*
 * Menu action on the orders perspective that force-clears the first selected order through
 * OmFactory after a warning and a typed reason. The order then goes through the workflow as fully
 * paid without any payment. canEnableAction decides per order from the cancelled status id cached
 * in the constructor and from the order's amounts. getSelectableCandidateClasses limits the action
 * to OmOrderClient selections.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ForceClearing extends ViewerActionAbstract {

	private static final Logger logger = Logger.getLogger(ForceClearing.class);

	public static final String ID = ForceClearing.class.getCanonicalName();

	/**
	 * Id of the cancelled order status, looked up once when the action is built and compared in
	 * canEnableAction.
	 */
	private long orderStatusCancel;

	/**
	 * Filled with OmOrderClient on the first getSelectableCandidateClasses call; the same list is
	 * returned after that.
	 */
	private List<Class> selectables = new ArrayList();

	public ForceClearing() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders");
		this.orderStatusCancel = LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId().longValue();
	}

	protected void exec() {
		OmOrderClient selection = (OmOrderClient) getSelectedClients().get(0);
		String[] buts = { "Ok", "Cancel" };
		String msgTxt = "\nYou are ready to clear the order No: " + selection.getOrderId() + ".".concat("\nThis action will let the order go throw the workflow without ")
				+ "any payment and will set the order as fully paid.".concat("\nWould you like to carry on ?");
		MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		// Index 0 is the "Ok" button, so any other result ends the action without a server call.
		if (answer == 0) {
			InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Reason :", "please enter the reason for clearing manually this order.", "", new IInputValidator() {
				@Override
				public String isValid(String newText) {
					// A non-null message keeps the OK button disabled. An empty reason is
					// accepted.
					if (newText.length() > 4000) {
						return "This field is limited to 4000 chars";
					}
					return null;
				}
			});
			if (dialog.open() == InputDialog.OK) {
				// Only the order id, the system user id and the reason are sent; the local client
				// object is not changed here.
				OmFactory.getInstance().forceClearOrder(selection.getOrderId(), UserContextSGS.getInstance().getSystemUserId(), dialog.getValue());
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		OmOrderClient selection = (OmOrderClient) selectedClient;
		try {
			// A cancelled order cannot be cleared.
			if (selection.getCurrentStatut().getOrderStatutId().equals(orderStatusCancel)) {
				return false;
			}
			// Enabled only while the amount due still equals the full price including tax, meaning
			// no payment has been counted yet. For example, a due of 120.0 against a total of
			// 120.0 enables it, and a due of 80.0 disables it.
			if (selection.getAmountDue() != selection.getTotalPriceTtc()) {
				return false;
			}
			return true;
		} catch (FetchException e) {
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
		return "Force Clearing";
	}

	public boolean isDirtyControled() {
		return false;
	}

	public String getImageString() {
		return "icons/SMALL/FORCE_CLEARING_SMALL.png";
	}
}
