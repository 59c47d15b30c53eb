/*
 * A lookup record for an account category: a numeric id and a name.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuAccountCategoryClient extends AbstractClient {

	private Long accountCategoryId;
	private String name;

	/**
	 * Before an id is set, the key comes from the base class's volatile key; id 42 gives the key
	 * "42".
	 */
	@Override
	public String getKey() {
		return accountCategoryId == null ? volatileKey() : String.valueOf(accountCategoryId);
	}

	public Long getAccountCategoryId() {
		return accountCategoryId;
	}

	public void setAccountCategoryId(Long accountCategoryId) {
		this.accountCategoryId = accountCategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
