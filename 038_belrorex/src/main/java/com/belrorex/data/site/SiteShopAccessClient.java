/*
 * Holds one shop access record tying a customer account to a shop account with an allowed flag.
 * The id is exposed both as getShopAccessId and getId, and it also drives the key; linked accounts
 * are held as client objects whose getters declare FetchException.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.service.exception.FetchException;

public class SiteShopAccessClient extends AbstractClient {

	private Long shopAccessId;
	private CustAccountClient custAccount;
	private SiteShopAccountClient siteShopAccount;
	/**
	 * Defaults to false until setAllowed is called.
	 */
	private boolean allowed;

	@Override
	public String getKey() {
		// Null id uses the inherited volatileKey(); id 9 gives "9".
		return shopAccessId == null ? volatileKey() : String.valueOf(shopAccessId);
	}

	public Long getShopAccessId() {
		return shopAccessId;
	}

	public void setShopAccessId(Long shopAccessId) {
		this.shopAccessId = shopAccessId;
	}

	/** The key under the name the screens use; read only, so the store keeps one key column. */
	public Long getId() throws FetchException {
		// Same field as getShopAccessId(), so both return null together, but this one declares
		// FetchException.
		return shopAccessId;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public SiteShopAccountClient getSiteShopAccount() throws FetchException {
		return siteShopAccount;
	}

	public void setSiteShopAccount(SiteShopAccountClient siteShopAccount) {
		this.siteShopAccount = siteShopAccount;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}
}
