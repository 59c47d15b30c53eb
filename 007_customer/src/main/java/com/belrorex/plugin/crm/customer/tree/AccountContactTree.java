/*
 * Tree data model that lists the links between accounts and contacts for one input, which may be
 * an account or a contact. A rebuild loads the links for that input. Dropping or pasting an object
 * of the counterpart type creates and saves a new link. isClientInterresting decides which changed
 * objects concern this tree. For a changed contact or account it rebuilds the tree itself when a
 * link to the input exists.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AccountContactTree extends ITreeDataModel {

	public static final String ID = AccountContactTree.class.getCanonicalName();
	
	private final static Logger logger = Logger.getLogger(AccountContactTree.class);
	
	public AccountContactTree() {
		super("AccountContact");
	}
	
	public AccountContactTree(Object nodeObject) {
		super(nodeObject);
	}	

	@Override
	public void basicRebuild() {
		
		super.basicRebuild();
		// A volatile input is skipped, so an input not yet persisted shows no links.
		if(getInput()!=null && !getInput().isVolatile()){
			List<CustAccountContactClient> accountContacts = null;
			if(getInput() instanceof CustAccountClient){
				accountContacts = CustFactory.getInstance().loadCustAccountContact4Account(((CustAccountClient)getInput()).getAccountId(), getClientTag());
			}
			// For a contact input, links to the default account are dropped. A link whose account
			// cannot be fetched is logged and kept.
			if(getInput() instanceof CustContactClient){
				List<CustAccountContactClient> tempAccountContacts = CustFactory.getInstance().loadCustAccountContact4Contact(((CustContactClient)getInput()).getContactId(), getClientTag());
				accountContacts = new ArrayList<CustAccountContactClient>();
				for(CustAccountContactClient accountContact : tempAccountContacts)
					try{
						if(!accountContact.getCustAccount().equals(CustFactory.getInstance().getDefaultAccount()))
							accountContacts.add(accountContact);
					} catch(FetchException e){
						logger.error("",e);
						accountContacts.add(accountContact);
					}
			}
			
			addNodeList2Tree(accountContacts, true);
		}
	}
	
	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		
		// Only marks the node as expanded; link nodes get no lazily loaded children.
		if(!treeNode.wasExpended())
			treeNode.setExpended(true);
	}

	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject treeNode, int _dndOperation) {
		
		CustAccountContactClient cac=null;
		List<ITreeObject> tol=null;
		// An account dropped here is paired with the input contact, and a contact with the input
		// account. The cast requires the input to be the counterpart type, which
		// isCopyPasteAllowed checks.
		if(treeNode.getNodeObject() instanceof CustAccountClient)
			cac = CustFactory.getInstance().createVolatileCustAccountContactClient(((CustAccountClient)treeNode.getNodeObject()), ((CustContactClient)getInput()));
		if(treeNode.getNodeObject() instanceof CustContactClient)
			cac = CustFactory.getInstance().createVolatileCustAccountContactClient(((CustAccountClient)getInput()), ((CustContactClient)treeNode.getNodeObject()));
		if(cac!=null){
			// The link is saved at level 0 right away. The returned list wraps the saved link, or
			// is null when the dropped object is neither an account nor a contact.
			cac = CustFactory.getInstance().saveCustAccountContact(cac, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			tol = new ArrayList<ITreeObject>();
			tol.add(new TreeObject(cac));
		}
		return tol;
	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target,
			ITreeObject source) {
		
		if(source == null)
			return false;
		
		// Accepts only the counterpart of the input's type, and only when that object is not
		// already a child of this tree.
		if(getInput() instanceof CustContactClient && source.getNodeObject() instanceof CustAccountClient && !isMyChild(source))
			return true;
		
		if(getInput() instanceof CustAccountClient && source.getNodeObject() instanceof CustContactClient && !isMyChild(source))
			return true;
				
		return false;
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		
		if(daoClass.equals(CustAccountContactClient.class.getCanonicalName()) ||
				daoClass.equals(CustContactClient.class.getCanonicalName()) ||
				daoClass.equals(CustAccountClient.class.getCanonicalName()))
			return true;
		return false;
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		
		if(daoClient!=null && getInput()!=null){
			if(daoClient instanceof CustAccountContactClient){
				try{
					// Links whose account id or contact id is 1 are never of interest. If either
					// side fails to fetch, the error is logged and the checks below still run.
					if(((CustAccountContactClient)daoClient).getCustAccount().getAccountId()==1l || ((CustAccountContactClient)daoClient).getCustContact().getContactId()==1l)
						return false;
				}catch(Exception e){
					logger.error("",e);
				}
				// Otherwise a link matters only if its contact or account equals the input. A
				// fetch failure counts as no match.
				if(getInput() instanceof CustContactClient){
					try{
						return ((CustAccountContactClient)daoClient).getCustContact().equals((CustContactClient)getInput());
					} catch (FetchException e){
						logger.error("",e);
						return false;
					}
				}else if(getInput() instanceof CustAccountClient){
					try {
						return ((CustAccountContactClient)daoClient).getCustAccount().equals((CustAccountClient)getInput());
					} catch (FetchException e) {
						logger.error("",e);
						return false;
					}
				}
				
			}
			// A changed contact or account never returns true. Instead, if a link to the input
			// exists, the whole tree is rebuilt here.
			if(daoClient instanceof CustContactClient && getInput() instanceof CustAccountClient){
				CustAccountContactClient accountContact = CustFactory.getInstance().loadCustAccountContact(((CustAccountClient)getInput()).getAccountId(), ((CustContactClient)daoClient).getContactId(), getClientTag());
				if(accountContact != null)
					rebuildTree();
			}
			if(daoClient instanceof CustAccountClient && getInput() instanceof CustContactClient){
				CustAccountContactClient accountContact = CustFactory.getInstance().loadCustAccountContact(((CustAccountClient)daoClient).getAccountId(), ((CustContactClient)getInput()).getContactId(), getClientTag());
				if(accountContact != null)
					rebuildTree();
			}
		}
		return false;
			
	}

	

}
