/*
 * Marks each buy order line with EDI_SMALL when its buy order is an EDI order and with EDIKO_SMALL
 * otherwise; other elements get no icon. Because getImage is replaced without calling the base
 * version, the best flag stays false, so the inherited colour and font lookups never take their
 * best branch.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class TreeColorProviderImageEdiDeliveries extends TreeColorProvider
{
	private static final Logger logger = Logger.getLogger(TreeColorProviderImageEdiDeliveries.class);

	@Override
	public Image getImage(Object element)
	{
		if(element instanceof OmBuyOrderDetailClient)
		{
			OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient)element;
			
			try
			{
				if(bod.getOmBuyOrder().isEdiBuyOrder())
					return ImagesResourcesManager.getImage("icons/SMALL/EDI_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/EDIKO_SMALL.png");
			}
			catch (FetchException e)
			{
				// A failed fetch of the buy order is logged and ends in no icon.
				logger.error("", e);
			}			
		}
		
		return null;
	}
	
}
