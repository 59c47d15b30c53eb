/*
 * Holds a lost reason entry's id and name, keyed by that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuLostReasonClient extends AbstractClient {

	private Long lostReasonId;
	private String name;

	/**
	 * The key is String.valueOf(lostReasonId), so 4 gives "4". An unset id defers to
	 * volatileKey().
	 */
	@Override
	public String getKey() {
		return lostReasonId == null ? volatileKey() : String.valueOf(lostReasonId);
	}

	public Long getLostReasonId() {
		return lostReasonId;
	}

	public void setLostReasonId(Long lostReasonId) {
		this.lostReasonId = lostReasonId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
