/*
 * Holds the search criteria given to EmployeeTreeImplSGA: the key is the choice and the object is
 * the search text, and EmployeeTreeImplSGA passes both to EmpFactory.searchEmpUser.
 */
package com.belrorex.plugin.tools.employees.tool;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

/** 
 * Search criteria (choice and search text) used as
 * the input of the employee tree.
 */
public class SearchEmpUserClient implements IClient {

	private String choice;
	private String search;
	/**
	 * Starts false in the constructor and is changed only through setSaving.
	 */
	private boolean saving;

	public boolean isSaving() {
		return saving;
	}

	public void setSaving(boolean _saving) {
		saving = _saving;
	}

	public SearchEmpUserClient(String _choice, String _search) {
		choice = _choice;
		search = _search;
		saving = false;
	}

	@Override
	public String getKey() {
		return choice;
	}

	@Override
	public Object getObject() {
		return search;
	}

	/**
	 * Always reports itself as non-volatile and keeps no saving tag.
	 */
	@Override
	public boolean isVolatile() {
		return false;
	}

	@Override
	public ClientTag getTagSaving() {
		return null;
	}

	@Override
	public void setTagSaving(ClientTag _tagSaving) {
	}
}
