/*
 * Fills the total column with the formatted total price for unit-price lines and for subtotal
 * lines; both branches format the same getTotalPrice value. Other line types, non-detail elements
 * and failures show an empty string.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class OrderDetailTotalColorAdapter  extends OrderDetailBasicColorAdapter {

    private final Logger logger = Logger.getLogger(OrderDetailTotalColorAdapter.class);

    public String getText(Object element) {
        if (element instanceof OmOrderDetailClient) {
            OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
            try {
                if (orderDetail.getLuLineType().isUnitPrice()) {
                    return Convertion.formatPrice(orderDetail.getTotalPrice());
                } else if (LineType.isSUBTOTAL(orderDetail.getLuLineType().getLineTypeId())) {
                    return Convertion.formatPrice(orderDetail.getTotalPrice());
                }
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return "";
    }
}
