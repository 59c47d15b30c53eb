/*
 * Holds one run-on-class lookup row, an id and a name, and keys it by that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuRunOnClassClient extends AbstractClient {

	private Long runOnClassId;
	private String name;

	/**
	 * An id of 12 gives the key "12"; until an id is set the key comes from the inherited
	 * volatileKey().
	 */
	@Override
	public String getKey() {
		return runOnClassId == null ? volatileKey() : String.valueOf(runOnClassId);
	}

	public Long getRunOnClassId() {
		return runOnClassId;
	}

	public void setRunOnClassId(Long runOnClassId) {
		this.runOnClassId = runOnClassId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
