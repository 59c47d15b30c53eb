/*
 * Holds one web tree type lookup row, an id and a name, and keys it by that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuWebTreeTypeClient extends AbstractClient {

	private Long webTreeTypeId;
	private String name;

	/**
	 * An id of 6 gives the key "6"; until an id is set the key comes from the inherited
	 * volatileKey().
	 */
	@Override
	public String getKey() {
		return webTreeTypeId == null ? volatileKey() : String.valueOf(webTreeTypeId);
	}

	public Long getWebTreeTypeId() {
		return webTreeTypeId;
	}

	public void setWebTreeTypeId(Long webTreeTypeId) {
		this.webTreeTypeId = webTreeTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
