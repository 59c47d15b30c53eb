/*
 * Holds one title lookup row, an id and a name, keyed by the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuTitleClient extends AbstractClient {

	private Long titleId;
	private String name;

	/**
	 * An id of 2 yields the key "2"; a null id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return titleId == null ? volatileKey() : String.valueOf(titleId);
	}

	public Long getTitleId() {
		return titleId;
	}

	public void setTitleId(Long titleId) {
		this.titleId = titleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
