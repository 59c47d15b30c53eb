/*
 * Holds one subscription period lookup row: an id, a name and a month count, keyed by the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuSubscriptionPeriodClient extends AbstractClient {

	private Long subscriptionPeriodId;
	private String name;
	/**
	 * Stored exactly as given: null until set, with no check against zero, negatives or the name.
	 */
	private Long numberOfMonth;

	/**
	 * An id of 4 yields "4"; a null id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return subscriptionPeriodId == null ? volatileKey() : String.valueOf(subscriptionPeriodId);
	}

	public Long getSubscriptionPeriodId() {
		return subscriptionPeriodId;
	}

	public void setSubscriptionPeriodId(Long subscriptionPeriodId) {
		this.subscriptionPeriodId = subscriptionPeriodId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getNumberOfMonth() {
		return numberOfMonth;
	}

	public void setNumberOfMonth(Long numberOfMonth) {
		this.numberOfMonth = numberOfMonth;
	}
}
