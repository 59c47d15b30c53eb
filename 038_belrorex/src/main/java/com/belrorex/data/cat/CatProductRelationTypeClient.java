/*
 * Names a kind of product relation, keyed by its numeric id as text, or by volatileKey() until
 * that id is set.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatProductRelationTypeClient extends AbstractClient {

	private Long productRelationTypeId;
	private String name;

	public Long getProductRelationTypeId() {
		return productRelationTypeId;
	}

	public void setProductRelationTypeId(Long productRelationTypeId) {
		this.productRelationTypeId = productRelationTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return productRelationTypeId == null ? volatileKey() : productRelationTypeId.toString();
	}
}
