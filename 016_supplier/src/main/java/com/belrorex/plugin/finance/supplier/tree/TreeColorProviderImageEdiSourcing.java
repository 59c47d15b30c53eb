/*
 * Adds buy-order icons to the inherited colors and fonts: EDI orders get one icon, or another when
 * their last message starts with "NACK", non-EDI orders a third, other elements none.
 */
package com.belrorex.plugin.finance.supplier.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmBuyOrderClient;

import org.eclipse.swt.graphics.Image;

public class TreeColorProviderImageEdiSourcing extends TreeColorProvider {

	@Override
	public Image getImage(Object element)
	{
		if(element instanceof OmBuyOrderClient)
		{
			OmBuyOrderClient bo = (OmBuyOrderClient)element; 
			if(bo.isEdiBuyOrder())
			{
				// Orders without any EDI message keep the plain EDI icon.
				if(bo.getLastEdiMessage()!=null && bo.getLastEdiMessage().startsWith("NACK"))
				{
					return ImagesResourcesManager.getImage("icons/SMALL/EDIKC_SMALL.png");
				}
				return ImagesResourcesManager.getImage("icons/SMALL/EDI_SMALL.png");
			}
			else
			{
				return ImagesResourcesManager.getImage("icons/SMALL/EDIKO_SMALL.png");
			}
			
		}
		else return null;
	}
	
}
