/*
 * Joins one product to one product relation, holding a reference to each plus its own numeric id.
 * The reference getters return the stored objects and declare FetchException.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatProductRelationContainClient extends AbstractClient {

	private Long productRelationContainId;
	private CatProductClient catProduct;
	private CatProductRelationClient catProductRelation;

	public Long getProductRelationContainId() {
		return productRelationContainId;
	}

	public void setProductRelationContainId(Long productRelationContainId) {
		this.productRelationContainId = productRelationContainId;
	}

	public CatProductClient getCatProduct() throws FetchException {
		return catProduct;
	}

	public void setCatProduct(CatProductClient catProduct) {
		this.catProduct = catProduct;
	}

	public CatProductRelationClient getCatProductRelation() throws FetchException {
		return catProductRelation;
	}

	public void setCatProductRelation(CatProductRelationClient catProductRelation) {
		this.catProductRelation = catProductRelation;
	}

	@Override
	public String getKey() {
		// The key rests on productRelationContainId alone, so two joins with the same product and
		// relation but different ids get different keys.
		return productRelationContainId == null ? volatileKey() : productRelationContainId.toString();
	}
}
