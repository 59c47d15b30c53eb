/*
 * Chooses the icon for an account contact row from its order rights value, leaving the mapping
 * from value to image to the inherited getRightImage.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.data.cust.CustAccountContactClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class RightOrderTreeColorProvider extends AccountContactTreeColorProvider {
	private static final Logger logger = Logger.getLogger(RightOrderTreeColorProvider.class);

	public RightOrderTreeColorProvider(boolean _contactList) {
		super(_contactList);
	}

	public Image getImage(Object element) {
		if (element instanceof CustAccountContactClient) {
			CustAccountContactClient cac = (CustAccountContactClient) element;
			// Any element other than an account contact gets no image.
			int switchvalue = cac.getOrderRights().intValue();
			return this.getRightImage(cac, switchvalue);
		}
		return null;
	}
}
