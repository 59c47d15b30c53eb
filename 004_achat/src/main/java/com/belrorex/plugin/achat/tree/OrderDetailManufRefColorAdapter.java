/*
 * Manufacturer-reference column. Its text is a type label, a placeholder, or the product's
 * manufacturer reference. Its icon shows, for downloadable products only, whether this line is a
 * download or a boxed copy. Non-detail rows and logged exceptions give empty text or no icon.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class OrderDetailManufRefColorAdapter extends OrderDetailBasicColorAdapter {


    		private final Logger logger = Logger.getLogger(OrderDetailManufRefColorAdapter.class);


			public String getText(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					// Lines without a unit price get a label by line type, or empty text.
    					// Bundle components are excluded from this branch and fall through to show
    					// their reference.
    					if (!detail.getLuLineType().isUnitPrice() && !LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId()) ) {
        					if (LineType.isTITLE(detail.getLuLineType().getLineTypeId()) ) return "Title";
        					if (LineType.isSUBTOTAL(detail.getLuLineType().getLineTypeId()) ) return "Total";
        					if (LineType.isCOUPON(detail.getLuLineType().getLineTypeId()) ) return "Coupon";
        					
    						return "";
    					}
					    					
    					// Product local id 1 shows a placeholder instead of a reference.
    					if (detail.getCatProductLocal().getProductLocalId().longValue() == 1) return "zz ...";
    	    			    					
    					return detail.getCatProductLocal().getCatProduct().getManufacturerRef();
						
					} catch (Exception e) {
						logger.error("",e);
					}
    			  }
    			  
    			  return "";
    		}
    		  
    		  
			public Image getImage(Object element) {
    			  if (element instanceof OmOrderDetailClient) {
    				  OmOrderDetailClient detail = (OmOrderDetailClient) element;
    				  try {
    					// The product decides whether any icon appears; the detail's own download
    					// flag then picks between the two icons.
    					if (!detail.getCatProductLocal().getCatProduct().isDownload() ) return null;
    					
    					if (detail.isDownload())return ImagesResourcesManager.getImage("icons/SMALL/DOWNLOAD_SMALL.png");
    					
    					return ImagesResourcesManager.getImage("icons/SMALL/SOFTBOX_SMALL.png");
						
					} catch (Exception e) {
						logger.error("",e);
					}
    			  }
    			  
    			  return null;
    		} 
    		  
    			      
   	
}
