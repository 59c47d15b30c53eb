/*
 * Records that a user favours a local product entry, as a pair of references plus its own numeric
 * id. Both reference getters declare FetchException, although each only returns its field.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.service.exception.FetchException;

public class CatProductFavoriteClient extends AbstractClient {

	private Long productFavoriteId;
	private CatProductLocalClient catProductLocal;
	private EmpUserClient empUser;

	public Long getProductFavoriteId() {
		return productFavoriteId;
	}

	public void setProductFavoriteId(Long productFavoriteId) {
		this.productFavoriteId = productFavoriteId;
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public EmpUserClient getEmpUser() throws FetchException {
		return empUser;
	}

	public void setEmpUser(EmpUserClient empUser) {
		this.empUser = empUser;
	}

	@Override
	public String getKey() {
		// Falls back to volatileKey() while productFavoriteId is null; otherwise the key is the
		// id's digits, so 7 gives "7".
		return productFavoriteId == null ? volatileKey() : productFavoriteId.toString();
	}
}
