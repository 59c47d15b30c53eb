/*
 * Carries a payment statut's id and name. The id doubles as the key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuPaymentStatutClient extends AbstractClient {

	private Long paymentStatutId;
	private String name;

	/**
	 * The id 7 becomes "7". A null paymentStatutId defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return paymentStatutId == null ? volatileKey() : String.valueOf(paymentStatutId);
	}

	public Long getPaymentStatutId() {
		return paymentStatutId;
	}

	public void setPaymentStatutId(Long paymentStatutId) {
		this.paymentStatutId = paymentStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
