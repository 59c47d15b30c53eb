/*
 * Quantity column. Priced lines other than coupons show their own quantity, bundle components show
 * the quantity computed by FactoredCode.getBundleQty, and every other case shows empty text.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.service.utils.FactoredCode;

import org.apache.log4j.Logger;

public class OrderDetailQtyColorAdapter extends OrderDetailBasicColorAdapter {


    		private final Logger logger = Logger.getLogger(OrderDetailQtyColorAdapter.class);

			public String getText(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					// A coupon with a unit price skips this branch and reaches the bundle
    					// check, which it can match only if it is also a bundle component.
    					if (detail.getLuLineType().isUnitPrice() && !LineType.isCOUPON(detail.getLuLineType().getLineTypeId())) {
    						return String.valueOf(detail.getQuantity());   						
    					}
       					
       					// Bundle components without a unit price show the computed bundle quantity
       					// instead of their raw quantity.
       					if (LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId())) {
       						return String.valueOf(FactoredCode.getBundleQty(detail));
       					}
    					
    					return "";
    					
					} catch (Exception e) {
						logger.error("",e);
					}
    			  }
    			  
    			  return "";
    		}
   	
}
