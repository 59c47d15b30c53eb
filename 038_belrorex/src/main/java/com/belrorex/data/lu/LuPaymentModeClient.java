/*
 * A payment mode with a name, a groupType string and a securedAfter Integer. securedAfter is boxed
 * and may be null. The object is keyed by paymentModeId.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuPaymentModeClient extends AbstractClient {

	private Long paymentModeId;
	private String name;
	private String groupType;
	private Integer securedAfter;

	/**
	 * A paymentModeId of 3 gives the key "3". While the id is null, volatileKey() is returned.
	 */
	@Override
	public String getKey() {
		return paymentModeId == null ? volatileKey() : String.valueOf(paymentModeId);
	}

	public Long getPaymentModeId() {
		return paymentModeId;
	}

	public void setPaymentModeId(Long paymentModeId) {
		this.paymentModeId = paymentModeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public Integer getSecuredAfter() {
		return securedAfter;
	}

	public void setSecuredAfter(Integer securedAfter) {
		this.securedAfter = securedAfter;
	}
}
