/*
 * Links contacts, picked through a separate contact-selection action, to the account chosen in the
 * viewer. exec resolves the target account from the first selected item, warns when that account's
 * entity is the address entity, runs the contact picker and, for each picked contact, saves a new
 * account-contact link when none exists yet. A contact that still has a link to the default
 * account is moved: that link is deleted and the new link is saved again, flagged as main company.
 * Loads and saves share a lazily created client tag, which is cleared after each new link.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddExistingContactAction extends ViewerActionAbstract 
{
	/** Action Id */
	public static final String ID = AddExistingContactAction.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(AddExistingContactAction.class);	
	
	/** Selectable Classes */
	private List<Class> selectables = null;
	
	/**CLient Tag */
	private ClientTag clientTag = null;

	/** Client Tag */
	public ClientTag getClientTag()
	{
		// Created on first use and reused, so all loads and saves in one run share one tag.
		if(this.clientTag == null)	this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());		
		return this.clientTag;
	}
	
	/** SearchContact */
	private ViewerActionAbstract searchContact;

	/** Constructor */
	public AddExistingContactAction()
	{
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");	
		
		// Resolved once, when the action is built; exec runs it and reads its selected clients as
		// the contacts to add.
		searchContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.SelectContactAction", null);	
	}

	protected void exec()
	{ 
		List<IClient> selectedTargetAccounts = this.getSelectedClients();

		// With no target selected, the contact picker is never opened.
		if(selectedTargetAccounts == null || selectedTargetAccounts.size() <= 0)		return;
				
		// Only the first selected item becomes the target account.
		Object selectedTargetAccount = selectedTargetAccounts.get(0);
		CustAccountClient targetAccount = null;
		try
		{
			// An account is used as is, and for an account-contact link its account is fetched.
			// Any other type, or a logged fetch failure, leaves targetAccount null and the method
			// returns before the picker runs.
			if(selectedTargetAccount instanceof CustAccountClient)
				targetAccount = (CustAccountClient)selectedTargetAccount;
			else if(selectedTargetAccount instanceof CustAccountContactClient)
				targetAccount = ((CustAccountContactClient)selectedTargetAccount).getCustAccount();
		}
		catch (Exception e) 
		{
			logger.error("", e);
		}
		
		if(targetAccount == null)		return;
	
		try
		{
			// This is only a warning; execution continues, so the contact can still be added to an
			// address account. A failure while reading the entity is logged and does not stop the
			// action either.
			if(targetAccount.getLuAccountEntity().equals(LuFactory.getInstance().getAccountEntityAddress()))
				GuiUtils.asyncMessageWarning("ADDING CONTACT IN DELIVERY ACCOUNT", "WARNING: You are adding a contact inside de delivery address account.\n" +
														"This contact will not be able to connected the Web site\n" +
														"and enter orders.");
		}
		catch (Exception e1) 
		{
			logger.error("", e1);
		}
		
		searchContact.run();
		List<IClient> selectedContactsToAdd = searchContact.getSelectedClients();
		if (selectedContactsToAdd == null || selectedContactsToAdd.isEmpty())		return;
		
		for (IClient objectSelected : selectedContactsToAdd)
		{		
			CustContactClient contact = null;
			// Picked items can be contacts or account-contact links. Any other type, or a logged
			// fetch failure on a link, leaves contact null and the item is skipped.
			if (objectSelected instanceof CustContactClient)
				contact = (CustContactClient) objectSelected;
			
			if (objectSelected instanceof CustAccountContactClient)
			{
				try 
				{
					contact = ((CustAccountContactClient)objectSelected).getCustContact();
				} 
				catch (FetchException e) 
				{
					logger.error("", e);
				}
			}
		
			if (contact != null)
			{
				CustAccountContactClient foundSameAccount = null;
				CustAccountContactClient found1L = null;
				
				// Both lookups run before any save. The link to the target account decides whether
				// anything happens, and the link to the default account decides whether the
				// contact is moved out of that account.
				foundSameAccount = CustFactory.getInstance().loadCustAccountContact(targetAccount.getAccountId(), contact.getContactId(), this.getClientTag());
				found1L = CustFactory.getInstance().loadCustAccountContact(CustFactory.getInstance().getDefaultAccount().getAccountId(), contact.getContactId(), this.getClientTag());

				// When a link to the target account already exists, the contact is left as it is,
				// including any link to the default account.
				if (foundSameAccount == null)
				{
					foundSameAccount = CustFactory.getInstance().createVolatileCustAccountContactClient(targetAccount, contact);
					// The object returned by this save, not the volatile one, is what gets flagged
					// and saved again below.
					CustAccountContactClient saved = CustFactory.getInstance().saveCustAccountContact(foundSameAccount, 
																																													UserContextSGS.getInstance().getSystemUserId(), 
																																													0, 
																																													this.getClientTag());

					// The contact leaves the default account and becomes main company of the target account
					if(found1L != null)
					{
						CustFactory.getInstance().deleteCustAccountContact(CustFactory.getInstance().getDefaultAccount().getAccountId(), contact.getContactId());
						// Main company is set only on this move path; a contact that had no
						// default-account link keeps the value its new link was created with.
						saved.setMainCompany(true);
						saved = CustFactory.getInstance().saveCustAccountContact(saved, UserContextSGS.getInstance().getSystemUserId(), 0, this.getClientTag());
					}
					
					// The volatile link is handed to cancelVolatile only after every save that
					// used it.
					ClientPoolManager.getInstance().cancelVolatile(foundSameAccount);
					
					//Clear any client tag used 
					ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());
				}
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient) 
	{
		return true;
	}

	public List<Class> getSelectableCandidateClasses() 
	{
		// Built on the first call and cached afterwards.
		if (selectables == null)
		{
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
			selectables.add(CustAccountContactClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() 
	{
		return "Add Existing Contact";
	}

	public String getImageString() 
	{
		return "icons/SMALL/ADD_PERSON_SMALL.png";
	}

	public boolean isDirtyControled() 
	{
		return false;
	}
}
