/*
 * Holds an order return type's id and name, keyed by the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuOrderReturnTypeClient extends AbstractClient {

	private Long orderReturnTypeId;
	private String name;

	/**
	 * The id 1 becomes the key "1". A null orderReturnTypeId defers to volatileKey().
	 */
	@Override
	public String getKey() {
		return orderReturnTypeId == null ? volatileKey() : String.valueOf(orderReturnTypeId);
	}

	public Long getOrderReturnTypeId() {
		return orderReturnTypeId;
	}

	public void setOrderReturnTypeId(Long orderReturnTypeId) {
		this.orderReturnTypeId = orderReturnTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
