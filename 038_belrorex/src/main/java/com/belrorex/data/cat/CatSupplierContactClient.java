/*
 * Links one supplier to one contact through a CatSupplierClient and a CustContactClient reference,
 * with mainCompany and mainContact flags behind plain accessors. getKey builds its key from the
 * two linked records rather than from the link's own id.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.service.exception.FetchException;

public class CatSupplierContactClient extends AbstractClient {

	private Long supplierContactId;
	private CatSupplierClient catSupplier;
	private CustContactClient custContact;
	private boolean mainCompany;
	private boolean mainContact;

	public Long getSupplierContactId() {
		return supplierContactId;
	}

	public void setSupplierContactId(Long supplierContactId) {
		this.supplierContactId = supplierContactId;
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public CustContactClient getCustContact() throws FetchException {
		return custContact;
	}

	public void setCustContact(CustContactClient custContact) {
		this.custContact = custContact;
	}

	public boolean isMainCompany() {
		return mainCompany;
	}

	public void setMainCompany(boolean mainCompany) {
		this.mainCompany = mainCompany;
	}

	public boolean isMainContact() {
		return mainContact;
	}

	public void setMainContact(boolean mainContact) {
		this.mainContact = mainContact;
	}

	@Override
	public String getKey() {
		// supplierContactId only decides whether a key is built: null gives volatileKey(). Any
		// other value passes catSupplier and custContact to compositeKey under the labels
		// catSupplierId and custContactId, so changing either reference changes the key.
		return supplierContactId == null ? volatileKey() : compositeKey("catSupplierId", catSupplier, "custContactId", custContact);
	}
}
