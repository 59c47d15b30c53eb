/*
 * Carries an order return statut's id and name. The id serves as the key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuOrderReturnStatutClient extends AbstractClient {

	private Long orderReturnStatutId;
	private String name;

	/**
	 * An orderReturnStatutId of 3 gives the key "3". Without an id, volatileKey() supplies it.
	 */
	@Override
	public String getKey() {
		return orderReturnStatutId == null ? volatileKey() : String.valueOf(orderReturnStatutId);
	}

	public Long getOrderReturnStatutId() {
		return orderReturnStatutId;
	}

	public void setOrderReturnStatutId(Long orderReturnStatutId) {
		this.orderReturnStatutId = orderReturnStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
