/*
 * Stores a validation pack's id, name, description and singleValidation flag, and keys the pack by
 * its id once the id exists.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;

/**
 * Named set of validation unit rules.
 */
public class OmValidationPackClient extends AbstractClient {

	private Long validationPackId;
	private String name;
	private String description;
	/**
	 * A primitive flag that is false until set; nothing in this class reads it.
	 */
	private boolean singleValidation;

	@Override
	public String getKey() {
		// The key is the id text, or volatileKey() before the id is assigned.
		return validationPackId == null ? volatileKey() : validationPackId.toString();
	}

	public Long getValidationPackId() {
		return validationPackId;
	}

	public void setValidationPackId(Long validationPackId) {
		this.validationPackId = validationPackId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSingleValidation() {
		return singleValidation;
	}

	public void setSingleValidation(boolean singleValidation) {
		this.singleValidation = singleValidation;
	}
}
