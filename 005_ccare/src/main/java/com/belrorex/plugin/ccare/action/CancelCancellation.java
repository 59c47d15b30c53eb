/*
 * Menu action that marks one selected cancellation request as canceled once the user confirms. It
 * sets the canceled status and attaches the buy order and supplier records loaded with the default
 * id. It saves the header, then points each detail at the default buy order detail and saves it
 * too. The action is offered only for a single selected cancellation request whose status is
 * neither canceled nor closed.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class CancelCancellation extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	public static final String ID = CancelCancellation.class.getCanonicalName();
	/**
	 * Lazily filled by getSelectableCandidateClasses with the one class this action accepts.
	 */
	private List<Class> selectables = new ArrayList<Class>();

	public CancelCancellation() {
		super(ID);
	}

	@Override
	protected void exec() {
		boolean working = MessageDialog.openConfirm(getShell(), "Warning", "Do you realy want to cancel this Cancellation request ?");
		if (working) {
			// Multi-selection is disallowed, so the first selected client is the only one.
			IClient client = getSelectedClients().get(0);
			try {
				// These three loads use the default id, so the request is detached from its real
				// buy order, supplier and buy order details, and the placeholder records take
				// their place.
				OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(IDefaultParams.BDD_DEFAULT_LONG_ID, getClientTag());
				CatSupplierClient supplier = CatFactory.getInstance().loadCatSupplier(IDefaultParams.BDD_DEFAULT_LONG_ID, getClientTag());
				OmBuyOrderDetailClient bod = OmFactory.getInstance().loadOmBuyOrderDetail(IDefaultParams.BDD_DEFAULT_LONG_ID, getClientTag());
				
				// The cast relies on the selection being restricted to OmOrderCancellationClient
				// by getSelectableCandidateClasses.
				OmOrderCancellationClient ret = (OmOrderCancellationClient) client;
				ret.setLuOrderCancellationStatut(LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.CANCELED, getClientTag()));
				ret.setOmBuyOrder(bo);
				ret.setCatSupplier(supplier);
				// The header is saved before its details, and each detail is saved separately. An
				// exception stops the remaining saves, keeps those already made, and is logged
				// and reported to the user.
				OmFactory.getInstance().saveOmOrderCancellation(ret, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
				
				for (OmOrderCancellationDetailClient rDetail : ret.getOmOrderCancellationDetails()) {
					rDetail.setOmBuyOrderDetail(bod);
					OmFactory.getInstance().saveOmOrderCancellationDetail(rDetail, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
				}
			} catch (Exception e) {
				logger.error("", e);
				MessageDialog.openError(getShell(), "Error", "The cancellation request could not be fully canceled. Some changes may already have been saved.");
			}
		}
	}
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Same cast assumption as in exec; any other selected type would throw ClassCastException
		// here.
		OmOrderCancellationClient ret = (OmOrderCancellationClient) selectedClient;
		try {
			// Requests already canceled or closed cannot be canceled again; every other status
			// enables the action.
			if (ret.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CANCELED) ||
					ret.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CLOSED))
				return false;
		} catch (FetchException e) {
			// If the status cannot be fetched, the action stays disabled rather than risk acting
			// on an unknown state.
			logger.error("", e);
			return false;
		}
		return true;
	}
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Once the class is added, the list is never empty again, so it is filled only on the
		// first call.
		if (selectables.isEmpty()) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderCancellationClient.class);
		}
		return selectables;
	}
	@Override
	public String getMenuLabel() {
		return "Cancel Cancellation";
	}
	@Override
	public String getImageString() {
		return "icons/SMALL/CANCEL_SMALL.png";
	}
	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}
	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
