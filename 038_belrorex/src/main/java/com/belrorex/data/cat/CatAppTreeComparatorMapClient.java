/*
 * Links one menu tree node to one customer account, keyed by its own id.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.service.exception.FetchException;

public class CatAppTreeComparatorMapClient extends AbstractClient {

	private Long appTreeComparatorMapId;
	private CatAppTreeClient catAppTree;
	private CustAccountClient custAccount;

	public Long getAppTreeComparatorMapId() {
		return appTreeComparatorMapId;
	}

	public void setAppTreeComparatorMapId(Long appTreeComparatorMapId) {
		this.appTreeComparatorMapId = appTreeComparatorMapId;
	}

	public CatAppTreeClient getCatAppTree() throws FetchException {
		return catAppTree;
	}

	public void setCatAppTree(CatAppTreeClient catAppTree) {
		this.catAppTree = catAppTree;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	@Override
	public String getKey() {
		// The key is the link's own id, not one built from the node and the account, so two links
		// between the same pair are distinct beans once both have ids.
		return appTreeComparatorMapId == null ? volatileKey() : appTreeComparatorMapId.toString();
	}
}
