/*
 * Holds one product specification as a name, a measure and a list of values, keyed by the name
 * itself rather than a numeric id.
 */
package com.belrorex.data.bean;

import java.util.List;

public class BeanCatProdSpecClient extends AbstractClient {

	private String specName;
	private String specMeasure;
	private List<String> specValues;

	@Override
	public String getKey() {
		// With no name the key is the volatile key from AbstractClient; once named, two specs with
		// the same name compare equal.
		return specName == null ? volatileKey() : String.valueOf(specName);
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getSpecMeasure() {
		return specMeasure;
	}

	public void setSpecMeasure(String specMeasure) {
		this.specMeasure = specMeasure;
	}

	public List<String> getSpecValues() {
		return specValues;
	}

	public void setSpecValues(List<String> specValues) {
		this.specValues = specValues;
	}
}
