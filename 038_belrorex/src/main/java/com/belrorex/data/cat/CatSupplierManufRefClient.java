/*
 * Ties a supplier reference to a manufacturer reference: it holds links to a CatManufacturerClient
 * and a CatSupplierClient, the two reference strings, a cost and a description. Accessors store
 * and return fields unchanged, and getKey gives the id as text, or volatileKey() while the id is
 * null.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSupplierManufRefClient extends AbstractClient {

	private Long supplierManufRefId;
	private CatManufacturerClient catManufacturer;
	private CatSupplierClient catSupplier;
	/**
	 * Boxed Double, so an unset cost reads as null rather than 0.
	 */
	private Double cost;
	private String description;
	private String manufacturerRef;
	private String supplierRef;

	public Long getSupplierManufRefId() {
		return supplierManufRefId;
	}

	public void setSupplierManufRefId(Long supplierManufRefId) {
		this.supplierManufRefId = supplierManufRefId;
	}

	public CatManufacturerClient getCatManufacturer() throws FetchException {
		return catManufacturer;
	}

	public void setCatManufacturer(CatManufacturerClient catManufacturer) {
		this.catManufacturer = catManufacturer;
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getManufacturerRef() {
		return manufacturerRef;
	}

	public void setManufacturerRef(String manufacturerRef) {
		this.manufacturerRef = manufacturerRef;
	}

	public String getSupplierRef() {
		return supplierRef;
	}

	public void setSupplierRef(String supplierRef) {
		this.supplierRef = supplierRef;
	}

	@Override
	public String getKey() {
		// supplierManufRefId 5 gives "5"; the two reference strings play no part in the key.
		return supplierManufRefId == null ? volatileKey() : supplierManufRefId.toString();
	}
}
