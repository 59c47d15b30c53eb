/*
 * Margin column. It formats the detail's margin with Convertion.formatMargin and shows empty text
 * for lines without a unit price, for coupons, for non-detail rows and after a logged exception.
 * Colours and fonts are inherited.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class OrderDetailMarginColorAdapter extends OrderDetailBasicColorAdapter {


    		private final Logger logger = Logger.getLogger(OrderDetailMarginColorAdapter.class);


			public String getText(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					if (!(detail.getLuLineType().isUnitPrice()) || LineType.isCOUPON(detail.getLuLineType().getLineTypeId())) return "";
    					
    					return Convertion.formatMargin(detail.getMargin());
						
					} catch (Exception e) {
						logger.error("",e);
					}
    			  }
    			  
    			  return "";
    		}
    		  
    		
    		  
    			      
   	
}
