/*
 * Joins one OmValidationUnitRuleClient to one OmValidationPackClient as the link row between them,
 * storing the two references and its own id.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

/**
 * A validation unit rule in a validation pack.
 */
public class OmValidationPackRuleClient extends AbstractClient {

	private Long validationPackRuleId;
	private OmValidationUnitRuleClient omValidationUnitRule;
	private OmValidationPackClient omValidationPack;

	@Override
	public String getKey() {
		// volatileKey() serves as the key while validationPackRuleId is null.
		return validationPackRuleId == null ? volatileKey() : validationPackRuleId.toString();
	}

	public Long getValidationPackRuleId() {
		return validationPackRuleId;
	}

	public void setValidationPackRuleId(Long validationPackRuleId) {
		this.validationPackRuleId = validationPackRuleId;
	}

	/**
	 * Returns the held reference without any fetch, despite the declared FetchException.
	 */
	public OmValidationUnitRuleClient getOmValidationUnitRule() throws FetchException {
		return omValidationUnitRule;
	}

	public void setOmValidationUnitRule(OmValidationUnitRuleClient omValidationUnitRule) {
		this.omValidationUnitRule = omValidationUnitRule;
	}

	/**
	 * Stays null until setOmValidationPack is called; OmValidationPackClient keeps no list of
	 * these rules.
	 */
	public OmValidationPackClient getOmValidationPack() throws FetchException {
		return omValidationPack;
	}

	public void setOmValidationPack(OmValidationPackClient omValidationPack) {
		this.omValidationPack = omValidationPack;
	}
}
