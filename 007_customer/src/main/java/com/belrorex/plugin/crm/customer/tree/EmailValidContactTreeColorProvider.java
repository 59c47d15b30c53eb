/*
 * Adds to the account-contact label rules an image that shows whether the linked contact's email
 * is flagged as valid. A valid email gets the true icon, any other the false icon.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountContactClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class EmailValidContactTreeColorProvider extends AccountContactTreeColorProvider {
	
	private static final Logger logger = Logger.getLogger(EmailValidContactTreeColorProvider.class);
	
	public EmailValidContactTreeColorProvider(boolean _contactList){
		super(_contactList);
	}
	
	@Override
	public Image getImage(Object element) {
		if(element instanceof CustAccountContactClient){
			try{
				CustAccountContactClient cac = ((CustAccountContactClient)element);
				if(cac.getCustContact().isValidEmail())
					return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
			} catch (Exception e){
				// Any failure, such as fetching the contact, is logged. Then, as for elements that
				// are not links, no image is shown.
				logger.error("",e);
			}
		}
		return null;
	}

}
