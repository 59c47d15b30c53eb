/*
 * Shows a print state icon on buy order rows: PRINTOK_SMALL once the order's current status equals
 * the ready-to-print status from LuFactory, otherwise PRINTKO_SMALL, except for EDI orders, which
 * then get no icon. Fetch failures are logged and give no icon, and the best flag is never set
 * here.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class TreeColorProviderImagePrinter extends TreeColorProvider
{
	private static final Logger logger = Logger.getLogger(TreeColorProviderImagePrinter.class);

	@Override
	public Image getImage(Object element)
	{
		if(element instanceof OmBuyOrderClient)
		{
			OmBuyOrderClient bo = (OmBuyOrderClient)element;
			
			try
			{
				if(bo.getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToPrint()))
					return ImagesResourcesManager.getImage("icons/SMALL/PRINTOK_SMALL.png");
				else
				{
					// An EDI order that is not ready to print shows nothing rather than the
					// not-printed icon.
					if(bo.isEdiBuyOrder())
						return null;
					else
						return ImagesResourcesManager.getImage("icons/SMALL/PRINTKO_SMALL.png");
				}
			}
			catch (FetchException e)
			{
				logger.error("", e);
				return null;
			}
		}
		
		return null;
	}
	
}
