/*
 * A lookup record for an account type: a numeric id and a name.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuAccountTypeClient extends AbstractClient {

	private Long accountTypeId;
	private String name;

	/**
	 * While the id is null, the base class's volatile key is used; after that, the key is the id
	 * as text.
	 */
	@Override
	public String getKey() {
		return accountTypeId == null ? volatileKey() : String.valueOf(accountTypeId);
	}

	public Long getAccountTypeId() {
		return accountTypeId;
	}

	public void setAccountTypeId(Long accountTypeId) {
		this.accountTypeId = accountTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
