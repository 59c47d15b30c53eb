/*
 * Picks a status icon for each order-detail row in the line sorting column. Line types are tested
 * first (comment, title, subtotal, coupon), then product local id 1, then product warnings in
 * priority order. The first match wins, and rows that match nothing get no image. From the
 * local-id test onward, the order matches OrderDetailLineSortingTooltipProvider, so the icon and
 * the tooltip describe the same condition.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class OrderDetailLineSortingColorAdapter extends OrderDetailBasicColorAdapter {
		
	private final Logger logger = Logger.getLogger(OrderDetailLineSortingColorAdapter.class);

	public Image getImage(Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
				if (LineType.isCOMMENT(orderDetail.getLuLineType().getLineTypeId())) {
					return ImagesResourcesManager.getImage("icons/SMALL/OLINECOMMENT_SMALL.png");
				} else if (LineType.isTITLE(orderDetail.getLuLineType().getLineTypeId())) {
					return ImagesResourcesManager.getImage("icons/SMALL/OLINETITLE_SMALL.png");
				} else if (LineType.isSUBTOTAL(orderDetail.getLuLineType().getLineTypeId())) {
					return ImagesResourcesManager.getImage("icons/SMALL/OLINETOTAL_SMALL.png");
				} else if (LineType.isCOUPON(orderDetail.getLuLineType().getLineTypeId())) {
					return ImagesResourcesManager.getImage("icons/SMALL/V_COUPON_BOOKMARK_SMALL.PNG");
				} else if (orderDetail.getCatProductLocal().getProductLocalId().equals(1L)) {
					return ImagesResourcesManager.getImage("icons/SMALL/ZZ_SMALL.png");
				}else if (orderDetail.getCatProductLocal().getCatProduct().getEndOfLifeDate().before(Calendar.getInstance().getTime())
						|| !orderDetail.getCatProductLocal().getCatProduct().isReliable()) {
					return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");

				} else if (orderDetail.getCatProductLocal().getCatProduct().getQuantityAvail() < orderDetail.getQuantity()
						&& orderDetail.getMargin() < 0.0) {
					return ImagesResourcesManager.getImage("icons/SMALL/STOCK0MARGIN_SMALL.png");

				} else if (orderDetail.getCatProductLocal().getCatProduct().getQuantityAvail() < orderDetail.getQuantity()) {
					return ImagesResourcesManager.getImage("icons/SMALL/NONSTOCK_SMALL.png");

				} else if (orderDetail.getMargin() < 0.0) {
					return ImagesResourcesManager.getImage("icons/SMALL/MARGIN0_SMALL.png");

				} else if (!orderDetail.getCatProductLocal().getCatProduct().isOnline()) {
					return ImagesResourcesManager.getImage("icons/SMALL/NOWEB_SMALL.png");

				} else if (orderDetail.getCatProductLocal().isPushed()) {
					return ImagesResourcesManager.getImage("icons/SMALL/PRODUCTPUSHED_SMALL.png");
				}

			} catch (Exception e) {
				// A failed lookup, such as a missing product or date, is logged, and the row gets
				// no icon.
				logger.error("", e);
			}
		}

		return null;
	}
		
}
