/*
 * Holds one shop account: id, login, password and the main catalogue tree node. getName returns
 * the login, so setShopLogin also changes the name, and the key follows the id once set.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.service.exception.FetchException;

public class SiteShopAccountClient extends AbstractClient {

	private Long shopAccountId;
	private String shopLogin;
	private String shopPassword;
	private CatAppTreeClient catAppTreeMain;

	/** The shop by its login, as the shop lists show it. */
	public String getName() {
		return shopLogin;
	}

	@Override
	public String getKey() {
		// Falls back to the inherited volatileKey() while shopAccountId is null; id 4 gives "4".
		return shopAccountId == null ? volatileKey() : String.valueOf(shopAccountId);
	}

	public Long getShopAccountId() {
		return shopAccountId;
	}

	public void setShopAccountId(Long shopAccountId) {
		this.shopAccountId = shopAccountId;
	}

	public String getShopLogin() {
		return shopLogin;
	}

	/**
	 * Also changes what getName() returns, since both read the same field.
	 */
	public void setShopLogin(String shopLogin) {
		this.shopLogin = shopLogin;
	}

	public String getShopPassword() {
		return shopPassword;
	}

	public void setShopPassword(String shopPassword) {
		this.shopPassword = shopPassword;
	}

	/**
	 * Declares FetchException though it only returns the field; callers must still handle it.
	 */
	public CatAppTreeClient getCatAppTreeMain() throws FetchException {
		return catAppTreeMain;
	}

	public void setCatAppTreeMain(CatAppTreeClient catAppTreeMain) {
		this.catAppTreeMain = catAppTreeMain;
	}
}
