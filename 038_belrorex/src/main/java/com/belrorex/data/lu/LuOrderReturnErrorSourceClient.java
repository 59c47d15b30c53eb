/*
 * Carries an order return error source entry's id and name. The id is used as the key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuOrderReturnErrorSourceClient extends AbstractClient {

	private Long orderReturnErrorSourceId;
	private String name;

	/**
	 * An orderReturnErrorSourceId of 9 gives "9". A null id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return orderReturnErrorSourceId == null ? volatileKey() : String.valueOf(orderReturnErrorSourceId);
	}

	public Long getOrderReturnErrorSourceId() {
		return orderReturnErrorSourceId;
	}

	public void setOrderReturnErrorSourceId(Long orderReturnErrorSourceId) {
		this.orderReturnErrorSourceId = orderReturnErrorSourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
