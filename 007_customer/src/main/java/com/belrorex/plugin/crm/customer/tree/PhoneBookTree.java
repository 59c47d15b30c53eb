/*
 * Lists the phone book entries of one contact, read straight from the contact given as input, with
 * nothing loaded below them.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

public class PhoneBookTree extends ITreeDataModel {
	public static final String ID = PhoneBookTree.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(PhoneBookTree.class);

	public PhoneBookTree(Object nodeObject) {
		super(nodeObject);
	}

	public void basicRebuild() {
		super.basicRebuild();
		// Nothing is added when there is no input or the input is volatile. A failure reading the
		// phone books is logged with the contact id.
		if( (getInput() == null)||( getInput().isVolatile() ) ){
			return;
		}
		try {
			addNodeList2Tree(((CustContactClient) getInput()).getCustPhoneBooks(), true);
		} catch (Exception e) {
			logger.error("contactId:"+((CustContactClient) getInput()).getContactId(), e);
		}
	}

	protected void expandTreeNode(ITreeObject treeNode) {
		if( treeNode.wasExpended() ){
			return;
		}
		// Marking the node as expanded is all that happens, so phone book nodes never gain
		// children.
		treeNode.setExpended(true);
	}
	public boolean isClassStoredInTree(String daoClass) {
		return daoClass.equals(CustPhoneBookClient.class.getCanonicalName());
	}

	public boolean isClientInterresting(IClient daoClient) {
		if ((daoClient == null) || (getInput() == null)) {
			return false;
		}
		try {
			// An entry matches when its contact id equals the input contact's id; a FetchException
			// is logged and counts as no match.
			return ((CustPhoneBookClient) daoClient).getCustContact().getContactId().equals(((CustContactClient) getInput()).getContactId());
		} catch (FetchException e1) {
			logger.error("contactId:"+((CustContactClient) getInput()).getContactId(), e1);
		}
		return false;
	}
}
