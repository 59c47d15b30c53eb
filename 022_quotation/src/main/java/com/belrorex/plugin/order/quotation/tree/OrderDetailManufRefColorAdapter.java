/*
 * Supplies the icon and text for the manufacturer reference column. The icon appears only for
 * downloadable catalogue products, and shows whether the detail line itself is marked as a
 * download. The text depends on the line type.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class OrderDetailManufRefColorAdapter extends OrderDetailBasicColorAdapter {

	private final Logger logger = Logger.getLogger(OrderDetailManufRefColorAdapter.class);

	public Image getImage(Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
				// Products that are not downloadable get no icon.
				if (orderDetail.getCatProductLocal().getCatProduct().isDownload()) {
					if (orderDetail.isDownload()) {
						return ImagesResourcesManager.getImage("icons/SMALL/DOWNLOAD_SMALL.png");
					} else {
						return ImagesResourcesManager.getImage("icons/SMALL/SOFTBOX_SMALL.png");
					}
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		return null;
	}

	public String getText(Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
				// Unit-price and bundle-component lines show the manufacturer reference, except
				// product local id 1, which shows the placeholder "zz ...". Title, subtotal and
				// coupon lines show a fixed label, and other lines stay empty.
				if (orderDetail.getLuLineType().isUnitPrice()
						|| LineType.isBUNDLECOMPO(orderDetail.getLuLineType().getLineTypeId())) {
					if (orderDetail.getCatProductLocal().getProductLocalId().longValue() == 1L) {
						return "zz ...";
					} else {
						return orderDetail.getCatProductLocal().getCatProduct().getManufacturerRef();
					}

				} else if (LineType.isTITLE(orderDetail.getLuLineType().getLineTypeId())) {
					return "Title";
				} else if (LineType.isSUBTOTAL(orderDetail.getLuLineType().getLineTypeId())) {
					return "Total";
				} else if (LineType.isCOUPON(orderDetail.getLuLineType().getLineTypeId())) {
					return "Coupon";
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return "";
	}
}
