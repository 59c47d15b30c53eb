/*
 * Cost column. It shows the buy price for lines with a unit price, and draws in dark red bold the
 * rows that are not volatile and whose quote detail id is not 1. Background colours are inherited.
 * Exceptions are logged and yield the default (empty text or null).
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class OrderDetailCostColorAdapter extends OrderDetailBasicColorAdapter {


    		private final Logger logger = Logger.getLogger(OrderDetailCostColorAdapter.class);


			public String getText(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					// Lines without a unit price, and coupons, show no price.
    					if (!(detail.getLuLineType().isUnitPrice()) || LineType.isCOUPON(detail.getLuLineType().getLineTypeId())) return "";
    					
    					return Convertion.formatPrice(detail.getBuyPrice());
						
					} catch (Exception e) {
						logger.error("",e);
					}
    			  }
    			  
    			  return "";
    		}
    		  
    		@Override  
    		public Color getForeground(Object element) {
	  			  if (element instanceof OmOrderDetailClient) {
					  OmOrderDetailClient detail = (OmOrderDetailClient) element;
					  try {
						// Volatile lines and lines with quote detail id 1 keep the default colour.
						// A null quote detail raises a NullPointerException that is caught and
						// logged, which also returns null.
						if (detail.isVolatile() || detail.getOmQuoteDetail().getQuoteDetailId().equals(1L)) return null;
        					
						return GuiUtils.getColor(163,0,0) ;
						
						} catch (Exception e) {
							logger.error("",e);
						}
	  			  }
	  			  
	  			  return null;
    		} 
    		  
    		  
    		@Override
			public Font getFont(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					// Same condition as the foreground, so the bold font and the dark red
    					// always apply to the same rows.
    					if (detail.isVolatile() || detail.getOmQuoteDetail().getQuoteDetailId().equals(1L)) return null;
        					
       					return GuiUtils.getFont(8, SWT.BOLD);
    				
    					} catch (Exception e) {
    						logger.error("",e);
    					}
    			  }
    			  
    			  return null;
    		} 
    			      
   	
}
