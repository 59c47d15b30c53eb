/*
 * Tags each buy order line by the source of its price: the quotation icon when its order line's
 * quote detail id is not 1, the pricing rule icon when it is 1. Failed fetches and all other
 * elements get UNKNOWN_SMALL, so this method never returns null, and the best flag is never set.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class TreeColorProviderImageHasQuote extends TreeColorProvider
{
	private static final Logger logger = Logger.getLogger(TreeColorProviderImageHasQuote.class);

	@Override
	public Image getImage(Object element)
	{
		if(element instanceof OmBuyOrderDetailClient)
		{
			OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient)element;
			try
			{
				if(!bod.getOmOrderDetail().getOmQuoteDetail().getQuoteDetailId().equals(1l))
					return ImagesResourcesManager.getImage("icons/SMALL/QUOTATION_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/PRICINGRULE_SMALL.png");
			}
			catch (FetchException e)
			{
				// The failure is logged and the row still gets an icon.
				logger.error("", e);
				return ImagesResourcesManager.getImage("icons/SMALL/UNKNOWN_SMALL.png");
			}
		}

		return ImagesResourcesManager.getImage("icons/SMALL/UNKNOWN_SMALL.png");
	}
	
}
