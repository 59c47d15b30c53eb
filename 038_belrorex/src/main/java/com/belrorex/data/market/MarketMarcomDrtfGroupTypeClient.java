/*
 * Holds one drtf group type, an id, name and description, keyed by the id once set.
 */
package com.belrorex.data.market;

import com.belrorex.data.bean.AbstractClient;

public class MarketMarcomDrtfGroupTypeClient extends AbstractClient {

	private Long marcomDrtfGroupTypeId;
	private String name;
	private String description;

	/**
	 * An id of 8 gives the key "8"; a null id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return marcomDrtfGroupTypeId == null ? volatileKey() : String.valueOf(marcomDrtfGroupTypeId);
	}

	public Long getMarcomDrtfGroupTypeId() {
		return marcomDrtfGroupTypeId;
	}

	public void setMarcomDrtfGroupTypeId(Long marcomDrtfGroupTypeId) {
		this.marcomDrtfGroupTypeId = marcomDrtfGroupTypeId;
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
