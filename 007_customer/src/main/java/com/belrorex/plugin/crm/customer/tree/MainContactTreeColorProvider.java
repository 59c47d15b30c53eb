/*
 * Chooses a tree row icon for an account contact: the true icon when isMainContact is set, the
 * false icon otherwise.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountContactClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class MainContactTreeColorProvider extends
		AccountContactTreeColorProvider {
	private static final Logger logger = Logger
			.getLogger(MainContactTreeColorProvider.class);

	public MainContactTreeColorProvider(boolean _contactList) {
		super(_contactList);
	}

	/**
	 * Elements that are not account contacts get no image; an exception while reading the contact
	 * is logged and also yields null.
	 */
	public Image getImage(Object element) {
		if ((element instanceof CustAccountContactClient)) {
			try {
				CustAccountContactClient cac = (CustAccountContactClient) element;

				if( cac.isMainContact() ){
					return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
				} else {
					return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return null;
	}
}
