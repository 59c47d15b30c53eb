/*
 * Describes a validation rule: a name, a description, an approval flag, an LuEventTypeClient, a
 * recipient given by an id and a type code, and a string naming a rule validation class. Every
 * member is a plain field accessor except the id-based key.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.service.exception.FetchException;

/**
 * Workflow validation rule: who must validate, with which event.
 */
public class OmValidationRuleClient extends AbstractClient {

	private boolean approval;
	private String description;
	private LuEventTypeClient luEventType;
	private String name;
	/**
	 * A boxed id that is null when no recipient is set; this class stores it beside recepientType
	 * but interprets neither.
	 */
	private Long recepientId;
	/**
	 * A primitive int that is 0 when unset; the codes it can hold are not defined here.
	 */
	private int recepientType;
	/**
	 * Kept as a string only; nothing here loads or instantiates the named class.
	 */
	private String ruleValidationClass;
	private Long validationRuleId;

	@Override
	public String getKey() {
		// The key comes from validationRuleId, or from volatileKey() while that id is null.
		return validationRuleId == null ? volatileKey() : validationRuleId.toString();
	}

	public boolean isApproval() {
		return approval;
	}

	public void setApproval(boolean approval) {
		this.approval = approval;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LuEventTypeClient getLuEventType() throws FetchException {
		return luEventType;
	}

	public void setLuEventType(LuEventTypeClient luEventType) {
		this.luEventType = luEventType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getRecepientId() {
		return recepientId;
	}

	public void setRecepientId(Long recepientId) {
		this.recepientId = recepientId;
	}

	public int getRecepientType() {
		return recepientType;
	}

	public void setRecepientType(int recepientType) {
		this.recepientType = recepientType;
	}

	public String getRuleValidationClass() {
		return ruleValidationClass;
	}

	public void setRuleValidationClass(String ruleValidationClass) {
		this.ruleValidationClass = ruleValidationClass;
	}

	public Long getValidationRuleId() {
		return validationRuleId;
	}

	public void setValidationRuleId(Long validationRuleId) {
		this.validationRuleId = validationRuleId;
	}
}
