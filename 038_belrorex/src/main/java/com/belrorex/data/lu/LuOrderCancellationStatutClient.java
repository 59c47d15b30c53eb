/*
 * Carries an order cancellation statut's id and name. The key is taken from the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuOrderCancellationStatutClient extends AbstractClient {

	private Long orderCancellationStatutId;
	private String name;

	/**
	 * An orderCancellationStatutId of 2 gives the key "2". While the id is null, the inherited
	 * volatileKey() is returned.
	 */
	@Override
	public String getKey() {
		return orderCancellationStatutId == null ? volatileKey() : String.valueOf(orderCancellationStatutId);
	}

	public Long getOrderCancellationStatutId() {
		return orderCancellationStatutId;
	}

	public void setOrderCancellationStatutId(Long orderCancellationStatutId) {
		this.orderCancellationStatutId = orderCancellationStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
