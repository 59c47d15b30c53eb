/*
 * Supplies foreground colour, background colour and font for order-detail rows in a tree viewer,
 * based on each row's line type and its catalogue product. Each method first checks that the
 * element is an OmOrderDetailClient, then picks a value through an ordered chain of tests, and
 * returns null for other elements or when nothing matches. Any exception raised while walking the
 * detail's related objects is logged and also gives null. The subclasses in this package inherit
 * these colours and fonts, and override or add per-column text and images.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class OrderDetailBasicColorAdapter extends TreeListObjectViewerColorAdapter {

    /**
     * Because the field is private, methods inherited by subclasses still log under this class's
     * name, while each subclass's own methods log under its own logger.
     */
    private final Logger logger = Logger.getLogger(OrderDetailBasicColorAdapter.class);

    public Color getForeground(Object element) {
        if (element instanceof OmOrderDetailClient) {
            OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
            try {
                // The line type id is fetched again for each test, and the first matching type
                // wins. Comment lines get grey 122, while title, subtotal and coupon lines get the
                // darker grey 92.
                if (LineType.isCOMMENT(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getColor(122, 122, 122);
                } else if (LineType.isTITLE(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getColor(92, 92, 92);
                } else if (LineType.isSUBTOTAL(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getColor(92, 92, 92);
                } else if (LineType.isBUNDLECOMPO(orderDetail.getLuLineType().getLineTypeId())) {
                    // Bundle components get the lightest grey, 153.
                    return GuiUtils.getColor(153, 153, 153);
                } else if (LineType.isCOUPON(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getColor(92, 92, 92);
                } else {
                    // Any other line type gets no colour from this adapter.
                    return null;
                }
            } catch (Exception e) {
                // A null line type, or any other failure in the lookups, is logged here, and the
                // method then falls through to return null.
                logger.error("", e);
            }
        }
        return null;
    }

    public Color getBackground(Object element) {
        if (element instanceof OmOrderDetailClient) {
            OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
            try {
                // A row is highlighted when its product's end-of-life date is before the current
                // time or the product is not reliable, unless the product local id is 1. Example:
                // end of life yesterday, reliable, id 42 gives 255,102,51; the same row with id 1
                // falls through to the product type test. A null end-of-life date throws, and the
                // catch turns that into null.
                if ((orderDetail.getCatProductLocal().getCatProduct().getEndOfLifeDate().before(Calendar.getInstance().getTime())
                        || !orderDetail.getCatProductLocal().getCatProduct().isReliable())
                        && !orderDetail.getCatProductLocal().getProductLocalId().equals(1L)) {
                    return GuiUtils.getColor(255, 102, 51);
                } else if (orderDetail.getCatProductLocal().getCatProduct().getLuProductType().getProductTypeId().longValue() == 1L) {
                    return null;
                } else {
                    return GuiUtils.getColor(153, 204, 255);
                }
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return null;
    }

    public Font getFont(Object element) {
        if (element instanceof OmOrderDetailClient) {
            OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
            try {
                // Fonts follow the same line-type order as the foreground. Comments and coupons
                // are 8pt italic, titles 9pt bold italic, subtotals 8pt bold, and bundle
                // components 7pt italic.
                if (LineType.isCOMMENT(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getFont(8, SWT.ITALIC);
                } else if (LineType.isTITLE(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getFont(9, SWT.ITALIC | SWT.BOLD);
                } else if (LineType.isSUBTOTAL(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getFont(8, SWT.BOLD);
                } else if (LineType.isBUNDLECOMPO(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getFont(7, SWT.ITALIC);
                } else if (LineType.isCOUPON(orderDetail.getLuLineType().getLineTypeId())) {
                    return GuiUtils.getFont(8, SWT.ITALIC);
                } else {
                    return null;
                }
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return null;
    }
}
