/*
 * Holds an order reservation statut's id and name, keyed by that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuOrderReservationStatutClient extends AbstractClient {

	private Long orderReservationStatutId;
	private String name;

	/**
	 * The id 6 yields the key "6". When orderReservationStatutId is unset, the key falls back to
	 * volatileKey().
	 */
	@Override
	public String getKey() {
		return orderReservationStatutId == null ? volatileKey() : String.valueOf(orderReservationStatutId);
	}

	public Long getOrderReservationStatutId() {
		return orderReservationStatutId;
	}

	public void setOrderReservationStatutId(Long orderReservationStatutId) {
		this.orderReservationStatutId = orderReservationStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
