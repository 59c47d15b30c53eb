/*
 * Menu action that builds a cancellation request for a whole selected order and opens it in the
 * request dialog. The request is volatile and only the dialog can continue with it. It starts in
 * accounting status when the order status is in (200, 350]. Every order line of the default line
 * type gets a cancellation detail for its full quantity. The user is informed, but not stopped,
 * when a cancellation that is not canceled already exists for the order.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuOrderCancellationStatutClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.CancellationRequestDialog;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * The Class CancellationFullOrderAction.
 */
public class CancellationFullOrderAction extends ViewerActionAbstract {
	
	public static final String ID = CancellationFullOrderAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	private List<Class> selectables =null;

	/**
	 * Instantiates a new cancellation full order action.
	 */
	public CancellationFullOrderAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Created with this action's tag and left unsaved.
		OmOrderCancellationClient oCan = OmFactory.getInstance().createVolatileOmOrderCancellationClient(getClientTag());
		//orders with a status in (200, 350] start the cancellation in Accounting status
		OmOrderClient order = (OmOrderClient) getSelectedClients().get(0);
		try {
			if (order.getCurrentStatut().getOrderStatutId()>200L 
					&& order.getCurrentStatut().getOrderStatutId()<=350L) {
				LuOrderCancellationStatutClient value = LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.ACCOUNTING, getClientTag());
				oCan.setLuOrderCancellationStatut(value);
			}
		} catch (FetchException e2) {
			// A status fetch error keeps the request's default status.
			logger.error("", e2);
		}
			// The notice does not end the action; the request is still built and shown.
			if (checkIfAlreadyExist(order)) {
				MessageDialog.openInformation(getShell(), "Duplicate Cancellation request", "You already have requested a cancellation for all this order !\n Cancel them and try again.");
			}
			
			try {
				for (OmOrderDetailClient oDetail : order.getOmOrderDetails()) {
					
					//only lines of the default line type are cancelled
					if (oDetail.getLuLineType().getLineTypeId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) 
					{
						// The full ordered quantity is copied, so the request covers the whole
						// line.
						OmOrderCancellationDetailClient oCanDetail = OmFactory.getInstance().createVolatileOmOrderCancellationDetailClient(oCan, oDetail, getClientTag());
						oCanDetail.setQuantity(oDetail.getQuantity());
						oCan.addOmOrderCancellationDetail(oCanDetail);
					}
				}
			} catch (FetchException e) { logger.error("", e);}
		
		if (order!=null) {
			oCan.setOmOrder(order);
		}

		CancellationRequestDialog dlg = new CancellationRequestDialog(getShell());
		dlg.openClient(oCan);
	}
	/**
	 * Check if already exist.
	 * 
	 * @param order the order
	 * @return true, if a cancellation that is not canceled exists for the order
	 */
	private boolean checkIfAlreadyExist(OmOrderClient order) {
		// Every cancellation line found is examined; any line whose request is not canceled
		// gives true. No lines or a fetch error gives false.
		try {
			List<OmOrderCancellationDetailClient> oCanDs = OmFactory.getInstance().loadOmOrderCancellationDetail4Order(order.getOrderId(), ClientPoolTagger.getInstance().getGenericTag());
			if (oCanDs.isEmpty())
				return false;
			
			for (OmOrderCancellationDetailClient oCanD : oCanDs) {
				if (!oCanD.getOmOrderCancellation().getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CANCELED))
					return true;
			}
			return false;
		} catch (FetchException e) {
			logger.error("",e);
			return false;
		}
	}
	/**
	 * Volatile clients are never enabled, and a selection that is not an order is enabled. An
	 * order is enabled only when its status is within [300, 450]. For example, 300 enables and 250
	 * disables. An exception enables the action after logging.
	 */
	public boolean canEnableAction(IClient selectedClient) {
		if (selectedClient.isVolatile())
			return false;

		try {
			if (!(selectedClient instanceof OmOrderClient))
				return true;

			if (((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId()>=300L &&
					((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId()<=450L)
				return true;

		} catch (Exception e) {
			logger.error("selectedClientId:"+selectedClient.getKey(), e);
			return true;
		}
		return false;
	}
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Created on first use and then reused.
		if (selectables==null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}
	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}

	@Override
	public String getMenuLabel() {
		return "Order cancellation request";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CANCEL_RESERV_SMALL.PNG";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
