/*
 * Holds a product type's id and name, keyed by the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuProductTypeClient extends AbstractClient {

	private Long productTypeId;
	private String name;

	/**
	 * The productTypeId 8 gives the key "8". A null id falls back to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return productTypeId == null ? volatileKey() : String.valueOf(productTypeId);
	}

	public Long getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(Long productTypeId) {
		this.productTypeId = productTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
