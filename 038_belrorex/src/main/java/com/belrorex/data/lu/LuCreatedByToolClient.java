/*
 * Keys a createdByTool entry by its id and carries its name through plain accessors.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

/** The tool an account was created with (pop-up of an incoming call, ...). */
public class LuCreatedByToolClient extends AbstractClient {

	private Long createdByToolId;
	private String name;

	/**
	 * The key is the id's decimal text, so 6 gives "6". It becomes volatileKey() when
	 * createdByToolId is still null.
	 */
	@Override
	public String getKey() {
		return createdByToolId == null ? volatileKey() : String.valueOf(createdByToolId);
	}

	public Long getCreatedByToolId() {
		return createdByToolId;
	}

	public void setCreatedByToolId(Long createdByToolId) {
		this.createdByToolId = createdByToolId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
