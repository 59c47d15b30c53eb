/*
 * Holds one source lookup row, an id and a name, keyed by the id once it is set.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuSourceClient extends AbstractClient {

	private Long sourceId;
	private String name;

	/**
	 * The key is the id as text, 9 giving "9"; a null id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return sourceId == null ? volatileKey() : String.valueOf(sourceId);
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
