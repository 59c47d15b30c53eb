/*
 * Edits one order's sourcing and then saves the order together with its buy orders. save first
 * stores the delivery customer account. It then walks every order detail line to its buy order
 * detail lines, drops the lines whose quantities are all zero, and copies the delivery address
 * onto each buy order that still has lines. Empty buy orders are deleted. Last, it saves and
 * recomputes the order, reloads it, and may advance its workflow. cancelUpdate reloads the order
 * instead and refreshes the OrdersToSource view.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.gui.ProductsToSourceGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ProductsToSource extends BelrorexView {

	/**
	 * Quantities and ids are compared with equals against these boxed values, so the check is on
	 * value and not on reference.
	 */
	private static final Long _0L = new Long(0L);
	private static final Long _1L = new Long(1L);

	public static final String ID = ProductsToSource.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(ProductsToSource.class);
	
	/**
	 * Created on the first newGui call and reused after that; the method is synchronized so that
	 * two callers cannot each build a GUI.
	 */
	private IGuiBelrorex	newGui;

	@Override
	public synchronized IGuiBelrorex newGui() {
		if (newGui == null) {
			newGui = new ProductsToSourceGui();
		}

		return newGui;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		long orderId = 0;
		try {
			if (daoToCancel == null) {
				return null;
			}
			// The cast assumes the record is an OmOrderClient; a record of any other type throws
			// ClassCastException.
			orderId = ((OmOrderClient) daoToCancel).getOrderId();

			// Reloading by id drops any local edits. The OrdersToSource view is then shown with
			// mode 2 (IWorkbenchPage.VIEW_VISIBLE) and repainted.
			OmOrderClient order = OmFactory.getInstance().loadOmOrder(orderId, gui.getClientTag());
			((OrdersToSource) (Object) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(OrdersToSource.ID, null,
					2))).repaint();

			return order;
		}
		catch (PartInitException e) {
			// If the view cannot be opened, the order that was just reloaded is thrown away and
			// null is returned.
			logger.error("I can't refresh the OrderToSource view", e);
		}

		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {

		try {
			// A FetchException here is only logged, and the buy orders and the order are still
			// saved after it.
			CustAccountClient delivered = ((OmOrderClient) daoToSave).getDeliveryAddresse().getCustAccount();
			CustFactory.getInstance().saveCustAccount(delivered, UserContextSGS.getInstance().getSystemUserId(), 0,
					ClientPoolTagger.getInstance().getGenericTag());
		}
		catch (FetchException e) {
			logger.error("orderId:" + ((OmOrderClient) daoToSave).getOrderId(), e);
		}

		// The set holds each distinct buy order reached from any detail line, so each one is saved
		// or deleted only once, after all lines have been processed.
		Set<OmBuyOrderClient> buyOrders = new HashSet<OmBuyOrderClient>();

		try {
			List<OmOrderDetailClient> orderDetails = ((OmOrderClient) daoToSave).getOmOrderDetails();
			for (OmOrderDetailClient orderDetail : orderDetails) {

				List<OmBuyOrderDetailClient> buyOrderDetails = orderDetail.getOmBuyOrderDetails();
				for (OmBuyOrderDetailClient buyOrderDetail : buyOrderDetails) {

					if (!buyOrders.contains(buyOrderDetail.getOmBuyOrder())) {
						buyOrders.add(buyOrderDetail.getOmBuyOrder());
					}

					// For example, with quote detail id 5 and a supplier that does not accept EDI
					// quotes, the buy order is flagged as not EDI; with id 1 the flag is left as
					// it is.
					if (!buyOrderDetail.getOmOrderDetail().getOmQuoteDetail().getQuoteDetailId().equals(_1L)
							&& !buyOrderDetail.getOmBuyOrder().getCatSupplier().isAcceptEdiQuote()) {
						buyOrderDetail.getOmBuyOrder().setEdiBuyOrder(false);
					}

					// A line that is 0 ordered, 0 canceled and 0 delivered is removed from both
					// its order detail and its buy order. Its buy order is already in the set, so
					// if it ends up empty it is deleted below.
					if (buyOrderDetail.getQuantityOrdered().equals(_0L) && buyOrderDetail.getQuantityCanceled().longValue() == 0
							&& buyOrderDetail.getQuantityDelivered().equals(_0L)) {
						buyOrderDetail.getOmOrderDetail().removeOmBuyOrderDetail(buyOrderDetail);
						buyOrderDetail.getOmBuyOrder().removeOmBuyOrderDetail(buyOrderDetail);
					}
				}
			}

			for (OmBuyOrderClient buyOrder : buyOrders) {

				// Buy orders that still have lines take the order's delivery address and customer
				// reference before they are saved.
				if (buyOrder.getOmBuyOrderDetails().size() > 0) {
					buyOrder.setCompanyName(((OmOrderClient) daoToSave).getDeliveryAddresse().getCompanyName());
					buyOrder.setContactName(((OmOrderClient) daoToSave).getDeliveryAddresse().getContactName());
					buyOrder.setContactEmail(((OmOrderClient) daoToSave).getDeliveryAddresse().getContactEmail());
					buyOrder.setStreet1(((OmOrderClient) daoToSave).getDeliveryAddresse().getStreet1());
					buyOrder.setStreet2(((OmOrderClient) daoToSave).getDeliveryAddresse().getStreet2());
					buyOrder.setStreet3(((OmOrderClient) daoToSave).getDeliveryAddresse().getStreet3());
					buyOrder.setPostalCode(((OmOrderClient) daoToSave).getDeliveryAddresse().getPostalCode());
					buyOrder.setCity(((OmOrderClient) daoToSave).getDeliveryAddresse().getCity());
					buyOrder.setCountry(((OmOrderClient) daoToSave).getDeliveryAddresse().getCountry());
					buyOrder.setPhoneNumber(((OmOrderClient) daoToSave).getDeliveryAddresse().getPhoneNumber());
					buyOrder.setComment(((OmOrderClient) daoToSave).getDeliveryAddresse().getComment());
					// The address counts as new if it was just created or if OmFactory reports a
					// change to the stored address.
					buyOrder.setNewDeliveryAddresse(((OmOrderClient) daoToSave).getDeliveryAddresse().isNewAddresse()
							|| OmFactory.getInstance().isOmAdresseModified(((OmOrderClient) daoToSave).getDeliveryAddresse().getAddresseId()));
					buyOrder.setOurCustomerReference(((OmOrderClient) daoToSave).getCustOrderReference());

					OmBuyOrderClient buyOrderTemp = OmFactory.getInstance().saveOmBuyOrder(buyOrder, UserContextSGS.getInstance()
							.getSystemUserId(), 1, gui.getClientTag());
					// Reassigning the loop variable affects only this iteration; the set still
					// holds the objects from before the save.
					buyOrder = buyOrderTemp;
				}
				else {
					// A buy order without an id was never stored, so it is simply dropped; a
					// delete that finds no record is logged and ignored.
					if (buyOrder.getBuyOrderId() != null) {
						try {
							OmFactory.getInstance().deleteOmBuyOrder(buyOrder.getBuyOrderId());
						}
						catch (RecordNotFoundException_Exception e) {
							logger.error("", e);
						}
					}
				}
			}
		}
		catch (FetchException e) {
			// A fetch failure stops the processing of the remaining lines and buy orders, but the
			// order itself is still saved below.
			logger.error("can't fetch lines for orderId:" + ((OmOrderClient) daoToSave).getOrderId(), e);
		}

		OmOrderClient orderSaved = null;
		try {
			orderSaved = OmFactory.getInstance().saveOmOrder((OmOrderClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), false,
					1, gui.getClientTag());
			// The order is recomputed and then reloaded so that the status checks below see the
			// stored state and not the edited copy.
			OmFactory.getInstance().computeChangedOrder(orderSaved.getOrderId(), UserContextSGS.getInstance().getSystemUserId(), false);
			orderSaved = OmFactory.getInstance().loadOmOrder(orderSaved.getOrderId(), gui.getClientTag());

			// In sourcing status, the workflow advances only when every line is sourced and every
			// buy order has been sent. In supplying status, it advances only when every line has
			// been delivered.
			if (orderSaved.getCurrentStatut().getOrderStatutId()
					.equals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId())) {
				if (orderSaved.isAllSource() && OmFactory.getInstance().isAllBuyOrdersSent4Order(orderSaved.getOrderId())) {
					OmFactory.getInstance().runWorkflow(orderSaved.getCurrentStatut().getOrderStatutId(), orderSaved.getOrderId(),
							UserContextSGS.getInstance().getSystemUserId());
				}
			}
			else {
				if (orderSaved.getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId())
						&& orderSaved.isAllDelivered()) {
					OmFactory.getInstance().runWorkflow(orderSaved.getCurrentStatut().getOrderStatutId(), orderSaved.getOrderId(),
							UserContextSGS.getInstance().getSystemUserId());
				}
			}
		}
		catch (Exception e) {
			// A failure can happen after saveOmOrder has already succeeded; the user still gets a
			// warning and null is returned.
			logger.error("", e);
			GuiUtils.asyncMessageWarning("Warning", "Saving or processing the order failed.\norderId:" + ((OmOrderClient) daoToSave).getOrderId());
			return null;
		}

		return orderSaved;
	}

}
