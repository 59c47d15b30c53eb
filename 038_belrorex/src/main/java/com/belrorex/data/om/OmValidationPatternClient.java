/*
 * Pairs an OmValidationRuleClient with an LuOrderStatutClient and gives the pairing a sequence
 * number plus active and blocking flags. The class only stores these values; nothing here orders
 * by the sequence or acts on the flags.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.service.exception.FetchException;

/**
 * Place of a validation rule in the workflow of an order status.
 */
public class OmValidationPatternClient extends AbstractClient {

	private LuOrderStatutClient luOrderStatut;
	private OmValidationRuleClient omValidationRule;
	/**
	 * A boxed Long, so a pattern with no sequence yields null, and any sort on this value must
	 * handle that case.
	 */
	private Long sequence;
	private Long validationPatternId;
	/**
	 * Both flags default to false, so a new pattern is inactive and non-blocking until they are
	 * set.
	 */
	private boolean active;
	private boolean blockingRule;

	@Override
	public String getKey() {
		// The key comes from validationPatternId, or from volatileKey() while that id is null.
		return validationPatternId == null ? volatileKey() : validationPatternId.toString();
	}

	/**
	 * Returns the stored status reference with no fetch, despite the declared FetchException.
	 */
	public LuOrderStatutClient getLuOrderStatut() throws FetchException {
		return luOrderStatut;
	}

	public void setLuOrderStatut(LuOrderStatutClient luOrderStatut) {
		this.luOrderStatut = luOrderStatut;
	}

	public OmValidationRuleClient getOmValidationRule() throws FetchException {
		return omValidationRule;
	}

	public void setOmValidationRule(OmValidationRuleClient omValidationRule) {
		this.omValidationRule = omValidationRule;
	}

	public Long getSequence() {
		return sequence;
	}

	public void setSequence(Long sequence) {
		this.sequence = sequence;
	}

	public Long getValidationPatternId() {
		return validationPatternId;
	}

	public void setValidationPatternId(Long validationPatternId) {
		this.validationPatternId = validationPatternId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isBlockingRule() {
		return blockingRule;
	}

	public void setBlockingRule(boolean blockingRule) {
		this.blockingRule = blockingRule;
	}
}
