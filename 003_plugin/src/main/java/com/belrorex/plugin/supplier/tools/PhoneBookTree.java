/*
 * Tree data model listing the phone book entries of the single contact given as input. A rebuild
 * loads the entries from that contact unless the input is null or volatile. Change notifications
 * are accepted only for phone book records whose contact id matches the input's.
 */
package com.belrorex.plugin.supplier.tools;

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

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// Volatile inputs are skipped, so a rebuild leaves only what super.basicRebuild produced.
		if(getInput()!=null && !getInput().isVolatile())
			try{
				// A failure while loading the entries is logged with the input's contact id, and
				// the tree stays without entries.
				addNodeList2Tree(((CustContactClient)getInput()).getCustPhoneBooks(),true);
			}catch (Exception e) {
				logger.error("contactId:"+((CustContactClient)getInput()).getContactId(),e);
			}
	}

	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		// Only flags the node as expanded the first time. No children are loaded here, because the
		// entries are all added at rebuild.
		if(!treeNode.wasExpended())
			treeNode.setExpended(true);
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return daoClass.equals(CustPhoneBookClient.class.getCanonicalName());
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if(daoClient!=null && getInput()!=null)
			try{
				// Contact ids are compared with equals. A fetch failure while resolving the
				// entry's contact counts as not interesting.
				return ((CustPhoneBookClient)daoClient).getCustContact().getContactId().equals(((CustContactClient)getInput()).getContactId());
			}catch (FetchException e) {
				logger.error("contactId:"+((CustContactClient)getInput()).getContactId(),e);
				return false;
			}
		return false;
	}


}
