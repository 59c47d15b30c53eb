/*
 * Links a local product entry to a customer document, holding both as references next to its own
 * numeric id. The getters return exactly what the setters stored, yet the two reference getters
 * declare FetchException, so callers must still handle that checked exception.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.service.exception.FetchException;

public class CatProductDocumentClient extends AbstractClient {

	private Long productDocumentId;
	private CatProductLocalClient catProductLocal;
	private CustDocumentClient custDocument;

	public Long getProductDocumentId() {
		return productDocumentId;
	}

	public void setProductDocumentId(Long productDocumentId) {
		this.productDocumentId = productDocumentId;
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public CustDocumentClient getCustDocument() throws FetchException {
		return custDocument;
	}

	public void setCustDocument(CustDocumentClient custDocument) {
		this.custDocument = custDocument;
	}

	@Override
	public String getKey() {
		// The key is the stored id as text, so 12 gives "12"; until an id is set, the key comes
		// from volatileKey() instead.
		return productDocumentId == null ? volatileKey() : productDocumentId.toString();
	}
}
