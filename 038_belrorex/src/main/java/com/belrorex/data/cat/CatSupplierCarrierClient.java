/*
 * Holds one carrier record of a supplier: an id, a reference to its CatSupplierClient, and name,
 * telephone and urlResearch strings, each with a plain getter and setter. getKey gives the id as
 * text, or the inherited volatileKey() while the id is null.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSupplierCarrierClient extends AbstractClient {

	private Long supplierCarrierId;
	private CatSupplierClient catSupplier;
	private String name;
	private String telephone;
	private String urlResearch;

	public Long getSupplierCarrierId() {
		return supplierCarrierId;
	}

	public void setSupplierCarrierId(Long supplierCarrierId) {
		this.supplierCarrierId = supplierCarrierId;
	}

	/**
	 * Returns the stored reference; no fetch happens in this body despite the declared
	 * FetchException.
	 */
	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getUrlResearch() {
		return urlResearch;
	}

	public void setUrlResearch(String urlResearch) {
		this.urlResearch = urlResearch;
	}

	@Override
	public String getKey() {
		// A supplierCarrierId of 7 gives the key "7".
		return supplierCarrierId == null ? volatileKey() : supplierCarrierId.toString();
	}
}
