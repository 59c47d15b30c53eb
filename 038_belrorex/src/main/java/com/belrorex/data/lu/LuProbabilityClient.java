/*
 * A probability entry with a name and a probaValue Double, keyed by probabilityId. probaValue may
 * be null and is stored without any range check.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuProbabilityClient extends AbstractClient {

	private Long probabilityId;
	private String name;
	private Double probaValue;

	/**
	 * A probabilityId of 6 gives "6". An unset id defers to volatileKey().
	 */
	@Override
	public String getKey() {
		return probabilityId == null ? volatileKey() : String.valueOf(probabilityId);
	}

	public Long getProbabilityId() {
		return probabilityId;
	}

	public void setProbabilityId(Long probabilityId) {
		this.probabilityId = probabilityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getProbaValue() {
		return probaValue;
	}

	public void setProbaValue(Double probaValue) {
		this.probaValue = probaValue;
	}
}
