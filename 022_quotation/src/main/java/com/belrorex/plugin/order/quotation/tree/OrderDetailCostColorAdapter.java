/*
 * Provides colour, font and text for the cost column, chosen by whether the row's quote detail has
 * id 1 or points to a quote. It inherits the background from the base adapter, overrides the
 * foreground and font, and formats the buy price as the text.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class OrderDetailCostColorAdapter extends OrderDetailBasicColorAdapter {

	private final Logger logger = Logger.getLogger(OrderDetailCostColorAdapter.class);

	@Override
	public Color getForeground(Object element) {
		if (element instanceof OmOrderDetailClient) {

			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
				// Quote detail id 1 leaves the colour unset. Otherwise a quote whose project id is
				// 1 shows orange (255,165,0), and any other project shows dark red (163,0,0).
				if (orderDetail.getOmQuoteDetail().getQuoteDetailId().equals(1L)) {
					return null;
				} else {
					if (orderDetail.getOmQuoteDetail().getOmQuote().getCustProject().getProjectId().longValue() == 1L) {
						return GuiUtils.getColor(255, 165, 0);
					} else {
						return GuiUtils.getColor(163, 0, 0);
					}
				}

			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return null;
	}

	@Override
	public Font getFont(Object element) {
		if (element instanceof OmOrderDetailClient) {

			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
				// isVolatile is tested first, so a volatile row never reaches the quote detail
				// lookup. Both volatile rows and rows with quote detail id 1 keep the default
				// font, and all others are 8pt bold.
				if (orderDetail.isVolatile()
                        || orderDetail.getOmQuoteDetail().getQuoteDetailId().equals(1L)) {
					return null;
				} else {
					return GuiUtils.getFont(8, SWT.BOLD);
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
				// The buy price appears for unit-price line types, or for any line whose quote
				// detail id is not 1. Otherwise, or if a lookup throws, the cell is empty.
				if (orderDetail.getLuLineType().isUnitPrice()
						|| !orderDetail.getOmQuoteDetail().getQuoteDetailId().equals(1L)) {
					return Convertion.formatPrice(orderDetail.getBuyPrice());
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return "";
	}
}
