/*
 * Chooses the icon for an account contact row from the contact's email, password and order flag.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.mail.EmailAddress;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class OrderEnabledTreeColorProvider extends AccountContactTreeColorProvider {
	private static final Logger logger = Logger.getLogger(OrderEnabledTreeColorProvider.class);

	public OrderEnabledTreeColorProvider(boolean _contactList) {
		super(_contactList);
	}

	public Image getImage(Object element) {
		if ((element instanceof CustAccountContactClient)) {
			try {
				CustAccountContactClient cac = (CustAccountContactClient) element;

				CustContactClient contact = cac.getCustContact();
				// The reset-password icon takes precedence and shows whenever the email fails the
				// syntax check or the password is null or empty. Example: a valid email, a set
				// password and order enabled give the true icon; the same contact with order
				// disabled gets the false icon. Exceptions are logged and give null.
				if (!EmailAddress.isValidSyntaxEmail(contact.getEmail()) || contact.getPasswd() == null
						|| contact.getPasswd().isEmpty()) {
					return ImagesResourcesManager.getImage("icons/SMALL/RESET_PASSWORD_SMALL.png");
				}
				if (cac.isOrderEnabled()) {
					return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
				}

				return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return null;
	}
}
