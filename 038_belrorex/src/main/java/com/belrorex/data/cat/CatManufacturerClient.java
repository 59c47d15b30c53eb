/*
 * Holds a manufacturer's name, logo and confirmed flag, keyed by manufacturerId or by the volatile
 * key until that id is set.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatManufacturerClient extends AbstractClient {

	private Long manufacturerId;
	private String name;
	private String logo;
	/**
	 * Primitive flag, so a new manufacturer reads as not confirmed until it is set.
	 */
	private boolean confirmed;

	public Long getManufacturerId() {
		return manufacturerId;
	}

	public void setManufacturerId(Long manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	@Override
	public String getKey() {
		return manufacturerId == null ? volatileKey() : manufacturerId.toString();
	}
}
