/*
 * Describes a named relation that starts from a master product and has a relation type, with a
 * name, a description and a numeric id. Other products join it through
 * CatProductRelationContainClient, which points back to this class; this class holds only the
 * master. The getters for the two references declare FetchException yet simply return the stored
 * objects.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatProductRelationClient extends AbstractClient {

	private Long productRelationId;
	private CatProductClient catProductMaster;
	private CatProductRelationTypeClient catProductRelationType;
	private String description;
	private String name;

	public Long getProductRelationId() {
		return productRelationId;
	}

	public void setProductRelationId(Long productRelationId) {
		this.productRelationId = productRelationId;
	}

	public CatProductClient getCatProductMaster() throws FetchException {
		return catProductMaster;
	}

	public void setCatProductMaster(CatProductClient catProductMaster) {
		this.catProductMaster = catProductMaster;
	}

	public CatProductRelationTypeClient getCatProductRelationType() throws FetchException {
		return catProductRelationType;
	}

	public void setCatProductRelationType(CatProductRelationTypeClient catProductRelationType) {
		this.catProductRelationType = catProductRelationType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		// The key is the id as text, or volatileKey() while no id is set.
		return productRelationId == null ? volatileKey() : productRelationId.toString();
	}
}
