/*
 * Holds a page type's id and name, keyed by that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuPageTypeClient extends AbstractClient {

	private Long pageTypeId;
	private String name;

	/**
	 * A pageTypeId of 5 gives "5". An unset id defers to volatileKey().
	 */
	@Override
	public String getKey() {
		return pageTypeId == null ? volatileKey() : String.valueOf(pageTypeId);
	}

	public Long getPageTypeId() {
		return pageTypeId;
	}

	public void setPageTypeId(Long pageTypeId) {
		this.pageTypeId = pageTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
