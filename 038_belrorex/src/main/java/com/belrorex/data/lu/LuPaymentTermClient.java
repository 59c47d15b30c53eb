/*
 * A payment term with a name and a days count, keyed by paymentTermId. days is a boxed Integer
 * that may be null and is stored without range checks.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuPaymentTermClient extends AbstractClient {

	private Long paymentTermId;
	private String name;
	private Integer days;

	/**
	 * A paymentTermId of 30 gives the key "30". An unset id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return paymentTermId == null ? volatileKey() : String.valueOf(paymentTermId);
	}

	public Long getPaymentTermId() {
		return paymentTermId;
	}

	public void setPaymentTermId(Long paymentTermId) {
		this.paymentTermId = paymentTermId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getDays() {
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}
}
