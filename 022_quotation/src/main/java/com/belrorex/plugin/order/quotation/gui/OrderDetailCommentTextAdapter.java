package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.plugin.order.quotation.tree.OrderDetailBasicColorAdapter;
import com.belrorex.plugin.order.quotation.tree.OrderDetailManufRefColorAdapter;

import org.apache.log4j.Logger;

public class OrderDetailCommentTextAdapter extends OrderDetailBasicColorAdapter {
	private final Logger logger = Logger.getLogger(OrderDetailManufRefColorAdapter.class);
	
	@Override
	public String getText(Object element) {
		if (element instanceof OmOrderDetailClient){
			OmOrderDetailClient detail = (OmOrderDetailClient)element;
			
			try {
				
				// Any of the four line types returns before the product lookup, so those lines
				// need no catalog product.
				if (LineType.isCOMMENT(detail.getLuLineType().getLineTypeId()) ||
						LineType.isTITLE(detail.getLuLineType().getLineTypeId()) ||
						LineType.isSUBTOTAL(detail.getLuLineType().getLineTypeId()) ||
						LineType.isCOUPON(detail.getLuLineType().getLineTypeId()))
					  return "";
				return detail.getCatProductLocal().getCatProduct().getLuProductType().getName();
			} catch (Exception e1) {
				
				logger.error("",e1);
			}
		}
		
		return "";
	}

}
