/*
 * Formats the customer price for unit-price lines only. Titles, subtotals, other lines, non-detail
 * elements and failed lookups all show an empty string.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class OrderDetailSellPriceColorAdapter  extends OrderDetailBasicColorAdapter {

    private final Logger logger = Logger.getLogger(OrderDetailSellPriceColorAdapter.class);

    public String getText(Object element) {
        if (element instanceof OmOrderDetailClient) {
            OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
            try {
                if (orderDetail.getLuLineType().isUnitPrice()) {
                    return Convertion.formatPrice(orderDetail.getCustomerPrice());
                }
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return "";
    }
}
