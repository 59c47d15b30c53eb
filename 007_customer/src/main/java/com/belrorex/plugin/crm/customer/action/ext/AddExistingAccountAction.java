/*
 * Links accounts, picked through a separate account-selection action, to the contact chosen in the
 * viewer. exec resolves the target contact from the first selected item, runs the account picker,
 * then for each picked account saves a new account-contact link unless one already loads. The
 * lazily created client tag is shared by those loads and saves and is cleared after each account.
 * The factory's relation check for the contact runs once, at the end.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddExistingAccountAction extends ViewerActionAbstract 
{
	/** Action Id */
	public static final String ID = AddExistingAccountAction.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(AddExistingAccountAction.class);	
	
	/** Selectable Classes */
	private List<Class> selectables = null;
	
	/** CLient Tag */
	private ClientTag clientTag = null;

	/** Get Client Tag */
	public ClientTag getClientTag()
	{
		// Created on first use and then reused, so every load and save in one run shares the same
		// tag; clearing the tag by name does not reset this field.
		if(this.clientTag == null)	this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());		
		return this.clientTag;
	}
	
	/** search action */
	private ViewerActionAbstract searchAccount;

	/** Constructor */
	public AddExistingAccountAction()
	{
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");	
		
		// Resolved once, when the action is built; exec runs it and then reads its selected
		// clients as the accounts to add.
		searchAccount = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.SelectCustomerAction", null);	
	}
	
	protected void exec()
	{
		List<IClient> selectedTargetContacts = this.getSelectedClients();

		// With no target selected, the account picker is never opened.
		if(selectedTargetContacts == null || selectedTargetContacts.size() <= 0)		return;
					
		searchAccount.run();
		List<IClient> selectedAccountsToAdd = searchAccount.getSelectedClients();
		
		if(selectedAccountsToAdd == null || selectedAccountsToAdd.isEmpty())		return;		
				
		// Only the first selected item becomes the target, even when several are selected.
		Object selectedTargetContact = selectedTargetContacts.get(0);
		CustContactClient targetContact = null;
		try
		{
			// A contact is used as is, and for an account-contact link its contact is fetched. Any
			// other type, or a logged fetch failure, leaves targetContact null, so the accounts
			// already picked are dropped and nothing changes.
			if(selectedTargetContact instanceof CustContactClient)
				targetContact = (CustContactClient)selectedTargetContact;
			else if(selectedTargetContact instanceof CustAccountContactClient)
				targetContact = ((CustAccountContactClient)selectedTargetContact).getCustContact();
		}
		catch (Exception e) 
		{
			logger.error("", e);
		}
	
		if(targetContact == null)	return;		
		
		for (IClient acc : selectedAccountsToAdd)
		{				
			// Each picked item is cast to CustAccountClient, and the existing link for this
			// account and contact is looked up first so that no duplicate is created.
			CustAccountContactClient found = CustFactory.getInstance().loadCustAccountContact(((CustAccountClient)acc).getAccountId(), targetContact.getContactId(), this.getClientTag());
			if (found == null)
			{		
				// No link yet: build an unsaved one from the account and contact, save it under
				// the system user id, then hand the volatile object to cancelVolatile.
				found = CustFactory.getInstance().createVolatileCustAccountContactClient((CustAccountClient)acc, targetContact);
				CustFactory.getInstance().saveCustAccountContact(found, UserContextSGS.getInstance().getSystemUserId(), 0, this.getClientTag());
				ClientPoolManager.getInstance().cancelVolatile(found);
			}
			
			// Cleared on every iteration, whether or not a link was created.
			ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());
		}

		CustFactory.getInstance().checkCustAccountContactRelation4Contact(targetContact.getContactId());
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
			selectables.add(CustContactClient.class);
			selectables.add(CustAccountContactClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() 
	{
		return "Add Existing Account";
	}

	public String getImageString() 
	{
		return "icons/SMALL/ADD_CUSTOMER_SMALL.png";
	}

	public boolean isDirtyControled() 
	{
		return false;
	}
}
