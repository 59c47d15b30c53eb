/*
 * Shows an EDI state icon on buy order rows: EDIKO_SMALL for non-EDI orders, EDIKC_SMALL when the
 * last EDI message starts with "NACK", else EDI_SMALL. The best flag is never set here.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmBuyOrderClient;

import org.eclipse.swt.graphics.Image;

public class TreeColorProviderImageEdiSourcing extends TreeColorProvider
{

	@Override
	public Image getImage(Object element)
	{
		if(element instanceof OmBuyOrderClient)
		{
			OmBuyOrderClient bo = (OmBuyOrderClient)element;
			
			if(bo.isEdiBuyOrder())
			{
				// The null test comes first, so an EDI order with no message yet gets the plain
				// EDI icon.
				if(bo.getLastEdiMessage() != null && bo.getLastEdiMessage().startsWith("NACK"))
					return ImagesResourcesManager.getImage("icons/SMALL/EDIKC_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/EDI_SMALL.png");
			}
			else
				return ImagesResourcesManager.getImage("icons/SMALL/EDIKO_SMALL.png");
		}
		
		return null;
	}
	
}
