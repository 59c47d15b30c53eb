/*
 * Menu action on the orders perspective that marks the first selected order as all paid, with a
 * secured payment and nothing due. It records who did it in the blocked comment and saves the
 * order through OmFactory. It changes the client object itself before saving, rather than passing
 * only the order id to a server call. canEnableAction offers it only once an order is past
 * sourcing and is not already both paid and secured.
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
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ForcePaidAndSecure extends ViewerActionAbstract {

	private static final Logger logger = Logger.getLogger(ForcePaidAndSecure.class);

	public static final String ID = ForcePaidAndSecure.class.getCanonicalName();

	/**
	 * Created on the first getSelectableCandidateClasses call and holds only OmOrderClient.
	 */
	private List<Class> selectables = null;

	public ForcePaidAndSecure() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders");
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = this.getSelectedClients();
		// Nothing happens without a selection. With several orders selected, only the first is
		// changed.
		if (selectedClients == null || selectedClients.size() <= 0)
			return;
		if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Finance Action", "Are you sure you want to force this order to AllPaid and Secure ?")) {
			return;
		}
		((OmOrderClient) selectedClients.get(0)).setAllPaid(true);
		((OmOrderClient) selectedClients.get(0)).setSecuredPayment(true);
		((OmOrderClient) selectedClients.get(0)).setAmountDue(0.0);

		// The new line goes before any earlier comment, so the newest entry reads first, and a
		// null comment counts as empty. For example, an existing comment "C" becomes the ForcePaid
		// line with the login and the time as dd/MM/yyyy HH:mm, a line break, then "C".
		String oldComment = ((OmOrderClient) selectedClients.get(0)).getBlockedComment();

		((OmOrderClient) selectedClients.get(0)).setBlockedComment(
				("Order ForcePaid by " + UserContextSGS.getInstance().getSystemUser().getLogin() + " on " + Convertion.date2String(Convertion.currentDateTime(), "dd/MM/yyyy HH:mm") + "\n")
						+ (oldComment == null ? "" : oldComment));

		// All the changes above stay on the client object until this save.
		OmFactory.getInstance().saveOmOrder((OmOrderClient) selectedClients.get(0), UserContextSGS.getInstance().getSystemUserId(), false, 0,
				ClientPoolTagger.getInstance().getGenericTag());

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// The stage test compares raw status ids as numbers, so it depends on later statuses
		// having larger ids than sourcing.
		try {
			// Only orders past sourcing that are not already fully paid and secured
			if (((OmOrderClient) selectedClient).getCurrentStatut().getOrderStatutId() > LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId()
					&& !(((OmOrderClient) selectedClient).isAllPaid() && ((OmOrderClient) selectedClient).isSecuredPayment()))
				return true;
		} catch (FetchException e) {
			// A failed fetch is logged with the order id and leaves the action disabled.
			logger.error("orderId:" + ((OmOrderClient) selectedClient).getOrderId(), e);
		}
		return false;
	}

	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables == null) {
			this.selectables = new ArrayList();
			this.selectables.add(OmOrderClient.class);
		}
		return this.selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Force Paid";
	}

	public String getImageString() {
		return "icons/SMALL/FORCE_PAID_SMALL.png";
	}

	public boolean isDirtyControled() {
		return false;
	}
}
