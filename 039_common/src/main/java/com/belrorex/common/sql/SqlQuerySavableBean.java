package com.belrorex.common.sql;

import java.util.HashMap;

/**
 * A query as the user set it: the class queried and the value of each condition, by field name.
 */
public class SqlQuerySavableBean {

	private String daoClassCanonicalName;
	private HashMap<String, Object> conditionValues = new HashMap<String, Object>();

	public SqlQuerySavableBean() {
	}

	public SqlQuerySavableBean(String daoClassCanonicalName, HashMap<String, Object> conditionValues) {
		this.daoClassCanonicalName = daoClassCanonicalName;
		this.conditionValues = conditionValues;
	}

	public String getDaoClassCanonicalName() {
		return daoClassCanonicalName;
	}

	public void setDaoClassCanonicalName(String daoClassCanonicalName) {
		this.daoClassCanonicalName = daoClassCanonicalName;
	}

	public HashMap<String, Object> getConditionValues() {
		return conditionValues;
	}

	public void setConditionValues(HashMap<String, Object> conditionValues) {
		this.conditionValues = conditionValues;
	}
}
