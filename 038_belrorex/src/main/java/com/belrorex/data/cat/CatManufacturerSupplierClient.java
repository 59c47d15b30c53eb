/*
 * Links a manufacturer to a supplier with the new2Check flag, keyed by its own id.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatManufacturerSupplierClient extends AbstractClient {

	private Long manufacturerSupplierId;
	private CatManufacturerClient catManufacturer;
	/**
	 * Primitive, so it starts as false for a new link.
	 */
	private boolean new2Check;
	private CatSupplierClient catSupplier;

	public Long getManufacturerSupplierId() {
		return manufacturerSupplierId;
	}

	public void setManufacturerSupplierId(Long manufacturerSupplierId) {
		this.manufacturerSupplierId = manufacturerSupplierId;
	}

	public CatManufacturerClient getCatManufacturer() throws FetchException {
		return catManufacturer;
	}

	public void setCatManufacturer(CatManufacturerClient catManufacturer) {
		this.catManufacturer = catManufacturer;
	}

	public boolean isNew2Check() {
		return new2Check;
	}

	public void setNew2Check(boolean new2Check) {
		this.new2Check = new2Check;
	}

	/** The supplier whose catalogue names the manufacturer this way. */
	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	@Override
	public String getKey() {
		// The key is the link's own id rather than one built from the manufacturer and the
		// supplier, so equality follows that id and two links for the same pair stay apart.
		return manufacturerSupplierId == null ? volatileKey() : manufacturerSupplierId.toString();
	}
}
