/*
 * Carries a concurrence entry's id and name. The id doubles as its key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuConcurrenceClient extends AbstractClient {

	private Long concurrenceId;
	private String name;

	/**
	 * An id of 12 yields the key "12". A null id falls back to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return concurrenceId == null ? volatileKey() : String.valueOf(concurrenceId);
	}

	public Long getConcurrenceId() {
		return concurrenceId;
	}

	public void setConcurrenceId(Long concurrenceId) {
		this.concurrenceId = concurrenceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
