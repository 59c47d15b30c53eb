/*
 * Menu action that builds a new cancellation request from one or more selected order lines and
 * opens it in the request dialog. The request and its details are created as volatile objects, so
 * this action stores nothing itself. The request starts in accounting status when the order of the
 * first selected line has a status in (200, 350]. Each selected line is checked for a pending
 * cancellation that already covers its full quantity.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * The Class CancellationAction.
 */
public class CancellationAction extends ViewerActionAbstract {

	public static final String ID = CancellationAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	private List<Class> selectables =null;

	/**
	 * Instantiates a new cancellation action.
	 */
	public CancellationAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// A volatile client is created with this action's tag; it is not saved here.
		OmOrderCancellationClient oCan = OmFactory.getInstance().createVolatileOmOrderCancellationClient(getClientTag());
		//orders with a status in (200, 350] start the cancellation in Accounting status
		try {
			// Only the order of the first selected line is examined, so all selected lines are
			// assumed to share one order. For example, status 300 gives accounting, while status
			// 200 or 400 keeps the default status of the new request.
			if (((OmOrderDetailClient) getSelectedClients().get(0)).getOmOrder().getCurrentStatut().getOrderStatutId()>200L 
					&& ((OmOrderDetailClient) getSelectedClients().get(0)).getOmOrder().getCurrentStatut().getOrderStatutId()<=350L) {
				LuOrderCancellationStatutClient value = LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.ACCOUNTING, getClientTag());
				oCan.setLuOrderCancellationStatut(value);
			}
		} catch (FetchException e2) {
			// If the status cannot be fetched, the request keeps its default status and building
			// continues.
			logger.error("", e2);
		}
		OmOrderClient order = null;
		for (IClient client : getSelectedClients()) {
			OmOrderDetailClient oDetail = (OmOrderDetailClient)client;
			// The order comes from the first line whose order loads; after that, later lines are
			// not asked for it.
			if (order==null)
				try {
					order = oDetail.getOmOrder();
				} catch (FetchException e1) {
					logger.error("",e1);
				}
			// The duplicate notice is only informational; the line is still added and the dialog
			// still opens.
			if (checkIfAlreadyExist(oDetail)) {
				MessageDialog.openInformation(getShell(), "Duplicate Cancellation request", "You already have requested a cancellation for all those products !\n Cancel them and try again.");
			}
			// One volatile detail is created for each selected line and linked to the request, and
			// the request is also passed to the factory.
			OmOrderCancellationDetailClient oCanDetail = OmFactory.getInstance().createVolatileOmOrderCancellationDetailClient(oCan, oDetail, getClientTag());
			try {
				oCan.addOmOrderCancellationDetail(oCanDetail);
			} catch (FetchException e) { logger.error("", e);}
		}
		if (order!=null) {
			// If no line could supply its order, the request is opened without one.
			oCan.setOmOrder(order);
		}

		CancellationRequestDialog dlg = new CancellationRequestDialog(getShell());
		dlg.openClient(oCan);
	}
	/**
	 * Loads every cancellation line of the order and returns true when one refers to the same
	 * order line, belongs to a request that is not canceled, and asks for at least the line's
	 * quantity. For example, if 3 were ordered, a pending request for 3 gives true and one for 2
	 * gives false. A fetch error gives false.
	 */
	private boolean checkIfAlreadyExist(OmOrderDetailClient oDetail) {
		boolean exist = false;
		try {
			List<OmOrderCancellationDetailClient> returns = OmFactory.getInstance().loadOmOrderCancellationDetail4Order(oDetail.getOmOrder().getOrderId(), ClientPoolTagger.getInstance().getGenericTag());
			for (OmOrderCancellationDetailClient ret : returns) {
				if (ret.getOmOrderDetail().getOrderDetailId().equals(oDetail.getOrderDetailId())) {
					if (!ret.getOmOrderCancellation().getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CANCELED)) {
						if (ret.getQuantity()>=oDetail.getQuantity())
							return true;
					}
				}
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
		return exist;
	}
	/**
	 * Volatile clients are never enabled. A selection that is not an order line is enabled. For an
	 * order line, the action is enabled only when the product is not id 1 and the order status is
	 * within [300, 450]. For example, 450 enables and 460 disables. Any exception enables the
	 * action after logging it.
	 */
	public boolean canEnableAction(IClient selectedClient) {
		long id = 1;
		if (selectedClient.isVolatile())
			return false;

		try {
			if (!(selectedClient instanceof OmOrderDetailClient))
				return true;

			// The id starts at 1, so the product check below also rejects a line whose product id
			// could not be read before an exception.
			id = ((OmOrderDetailClient)selectedClient).getCatProductLocal().getProductLocalId();

			if (id==1)//the default product cannot be cancelled
				return false;

			if (((OmOrderDetailClient)selectedClient).getOmOrder().getCurrentStatut().getOrderStatutId()>=300L &&
					((OmOrderDetailClient)selectedClient).getOmOrder().getCurrentStatut().getOrderStatutId()<=450L)
				return true;

		} catch (Exception e) {
			// The key is logged so the failing selection can be identified; the action stays
			// available.
			logger.error("selectedClientId:"+selectedClient.getKey(), e);
			return true;
		}
		return false;
	}
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderDetailClient.class);
		}
		return selectables;
	}
	@Override
	public boolean isMultiSelectionAllowed() {
		return true;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getMenuLabel() {
		return "Cancellation request";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CANCEL_SMALL.png";
	}
}
