/*
 * Sets label colour, font and rights icon for account-contact rows. contactList says whether the
 * rows are contacts of an account or accounts of a contact. Main rows are drawn in a custom colour
 * and in bold, and rows whose account has the address entity are drawn in italic. Subclasses reuse
 * these rules and add their own images.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.mail.EmailAddress;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class AccountContactTreeColorProvider extends TreeListObjectViewerColorAdapter {
	
	private static final Logger logger = Logger.getLogger(AccountContactTreeColorProvider.class);
	/**
	 * True when the rows list contacts, so the main-contact flag applies. False when they list
	 * accounts, so the main-company flag applies.
	 */
	private boolean contactList;
	
	public AccountContactTreeColorProvider(boolean _contactList){
		contactList=_contactList;
	}
	
	@Override
	public Color getBackground(Object element) {
		return GuiUtils.getColor(SWT.COLOR_WHITE);
	}
	
	@Override
	public Color getForeground(Object element) {
		if(element instanceof CustAccountContactClient){
			CustAccountContactClient cac = ((CustAccountContactClient)element);
			// The colour (0,184,46) marks the main row. Every other element, including objects
			// that are not links, is black.
			if(contactList && cac.isMainContact())
				return GuiUtils.getColor(0,184,46);
			if(!contactList && cac.isMainCompany())
				return GuiUtils.getColor(0,184,46);
		}
		return GuiUtils.getColor(SWT.COLOR_BLACK);
	}
	
	/**
	 * Picks an icon for a rights value, after first checking that the contact has a valid email
	 * and a password.
	 */
	protected Image getRightImage(CustAccountContactClient cac, int switchvalue){
		
		Image image = null;
		
		try{
			CustContactClient contact = cac.getCustContact();
			// An invalid email syntax, or a null or empty password, overrides the rights value
			// with the reset-password icon.
			if(!EmailAddress.isValidSyntaxEmail(contact.getEmail()) || contact.getPasswd()==null || contact.getPasswd().isEmpty()){
				return ImagesResourcesManager.getImage("icons/SMALL/RESET_PASSWORD_SMALL.png");
			}	
			// Values 1, 2, 3, 6 and 7 share one icon. A value of 5, or any value not listed,
			// leaves the result null.
			switch (switchvalue) {
			case 0:
				image = ImagesResourcesManager.getImage("icons/SMALL/RIGHT_NO_SMALL.png");
				break;
			case 1:
				image = ImagesResourcesManager.getImage("icons/SMALL/RIGHT_WX_SMALL.png");
				break;
			case 2:
				image = ImagesResourcesManager.getImage("icons/SMALL/RIGHT_WX_SMALL.png");
				break;
			case 3:
				image = ImagesResourcesManager.getImage("icons/SMALL/RIGHT_WX_SMALL.png");
				break;
			case 4:
				image = ImagesResourcesManager.getImage("icons/SMALL/RIGHT_RO_SMALL.png");
				break;
			case 6:
				image = ImagesResourcesManager.getImage("icons/SMALL/RIGHT_WX_SMALL.png");
				break;
			case 7:
				image = ImagesResourcesManager.getImage("icons/SMALL/RIGHT_WX_SMALL.png");
				break;

			}
		}  catch(Exception e){
			// Any failure, such as a fetch error, is logged and null is returned.
			logger.error("",e);
		}	
		return image;
	}
	
	@Override
	public Font getFont(Object element) {
		int style = SWT.NORMAL;
		try{
			if(element instanceof CustAccountContactClient){
				CustAccountContactClient cac = ((CustAccountContactClient)element);
				
				// Styles combine, so a main row whose account has the address entity is both
				// italic and bold.
				if(cac.getCustAccount().getLuAccountEntity().equals(LuFactory.getInstance().getAccountEntityAddress()))
					style |= SWT.ITALIC;
				if(contactList && cac.isMainContact())
					style |= SWT.BOLD;
				if(!contactList && cac.isMainCompany())
					style |= SWT.BOLD;
	
				return GuiUtils.getFont(8, style);
			}
		} catch (Exception e){
			// On failure the font keeps whatever style bits were set before the exception.
			logger.error("",e);
		}
		return GuiUtils.getFont(8, style);
	}
}
