/*
 * Holds a payment trigger's id and name. The key is taken from the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuPaymentTriggerClient extends AbstractClient {

	private Long paymentTriggerId;
	private String name;

	/**
	 * The paymentTriggerId 1 gives "1". A null id falls back to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return paymentTriggerId == null ? volatileKey() : String.valueOf(paymentTriggerId);
	}

	public Long getPaymentTriggerId() {
		return paymentTriggerId;
	}

	public void setPaymentTriggerId(Long paymentTriggerId) {
		this.paymentTriggerId = paymentTriggerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
