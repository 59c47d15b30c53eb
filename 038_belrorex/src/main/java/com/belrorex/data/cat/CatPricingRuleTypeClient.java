/*
 * A named rule type keyed by pricingRuleTypeId; a pricing rule's getName puts this name after the
 * rule id.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatPricingRuleTypeClient extends AbstractClient {

	private Long pricingRuleTypeId;
	private String name;

	public Long getPricingRuleTypeId() {
		return pricingRuleTypeId;
	}

	public void setPricingRuleTypeId(Long pricingRuleTypeId) {
		this.pricingRuleTypeId = pricingRuleTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return pricingRuleTypeId == null ? volatileKey() : pricingRuleTypeId.toString();
	}
}
