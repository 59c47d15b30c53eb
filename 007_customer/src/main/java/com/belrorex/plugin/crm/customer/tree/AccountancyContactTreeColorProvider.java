/*
 * Adds to the account-contact label rules an image that shows whether each link is an accountancy
 * mailing contact. A flagged link gets the true icon, any other link the false icon.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountContactClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class AccountancyContactTreeColorProvider extends AccountContactTreeColorProvider {
	
	private static final Logger logger = Logger.getLogger(AccountancyContactTreeColorProvider.class);
	
	public AccountancyContactTreeColorProvider(boolean _contactList){
		super(_contactList);
	}
	
	@Override
	public Image getImage(Object element) {
		if(element instanceof CustAccountContactClient){
			try{
				CustAccountContactClient cac = ((CustAccountContactClient)element);
				if(cac.isAccountancyMailingContact())
					return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
			} catch (Exception e){
				// On failure, as for any element that is not a link, no image is shown.
				logger.error("",e);
			}
		}
		return null;
	}

}
