/*
 * Holds one reoccur period lookup row, its id and name, and derives its key from that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuReoccurPeriodClient extends AbstractClient {

	private Long reoccurPeriodId;
	private String name;

	/**
	 * Gives the id as text, so 7 becomes "7"; while the id is still null it falls back to the
	 * inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return reoccurPeriodId == null ? volatileKey() : String.valueOf(reoccurPeriodId);
	}

	public Long getReoccurPeriodId() {
		return reoccurPeriodId;
	}

	public void setReoccurPeriodId(Long reoccurPeriodId) {
		this.reoccurPeriodId = reoccurPeriodId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
