/*
 * Holds a db check query's id and name, keyed by that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuDbCheckQueryClient extends AbstractClient {

	private Long dbCheckQueryId;
	private String name;

	/**
	 * A dbCheckQueryId of 15 gives the key "15". A null id uses the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return dbCheckQueryId == null ? volatileKey() : String.valueOf(dbCheckQueryId);
	}

	public Long getDbCheckQueryId() {
		return dbCheckQueryId;
	}

	public void setDbCheckQueryId(Long dbCheckQueryId) {
		this.dbCheckQueryId = dbCheckQueryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
