/*
 * Holds one market source record, an id, name and description, keyed by the id once it is set.
 */
package com.belrorex.data.market;

import com.belrorex.data.bean.AbstractClient;

public class MarketSourceClient extends AbstractClient {

	private Long sourceId;
	private String name;
	private String description;

	/**
	 * An id of 14 gives the key "14"; a null id defers to the inherited volatileKey().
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
