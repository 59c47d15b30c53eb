/*
 * Gives each supplier-contact row an icon showing whether the row is flagged as main contact, and
 * inherits colours and fonts from SupplierContactColorProvider.
 */
package com.belrorex.plugin.supplier.tools;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cat.CatSupplierContactClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class MainContactColorProvider extends SupplierContactColorProvider{

	private static final Logger logger = Logger.getLogger(MainContactColorProvider.class);

	public MainContactColorProvider(boolean _contactList){
		super(_contactList);
	}

	@Override
	public Image getImage(Object element) {
		if(element instanceof CatSupplierContactClient){
			try {
				CatSupplierContactClient cac = (CatSupplierContactClient)element;
				// Reads the main-contact flag on the link record itself, not on the contact.
				// Elements of other types get no icon.
				if(cac.isMainContact())
					return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
			} catch (Exception e) {
				// The exception is logged, and the method then falls through to return null.
				logger.error("",e);
			}
		}
		return null;
	}

}
