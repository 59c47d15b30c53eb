/*
 * Styles order-detail rows in viewers. Foreground colour and font are chosen from the line type
 * (comment, title, subtotal, bundle component, coupon). The background flags products that are
 * past end of life or unreliable. Rows that are not OmOrderDetailClient, or that match no case,
 * get null and keep the viewer's default. Any exception while reading the detail is logged and
 * also yields null. Subclasses add column text and images on top of these styles.
 */
package com.belrorex.plugin.achat.tree;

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

    	
    		final private Logger logger = Logger.getLogger(OrderDetailBasicColorAdapter.class);
    	    		  
			/**
			 * Checks run in order and the first match wins. Titles, subtotals and coupons share
			 * grey 92, comments use 122, and bundle components use the lightest grey, 153.
			 */
			public Color getForeground(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					if (LineType.isCOMMENT(detail.getLuLineType().getLineTypeId())){
        					return GuiUtils.getColor(122,122,122) ;
    					}
    					if (LineType.isTITLE(detail.getLuLineType().getLineTypeId())){
    						return GuiUtils.getColor(92,92,92) ;
    					}
    					if (LineType.isSUBTOTAL(detail.getLuLineType().getLineTypeId())){
    						return GuiUtils.getColor(92,92,92) ;
    					}
    					
    					if (LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId())){
    						return GuiUtils.getColor(153,153,153) ;
    					}
    					if (LineType.isCOUPON(detail.getLuLineType().getLineTypeId())){
    						return GuiUtils.getColor(92,92,92) ;
    					}
						
					} catch (Exception e) {
						logger.error("",e);
					}
    			  }
    			  
    			  return null;
    		} 
    		  
    		  
			public Color getBackground(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					  	// No colour when the product is not yet past end of life and is
    					  	// reliable, or when the product local id equals 1. Otherwise the row
    					  	// is orange. For example, a product whose end of life was yesterday
    					  	// gets coloured.
    					  	if ( (!detail.getCatProductLocal().
    							  	getCatProduct().getEndOfLifeDate().before(Calendar.getInstance().getTime())
    							  	&& detail.getCatProductLocal().getCatProduct().isReliable())
    							  		|| detail.getCatProductLocal().getProductLocalId().equals(1L)) return null;
    					  	
    					  	return GuiUtils.getColor(255,102,51);
    				  	} catch (Exception e) {
    				  		logger.error("",e);
    				  	}	
    			  }
    			  
    			  return null;
    		} 
    		  
    		  
			/**
			 * Fonts follow the same line-type order: comments italic 8, titles and coupons bold
			 * italic 9, subtotals bold 8, bundle components italic 7.
			 */
			public Font getFont(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					if (LineType.isCOMMENT(detail.getLuLineType().getLineTypeId())){
        					return GuiUtils.getFont(8, SWT.ITALIC);
    					}
    					if (LineType.isTITLE(detail.getLuLineType().getLineTypeId())){
    						return GuiUtils.getFont(9, SWT.BOLD | SWT.ITALIC);
    					}
    					if (LineType.isSUBTOTAL(detail.getLuLineType().getLineTypeId())){
    						return GuiUtils.getFont(8, SWT.BOLD);
    					}
    					
    					if (LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId())){
    						return GuiUtils.getFont(7, SWT.ITALIC);
    					}
    					if (LineType.isCOUPON(detail.getLuLineType().getLineTypeId())){
    						return GuiUtils.getFont(9, SWT.BOLD | SWT.ITALIC);
    					}
						
					} catch (Exception e) {
						logger.error("",e);
					}
    			  }
    			  
    			  return null;
    		} 
    		

    	
}
