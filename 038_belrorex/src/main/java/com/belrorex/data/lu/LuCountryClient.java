/*
 * Holds a country's id and name, keyed by the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuCountryClient extends AbstractClient {

	private Long countryId;
	private String name;

	/**
	 * A countryId of 33 gives the key "33". A null id uses volatileKey() instead.
	 */
	@Override
	public String getKey() {
		return countryId == null ? volatileKey() : String.valueOf(countryId);
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
