/*
 * Picks a status icon for buy order lines and a download icon for order lines; all other elements,
 * and lines that match no test, get no icon. Because getImage is replaced, the best flag is never
 * set.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class TreeColorProviderQty extends TreeColorProvider
{
	private static final Logger logger = Logger.getLogger(TreeColorProviderQty.class);
	
	@Override
	public Image getImage(Object element)
	{
		if(element instanceof OmBuyOrderDetailClient)
		{
			try
			{
				// The tests run in order and the first match wins, so a ready-to-print, sent,
				// delivered or supplier-received status hides both the CANCEL_SMALL icon for
				// isReady4Wip and the SAVE_SMALL icon for downloadable stock.
				if(((OmBuyOrderDetailClient)element).getOmBuyOrder().getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToPrint()))
					return ImagesResourcesManager.getImage("icons/SMALL/PRINTOK_SMALL.png");

				if(((OmBuyOrderDetailClient)element).getOmBuyOrder().getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutSentToSupplier()))
					return ImagesResourcesManager.getImage("icons/SMALL/SUPPLIERCRATE_SMALL.png");

				if(((OmBuyOrderDetailClient)element).getOmBuyOrder().getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutDelivered()))
					return ImagesResourcesManager.getImage("icons/SMALL/DELIVERED_SMALL.png");

				if(((OmBuyOrderDetailClient)element).getOmBuyOrder().getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutSupplierReceived()))
					return ImagesResourcesManager.getImage("icons/SMALL/DELIVERY_SMALL.png");

				if(((OmBuyOrderDetailClient)element).getOmBuyOrder().isReady4Wip())
					return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");

				if(((OmBuyOrderDetailClient)element).getCatStock().isDownLoad())
					return ImagesResourcesManager.getImage("icons/SMALL/SAVE_SMALL.png");
			}
			catch (FetchException e)
			{
				// Fetch failures are only logged at debug level and fall through to the order line
				// test below, then to no icon.
				logger.debug("", e);
			}
		}

		if(element instanceof OmOrderDetailClient)
		{
			try
			{
				// Any exception here, not only a fetch failure, is logged as an error and gives no
				// icon.
				if(!((OmOrderDetailClient)element).isDownload())
					return null;
				
				return ImagesResourcesManager.getImage("icons/SMALL/DOWNLOAD_SMALL.png");
			}
			catch (Exception ex)
			{
				logger.error("", ex);
				return null;
			}
		}

		return null;
	}
	
}
