/*
 * Shows the formatted margin for unit-price line types only; every other line, any non-detail
 * element and any failed lookup gives an empty string.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class OrderDetailMarginColorAdapter extends OrderDetailBasicColorAdapter {

	private final Logger logger = Logger.getLogger(OrderDetailMarginColorAdapter.class);

	public String getText(Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
				if (orderDetail.getLuLineType().isUnitPrice()) {
					return Convertion.formatMargin(orderDetail.getMargin());
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return "";
	}
}
