/*
 * Shows one status icon in the line-sorting column. Line-type icons come first: coupons and titles
 * share the title icon, and comments and subtotals have their own. Product checks follow in fixed
 * priority: product local id 1, end of life or unreliable, stock and margin, then offline, then
 * pushed. The first match wins. Non-detail rows, unpushed products that pass every check, and
 * exceptions get no icon.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class OrderDetailLineSortingColorAdapter extends OrderDetailBasicColorAdapter {
    
    		final private Logger logger = Logger.getLogger(OrderDetailLineSortingColorAdapter.class);
   		  
			public Image getImage(Object element) {
		  			  if (element instanceof OmOrderDetailClient) {
						  OmOrderDetailClient detail = (OmOrderDetailClient) element;
						  try {
							// Line-type checks come before any product access, so these lines
							// never read product data.
							if (LineType.isCOUPON(detail.getLuLineType().getLineTypeId())) return ImagesResourcesManager.getImage("icons/SMALL/OLINETITLE_SMALL.png");
    						if (LineType.isCOMMENT(detail.getLuLineType().getLineTypeId())) return ImagesResourcesManager.getImage("icons/SMALL/OLINECOMMENT_SMALL.png");
    						if (LineType.isTITLE(detail.getLuLineType().getLineTypeId())) return ImagesResourcesManager.getImage("icons/SMALL/OLINETITLE_SMALL.png");
    						if (LineType.isSUBTOTAL(detail.getLuLineType().getLineTypeId())) return ImagesResourcesManager.getImage("icons/SMALL/OLINETOTAL_SMALL.png");
    						
    						// Product local id 1 gets its own icon before any end-of-life, stock
    						// or margin check.
    						if (detail.getCatProductLocal().getProductLocalId().equals(1L)) return ImagesResourcesManager.getImage("icons/SMALL/ZZ_SMALL.png");
    						if (detail.getCatProductLocal().getCatProduct().getEndOfLifeDate().before(Calendar.getInstance().getTime()) ||
    							!detail.getCatProductLocal().getCatProduct().isReliable()) return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");
    						
    						// The combined check must come before the two single checks. With 2
    						// available, a quantity of 5 and a margin of -1, this returns the
    						// combined icon instead of NONSTOCK.
    						if (detail.getCatProductLocal().getCatProduct().getQuantityAvail() < detail.getQuantity() && detail.getMargin() < 0) return ImagesResourcesManager.getImage("icons/SMALL/STOCK0MARGIN_SMALL.png");
    						if (detail.getCatProductLocal().getCatProduct().getQuantityAvail() < detail.getQuantity() ) return ImagesResourcesManager.getImage("icons/SMALL/NONSTOCK_SMALL.png");
    						if (detail.getMargin() < 0) return ImagesResourcesManager.getImage("icons/SMALL/MARGIN0_SMALL.png");
    						if (!detail.getCatProductLocal().getCatProduct().isOnline() ) return ImagesResourcesManager.getImage("icons/SMALL/NOWEB_SMALL.png");
    						// A product that is online, in stock, has a non-negative margin and is
    						// not pushed shows no icon.
    						if (!detail.getCatProductLocal().isPushed()) return null;
    						return ImagesResourcesManager.getImage("icons/SMALL/PRODUCTPUSHED_SMALL.png");
    						
						} catch (Exception e) {
							logger.error("",e);
						}
		  			  }
		  			  
		  			  return null;
    		} 
    		
   	

   	
}
