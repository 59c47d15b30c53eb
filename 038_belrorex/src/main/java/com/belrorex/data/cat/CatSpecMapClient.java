/*
 * Pairs a product with a spec and the text shown for it in displayValue, keyed by its own id. Both
 * reference getters declare FetchException, though each returns its field directly.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSpecMapClient extends AbstractClient {

	private Long specMapId;
	private CatSpecClient catSpec;
	private String displayValue;
	private CatProductClient catProduct;

	public Long getSpecMapId() {
		return specMapId;
	}

	public void setSpecMapId(Long specMapId) {
		this.specMapId = specMapId;
	}

	public CatSpecClient getCatSpec() throws FetchException {
		return catSpec;
	}

	public void setCatSpec(CatSpecClient catSpec) {
		this.catSpec = catSpec;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public CatProductClient getCatProduct() throws FetchException {
		return catProduct;
	}

	public void setCatProduct(CatProductClient catProduct) {
		this.catProduct = catProduct;
	}

	@Override
	public String getKey() {
		// The key ignores the product and the spec, so it stays volatileKey() until specMapId is
		// set.
		return specMapId == null ? volatileKey() : specMapId.toString();
	}
}
