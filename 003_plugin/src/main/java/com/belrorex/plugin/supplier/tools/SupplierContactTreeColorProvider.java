/*
 * Decorates rows of the supplier-contact tree with the same rules as SupplierContactColorProvider,
 * but extends the adapter directly. A change to one class therefore does not reach the other.
 * Highlighted rows get green text and a bold 8-point font on white. contactList decides whether
 * the main-contact or main-company flag marks them. getRightImage turns an int value into an icon
 * unless the contact's login data is incomplete.
 */
package com.belrorex.plugin.supplier.tools;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.mail.EmailAddress;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class SupplierContactTreeColorProvider extends TreeListObjectViewerColorAdapter{

	private static final Logger logger = Logger.getLogger(SupplierContactTreeColorProvider.class);

	/**
	 * types de contact
	 */
	private boolean contactList;

	/**
	 * The flag is set once, so one instance serves a single kind of tree.
	 */
	public SupplierContactTreeColorProvider(boolean _contactList){
		contactList = _contactList;
	}

	@Override
	public Color getBackground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getForeground(Object element) {
		if(element instanceof CatSupplierContactClient){
			CatSupplierContactClient cac = (CatSupplierContactClient)element;
			// Only the test matching the flag can apply. Green is RGB (0,184,46); everything else,
			// including non-link elements, is black.
			if(contactList && cac.isMainContact())
				return GuiUtils.getColor(0,184,46);
			if(!contactList && cac.isMainCompany())
				return GuiUtils.getColor(0,184,46); //vert
		}
		return GuiUtils.getColor(SWT.COLOR_BLACK);
	}


	/**
	 * An email failing syntax checking, or a null or empty password, gives the reset-password icon
	 * before the value is looked at. Otherwise 0 gives RIGHT_NO, 1, 2, 3, 6 and 7 give RIGHT_WX, 4
	 * gives RIGHT_RO, and any other value gives null. For example, value 4 with a valid email and
	 * a password gives RIGHT_RO_SMALL.
	 */
	protected Image getRightImage(CatSupplierContactClient cac, int switchvalue){
		try {
			CustContactClient contact = cac.getCustContact();
			if(!EmailAddress.isValidSyntaxEmail(contact.getEmail()) || contact.getPasswd()==null || contact.getPasswd().isEmpty())
				return ImagesResourcesManager.getImage("icons/SMALL/RESET_PASSWORD_SMALL.png");
			switch(switchvalue){
				case 0 : 															return ImagesResourcesManager.getImage("icons/SMALL/RIGHT_NO_SMALL.png");
				case 1 :
				case 2 :
				case 3 :
				case 6 :
				case 7 : 						return ImagesResourcesManager.getImage("icons/SMALL/RIGHT_WX_SMALL.png");
				case 4 : 																	return ImagesResourcesManager.getImage("icons/SMALL/RIGHT_RO_SMALL.png");
				default : 																							return null;
			}
		} catch (Exception e) {
			// Exceptions are logged, and the method then returns null.
			logger.error("",e);
		}
		return null;
	}


	@Override
	public Font getFont(Object element) {
		// Bold is ORed into NORMAL under the same flag rule as the foreground. On failure the
		// style built so far is used, always at size 8.
		int style = SWT.NORMAL;
		try {
			if(element instanceof CatSupplierContactClient){
				CatSupplierContactClient cac = (CatSupplierContactClient)element;
				if(contactList && cac.isMainContact())
					style |= SWT.BOLD;
				if(!contactList && cac.isMainCompany())
					style |= SWT.BOLD;
			}
		} catch (Exception e) {
			logger.error("",e);
		}
		return GuiUtils.getFont(8,style);
	}

}
