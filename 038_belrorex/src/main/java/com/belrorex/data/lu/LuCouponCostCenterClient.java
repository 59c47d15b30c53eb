/*
 * Carries a coupon cost center's id and name. The id becomes the key through getKey.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuCouponCostCenterClient extends AbstractClient {

	private Long couponCostCenterId;
	private String name;

	/**
	 * The key is the id as text, so 4 gives "4". While couponCostCenterId is null, the inherited
	 * volatileKey() is returned.
	 */
	@Override
	public String getKey() {
		return couponCostCenterId == null ? volatileKey() : String.valueOf(couponCostCenterId);
	}

	public Long getCouponCostCenterId() {
		return couponCostCenterId;
	}

	public void setCouponCostCenterId(Long couponCostCenterId) {
		this.couponCostCenterId = couponCostCenterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
