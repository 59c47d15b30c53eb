/*
 * Builds the tooltip that says where a row's cost comes from: the standard catalogue when the
 * quote detail id is 1, otherwise the quote's id followed by its name.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.sql.ISqlTooltipProvider;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmOrderDetailClient;

import org.apache.log4j.Logger;

public class OrderDetailQuoteToolTipProvider implements ISqlTooltipProvider {
	private final Logger logger = Logger.getLogger(OrderDetailQuoteToolTipProvider.class);

	public String getValue(ColumnDefinitionBean columnDefBean, Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
                if (orderDetail.getOmQuoteDetail().getQuoteDetailId().equals(1L)) {
                    return "This cost comes from Standard Catalogue";
				} else {
					return new StringBuilder().append("This cost comes from quote ")
							.append(orderDetail.getOmQuoteDetail().getOmQuote().getQuoteId()).append(" ")
							.append(orderDetail.getOmQuoteDetail().getOmQuote().getName()).toString();
				}
			} catch (Exception e) {
				// Unlike the other providers, this one also returns the exception text as the
				// tooltip, so a failure is visible in the viewer. Non-detail elements get a fixed
				// error message.
				logger.error("", e);
				return new StringBuilder().append("Exception ").append(e.toString())
						.append(" Searching for quote").toString();
			}
		}
		return "Error Searching for quote";
	}
}
