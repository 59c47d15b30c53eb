/*
 * Fills the quantity column. Unit-price lines show their own quantity, bundle-component lines show
 * the value FactoredCode.getBundleQty computes from the detail, and all other cases are empty.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.service.utils.FactoredCode;

import org.apache.log4j.Logger;

public class OrderDetailQtyColorAdapter  extends OrderDetailBasicColorAdapter {
	
	private final Logger logger = Logger.getLogger(OrderDetailQtyColorAdapter.class);

	public String getText(Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
				// The unit-price test comes first, so a line type that satisfies both tests shows
				// its own quantity.
				if (orderDetail.getLuLineType().isUnitPrice()) {
					return String.valueOf(orderDetail.getQuantity());
				} else if (LineType.isBUNDLECOMPO(orderDetail.getLuLineType().getLineTypeId())) {
                    return String.valueOf(FactoredCode.getBundleQty(orderDetail));
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return "";
	}
}
