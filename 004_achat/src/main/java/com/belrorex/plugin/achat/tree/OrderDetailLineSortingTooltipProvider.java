/*
 * Gives tooltip text for the line-sorting column. Its product checks run in the same priority as
 * OrderDetailLineSortingColorAdapter, first match wins, but it has no line-type checks. It returns
 * null when there is no tooltip, for non-detail rows, and after a logged exception.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.sql.ISqlTooltipProvider;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmOrderDetailClient;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class OrderDetailLineSortingTooltipProvider implements
		ISqlTooltipProvider {
	private final Logger logger = Logger.getLogger(OrderDetailLineSortingTooltipProvider.class);

	public String getValue(ColumnDefinitionBean columnDefBean, Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient detail = (OmOrderDetailClient) element;
			try {
				// Product local id 1 answers with its short label before any other check.
				if (detail.getCatProductLocal().getProductLocalId().equals(1L)) return "ZZ";
				if (detail.getCatProductLocal().getCatProduct().getEndOfLifeDate().before(Calendar.getInstance().getTime()) ||
					!detail.getCatProductLocal().getCatProduct().isReliable()) return "End Of Life or Not Reliable Product";
				
				// The combined message must precede the single ones. With 2 available, a quantity
				// of 5 and a margin of -3, this returns the combined text.
				if (detail.getCatProductLocal().getCatProduct().getQuantityAvail() < detail.getQuantity() && detail.getMargin() < 0) return "Not Enought quantity in Stock and Negative Margin";
				if (detail.getCatProductLocal().getCatProduct().getQuantityAvail() < detail.getQuantity() ) return "Not Enought quantity in Stock";
				if (detail.getMargin() < 0) return "Negative Margin";
				if (!detail.getCatProductLocal().getCatProduct().isOnline() ) return "Product Not Online";
				// Unpushed products that pass every earlier check get no tooltip.
				if (!detail.getCatProductLocal().isPushed()) return null;
				return "Pushed Product";
				
			} catch (Exception e) {
				logger.error("",e);
			}
		}
		return null;	

		
	}

}
