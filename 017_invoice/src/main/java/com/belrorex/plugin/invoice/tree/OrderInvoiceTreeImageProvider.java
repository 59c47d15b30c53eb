/*
 * Picks a small status icon for order rows in an invoice tree. An order whose current status
 * equals the cancelled status from LuFactory gets the cancel icon. Any other order gets green when
 * isAllPaid is true and red when it is false. Elements that are not orders get no image.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class OrderInvoiceTreeImageProvider extends OrderInvoiceTreeColorProvider {
	
	private static final Logger logger = Logger.getLogger(OrderInvoiceTreeImageProvider.class) ;
	
	public Image getImage(Object element) {
		
		if(element instanceof OmOrderClient) {
			try {
				if(LuFactory.getInstance().getCanceledOrderStatus().equals(((OmOrderClient) element).getCurrentStatut()))
					return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png") ;
			} catch (FetchException e) {
				// A FetchException while looking up the cancelled status is only logged, and the
				// paid check below still runs, so the row shows green or red instead of failing.
				logger.error("",e) ; 
			}

			if(((OmOrderClient) element).isAllPaid()) 
				return ImagesResourcesManager.getImage("icons/SMALL/GREEN_SMALL.png") ;
			else
				return ImagesResourcesManager.getImage("icons/SMALL/RED_SMALL.png") ;
		}

		else
			return null;
	}
}
