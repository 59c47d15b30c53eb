/*
 * Holds one workflow condition's record: a name, an operator string, a condition class, and
 * optional left and right operands of this same type, so conditions can nest into a tree keyed by
 * id.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuConditionClassClient;
import com.belrorex.service.exception.FetchException;

/**
 * Workflow condition, possibly combining two other conditions.
 */
public class OmWorkFlowConditionClient extends AbstractClient {

	private String conditionOperator;
	/**
	 * Either operand may be null, and the operator string is stored as given, not checked against
	 * the operands.
	 */
	private OmWorkFlowConditionClient leftOperandCondition;
	private LuConditionClassClient luConditionClass;
	private String name;
	private OmWorkFlowConditionClient rightOperandCondition;
	private Long workFlowConditionId;

	@Override
	public String getKey() {
		// Id 12 gives the key "12"; with no id the inherited volatileKey() is used until one is
		// set.
		return workFlowConditionId == null ? volatileKey() : workFlowConditionId.toString();
	}

	public String getConditionOperator() {
		return conditionOperator;
	}

	public void setConditionOperator(String conditionOperator) {
		this.conditionOperator = conditionOperator;
	}

	/**
	 * Returns the operand as held, with no fetch; the FetchException is only declared.
	 */
	public OmWorkFlowConditionClient getLeftOperandCondition() throws FetchException {
		return leftOperandCondition;
	}

	public void setLeftOperandCondition(OmWorkFlowConditionClient leftOperandCondition) {
		this.leftOperandCondition = leftOperandCondition;
	}

	public LuConditionClassClient getLuConditionClass() throws FetchException {
		return luConditionClass;
	}

	public void setLuConditionClass(LuConditionClassClient luConditionClass) {
		this.luConditionClass = luConditionClass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OmWorkFlowConditionClient getRightOperandCondition() throws FetchException {
		return rightOperandCondition;
	}

	public void setRightOperandCondition(OmWorkFlowConditionClient rightOperandCondition) {
		this.rightOperandCondition = rightOperandCondition;
	}

	public Long getWorkFlowConditionId() {
		return workFlowConditionId;
	}

	public void setWorkFlowConditionId(Long workFlowConditionId) {
		this.workFlowConditionId = workFlowConditionId;
	}
}
