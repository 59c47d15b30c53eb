/*
 * Holds a coupon pricing type's id and name. The key is taken from the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuCouponPricingTypeClient extends AbstractClient {

	private Long couponPricingTypeId;
	private String name;

	/**
	 * A couponPricingTypeId of 2 gives the key "2". An unset id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return couponPricingTypeId == null ? volatileKey() : String.valueOf(couponPricingTypeId);
	}

	public Long getCouponPricingTypeId() {
		return couponPricingTypeId;
	}

	public void setCouponPricingTypeId(Long couponPricingTypeId) {
		this.couponPricingTypeId = couponPricingTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
