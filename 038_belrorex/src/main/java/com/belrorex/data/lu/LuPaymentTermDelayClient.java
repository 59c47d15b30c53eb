/*
 * A payment term delay with a name and an onDay Integer, keyed by paymentTermDelayId. onDay may be
 * null and is stored as given, with no bounds applied.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuPaymentTermDelayClient extends AbstractClient {

	private Long paymentTermDelayId;
	private String name;
	private Integer onDay;

	/**
	 * An id of 2 gives the key "2". A null paymentTermDelayId uses volatileKey() instead.
	 */
	@Override
	public String getKey() {
		return paymentTermDelayId == null ? volatileKey() : String.valueOf(paymentTermDelayId);
	}

	public Long getPaymentTermDelayId() {
		return paymentTermDelayId;
	}

	public void setPaymentTermDelayId(Long paymentTermDelayId) {
		this.paymentTermDelayId = paymentTermDelayId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOnDay() {
		return onDay;
	}

	public void setOnDay(Integer onDay) {
		this.onDay = onDay;
	}
}
