/*
 * Carries a logon group's id and name. The id serves as the key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuLogonGroupClient extends AbstractClient {

	private Long logonGroupId;
	private String name;

	/**
	 * A logonGroupId of 7 gives the key "7". A null id uses volatileKey().
	 */
	@Override
	public String getKey() {
		return logonGroupId == null ? volatileKey() : String.valueOf(logonGroupId);
	}

	public Long getLogonGroupId() {
		return logonGroupId;
	}

	public void setLogonGroupId(Long logonGroupId) {
		this.logonGroupId = logonGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
