/*
 * A lookup record for an account source: a numeric id and a name.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuAccountSourceClient extends AbstractClient {

	private Long accountSourceId;
	private String name;

	/**
	 * The key is the id written as text, or the base class's volatile key while the id is still
	 * null.
	 */
	@Override
	public String getKey() {
		return accountSourceId == null ? volatileKey() : String.valueOf(accountSourceId);
	}

	public Long getAccountSourceId() {
		return accountSourceId;
	}

	public void setAccountSourceId(Long accountSourceId) {
		this.accountSourceId = accountSourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
