/*
 * A named record keyed by connectorId, which falls back to the volatile key while the id is null.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatConnectorClient extends AbstractClient {

	private Long connectorId;
	private String name;

	public Long getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(Long connectorId) {
		this.connectorId = connectorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return connectorId == null ? volatileKey() : connectorId.toString();
	}
}
