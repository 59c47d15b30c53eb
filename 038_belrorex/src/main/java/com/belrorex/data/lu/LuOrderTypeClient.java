/*
 * Carries an order type's id and name. The key is taken from the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuOrderTypeClient extends AbstractClient {

	private Long orderTypeId;
	private String name;

	/**
	 * The orderTypeId 2 gives the key "2". A null id yields volatileKey().
	 */
	@Override
	public String getKey() {
		return orderTypeId == null ? volatileKey() : String.valueOf(orderTypeId);
	}

	public Long getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(Long orderTypeId) {
		this.orderTypeId = orderTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
