/*
 * A lookup record for an account segment: a numeric id and a name.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuAccountSegmentClient extends AbstractClient {

	private Long accountSegmentId;
	private String name;

	/**
	 * A null id gives the base class's volatile key; otherwise the key is the id as text, such as
	 * "7".
	 */
	@Override
	public String getKey() {
		return accountSegmentId == null ? volatileKey() : String.valueOf(accountSegmentId);
	}

	public Long getAccountSegmentId() {
		return accountSegmentId;
	}

	public void setAccountSegmentId(Long accountSegmentId) {
		this.accountSegmentId = accountSegmentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
