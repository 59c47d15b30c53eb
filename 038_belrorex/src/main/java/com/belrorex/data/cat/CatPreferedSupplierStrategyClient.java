/*
 * A named strategy record keyed by preferedSupplierStrategyId, or by the volatile key while that
 * id is null; pricing rules hold one as catPreferedSupplierStrategy.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatPreferedSupplierStrategyClient extends AbstractClient {

	private Long preferedSupplierStrategyId;
	private String name;

	public Long getPreferedSupplierStrategyId() {
		return preferedSupplierStrategyId;
	}

	public void setPreferedSupplierStrategyId(Long preferedSupplierStrategyId) {
		this.preferedSupplierStrategyId = preferedSupplierStrategyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return preferedSupplierStrategyId == null ? volatileKey() : preferedSupplierStrategyId.toString();
	}
}
