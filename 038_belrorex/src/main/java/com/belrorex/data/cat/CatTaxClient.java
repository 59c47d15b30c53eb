/*
 * Holds one tax with an id, a name and an amount as a boxed Double that may be null; getKey
 * returns the id as text, "2" for taxId 2, or volatileKey() while taxId is null.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatTaxClient extends AbstractClient {

	private Long taxId;
	private Double taxAmount;
	private String name;

	public Long getTaxId() {
		return taxId;
	}

	public void setTaxId(Long taxId) {
		this.taxId = taxId;
	}

	public Double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return taxId == null ? volatileKey() : taxId.toString();
	}
}
