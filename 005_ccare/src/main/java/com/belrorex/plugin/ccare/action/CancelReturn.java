/*
 * Menu action that marks one selected return as canceled after the user confirms. It sets the
 * canceled status and attaches the default buy order and supplier. Each return detail is pointed
 * at the default buy order detail and saved before the return header is saved. The action is
 * offered only for a single selected return whose status is not canceled, refused, accounting or
 * closed.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class CancelReturn extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	public static final String ID = CancelReturn.class.getCanonicalName();
	private List<Class> selectables = new ArrayList<Class>();

	public CancelReturn() {
		super(ID);
	}

	@Override
	protected void exec() {
		boolean working = MessageDialog.openConfirm(getShell(), "Warning", "Do you realy want to cancel this return ?");
		if (working) {
			IClient client = getSelectedClients().get(0);
			try {
				// The default id loads placeholder buy order, supplier and buy order detail
				// records; these replace the return's real links.
				OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(IDefaultParams.BDD_DEFAULT_LONG_ID, getClientTag());
				CatSupplierClient supplier = CatFactory.getInstance().loadCatSupplier(IDefaultParams.BDD_DEFAULT_LONG_ID, getClientTag());
				OmBuyOrderDetailClient bod = OmFactory.getInstance().loadOmBuyOrderDetail(IDefaultParams.BDD_DEFAULT_LONG_ID, getClientTag());
				
				// The cast relies on the selection being limited to OmOrderReturnClient by
				// getSelectableCandidateClasses.
				OmOrderReturnClient ret = (OmOrderReturnClient) client;
				
				// The status is changed on the in-memory object here but only stored by the header
				// save after the loop.
				ret.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.CANCELED, getClientTag()));
				ret.setOmBuyOrder(bo);
				ret.setCatSupplier(supplier);
				// The details are saved before their header, and each detail is saved separately. An
				// exception stops the remaining saves, keeps those already made, and is logged
				// and reported to the user.
				for (OmOrderReturnDetailClient rDetail : ret.getOmOrderReturnDetails()) {
					rDetail.setOmBuyOrderDetail(bod);
					OmFactory.getInstance().saveOmOrderReturnDetail(rDetail, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
				}
				
				OmFactory.getInstance().saveOmOrderReturn(ret, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			} catch (Exception e) {
				logger.error("", e);
				// Unlike the cancellation-request action, the exception message is shown to the
				// user.
				MessageDialog.openError(getShell(), "Error", "The return could not be canceled: " + e.getMessage());
			}
		}
	}
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderReturnClient ret = (OmOrderReturnClient) selectedClient;
		try {
			// Four statuses block the action: canceled, refused, accounting and closed; any other
			// status enables it.
			if (ret.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CANCELED) ||
					ret.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.REFUSED) ||
					ret.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.ACCOUNTING) ||
					ret.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CLOSED))
				return false;
		} catch (FetchException e) {
			// An unreadable status disables the action.
			logger.error("", e);
			return false;
		}
		return true;
	}
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is filled on the first call; afterwards it is never empty, so the same list is
		// returned.
		if (selectables.isEmpty()) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderReturnClient.class);
		}
		return selectables;
	}
	@Override
	public String getMenuLabel() {
		return "Cancel Return";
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
