/*
 * Returns tooltip text for the line sorting column that names the product warning for an
 * order-detail row. The tests run in this order: product local id 1, end-of-life or unreliable,
 * stock shortage with negative margin, shortage alone, negative margin, offline, pushed. The
 * column definition argument is not used. Non-detail elements, rows with no warning, and lookups
 * that throw all return null.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.sql.ISqlTooltipProvider;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmOrderDetailClient;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class OrderDetailLineSortingTooltipProvider implements ISqlTooltipProvider {
    private final Logger logger = Logger.getLogger(OrderDetailLineSortingTooltipProvider.class);

    public String getValue(ColumnDefinitionBean columnDefBean, Object element) {
        if (element instanceof OmOrderDetailClient) {
            OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
            try {
                if (orderDetail.getCatProductLocal().getProductLocalId().equals(1L)) {
                    return "ZZ";
                }else if (orderDetail.getCatProductLocal().getCatProduct().getEndOfLifeDate().before(Calendar.getInstance().getTime())
                        || !orderDetail.getCatProductLocal().getCatProduct().isReliable()) {
                    return "End Of Life or Not Reliable Product";

                } else if (orderDetail.getCatProductLocal().getCatProduct().getQuantityAvail() < orderDetail.getQuantity()
                        && orderDetail.getMargin() < 0.0) {
                    return "Not Enought quantity in Stock and Negative Margin";

                } else if (orderDetail.getCatProductLocal().getCatProduct().getQuantityAvail() < orderDetail.getQuantity()) {
                    return "Not Enought quantity in Stock";

                } else if (orderDetail.getMargin() < 0.0) {
                    return "Negative Margin";

                } else if (!orderDetail.getCatProductLocal().getCatProduct().isOnline()) {
                    return "Product Not Online";

                } else if (orderDetail.getCatProductLocal().isPushed()) {
                    return "Pushed Product";
                }
            } catch (Exception e) {
                // The exception is only logged, so the tooltip is empty, not an error message.
                logger.error("", e);
            }
        }

        return null;
    }

}
