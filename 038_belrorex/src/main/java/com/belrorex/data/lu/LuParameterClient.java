/*
 * A parameter entry whose id, value, type and description are all Strings. parameterValue stays
 * text whatever parameterType says, because nothing here converts it.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuParameterClient extends AbstractClient {

	private String parameterId;
	private String parameterValue;
	private String parameterType;
	private String description;

	/**
	 * The key is the parameterId text itself, since String.valueOf on a String returns it
	 * unchanged, so "abc" stays "abc". A null id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return parameterId == null ? volatileKey() : String.valueOf(parameterId);
	}

	public String getParameterId() {
		return parameterId;
	}

	public void setParameterId(String parameterId) {
		this.parameterId = parameterId;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	public String getParameterType() {
		return parameterType;
	}

	public void setParameterType(String parameterType) {
		this.parameterType = parameterType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
