/*
 * A lookup record for an account entity: a numeric id and a name.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuAccountEntityClient extends AbstractClient {

	private Long accountEntityId;
	private String name;

	/**
	 * With no id yet, the base class's volatile key stands in; once set, the id as text is the
	 * key.
	 */
	@Override
	public String getKey() {
		return accountEntityId == null ? volatileKey() : String.valueOf(accountEntityId);
	}

	public Long getAccountEntityId() {
		return accountEntityId;
	}

	public void setAccountEntityId(Long accountEntityId) {
		this.accountEntityId = accountEntityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
