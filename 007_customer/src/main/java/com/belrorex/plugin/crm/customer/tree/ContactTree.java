/*
 * Tree data model that shows the contacts linked to one account; each can be expanded to show the
 * contact's phone book entries. The input must be an account, since every use casts it. Phone
 * books are loaded lazily on first expansion. isClientInterresting accepts changed contacts linked
 * to the account, and phone books whose contact is in the tree.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.List;

import org.apache.log4j.Logger;

public class ContactTree extends ITreeDataModel {

	public static final String ID = ContactTree.class.getCanonicalName();
	
	private final static Logger logger = Logger.getLogger(ContactTree.class);
	
	public ContactTree(Object nodeObject) {
		super(nodeObject);
	}
	
	@Override
	public void basicRebuild() {
		
		super.basicRebuild();
		if(getInput()!=null){
			List<CustAccountContactClient> accountContacts = CustFactory.getInstance().loadCustAccountContact4Account(((CustAccountClient)getInput()).getAccountId(), getClientTag());
			addNodeList2Tree(accountContacts);
		}
	}

	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		
		// The expanded flag is set before loading, so a failed load is logged and not retried on
		// later expansions.
		if(!treeNode.wasExpended()){
			treeNode.setExpended(true);	
			if(treeNode.getNodeObject() instanceof CustAccountContactClient){
				CustContactClient reloaded;
				try {
					// Reloads the contact by id to get its current phone books, instead of reading
					// them from the link.
					reloaded = CustFactory.getInstance().loadCustContact(((CustAccountContactClient)treeNode.getNodeObject()).getCustContact().getContactId(), getClientTag());
					treeNode.addNodeList2Tree(reloaded.getCustPhoneBooks());
				} catch (RecordNotFoundException_Exception e) {
					logger.error("",e);
				} catch (FetchException e){
					logger.error("",e);
				}
			}
		}

	}

	@Override
	public String getParentDaoClass(IClient child) {
		
		// Tells the base model that phone book nodes sit under contact nodes. Other types report
		// no parent class.
		if(child!=null && child instanceof CustPhoneBookClient)
			return CustContactClient.class.getCanonicalName();
		return null;
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		
		if(daoClass.equals(CustAccountContactClient.class.getCanonicalName()) ||
				daoClass.equals(CustContactClient.class.getCanonicalName()) || 
				daoClass.equals(CustPhoneBookClient.class.getCanonicalName()))
			return true;
		return false;
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		
		if(daoClient!=null && getInput()!=null){
			if(daoClient instanceof CustContactClient){
				// A contact matters only if a link between it and the input account can be loaded.
				CustAccountContactClient accountContact = CustFactory.getInstance().loadCustAccountContact(((CustAccountClient)getInput()).getAccountId(), ((CustContactClient)daoClient).getContactId(), getClientTag());
				if(accountContact != null)
					return true;
			}else if(daoClient instanceof CustPhoneBookClient){
				CustContactClient contact;
				try {
					contact = ((CustPhoneBookClient)daoClient).getCustContact();
					// The contact is wrapped in a new TreeObject only to ask whether it is already
					// a child of this tree.
					return isMyChild(new TreeObject(contact));	
				} catch (FetchException e) {
					// A failed fetch is logged with the phone book id and treated as not
					// interesting.
					logger.error("phonebookid:"+((CustPhoneBookClient)daoClient).getPhoneBookId(),e);
				}
			}
			return false;
		}
		return false;
			
	}

	

}
