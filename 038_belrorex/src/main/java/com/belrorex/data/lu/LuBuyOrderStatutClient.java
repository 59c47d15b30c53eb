/*
 * Holds a buy order statut entry, buyStatutId and name, keyed by that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuBuyOrderStatutClient extends AbstractClient {

	private Long buyStatutId;
	private String name;

	/**
	 * The key is String.valueOf(buyStatutId), so 3 gives "3". While the id is null, volatileKey()
	 * is used instead.
	 */
	@Override
	public String getKey() {
		return buyStatutId == null ? volatileKey() : String.valueOf(buyStatutId);
	}

	public Long getBuyStatutId() {
		return buyStatutId;
	}

	public void setBuyStatutId(Long buyStatutId) {
		this.buyStatutId = buyStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
