/*
 * A lookup record for an application component: its id, name, description, creation and change
 * dates, and the users who created it and last changed it. The key is the id as text, or the base
 * class's volatile key before an id is set. Each user reference counts as fetched only while its
 * field is set.
 */
package com.belrorex.data.lu;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.service.exception.FetchException;

public class LuAppComponentClient extends AbstractClient {

	private Long appComponentId;
	private String name;
	private String description;
	private Date createdDate;
	private Date modifiedDate;
	private EmpUserClient createdByEmp;
	private EmpUserClient modifiedByEmp;

	@Override
	public String getKey() {
		return appComponentId == null ? volatileKey() : String.valueOf(appComponentId);
	}

	public Long getAppComponentId() {
		return appComponentId;
	}

	public void setAppComponentId(Long appComponentId) {
		this.appComponentId = appComponentId;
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

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public EmpUserClient getCreatedByEmp() throws FetchException {
		return createdByEmp;
	}

	public void setCreatedByEmp(EmpUserClient createdByEmp) {
		this.createdByEmp = createdByEmp;
	}

	/**
	 * This is true only when the creator field is non-null; a null creator reads as not fetched,
	 * and the getter then simply returns null.
	 */
	public boolean isCreatedByEmpFetched() {
		return createdByEmp != null;
	}

	public EmpUserClient getModifiedByEmp() throws FetchException {
		return modifiedByEmp;
	}

	public void setModifiedByEmp(EmpUserClient modifiedByEmp) {
		this.modifiedByEmp = modifiedByEmp;
	}

	/**
	 * The rule for the creator applies here too: the reference is fetched exactly when the field
	 * is non-null.
	 */
	public boolean isModifiedByEmpFetched() {
		return modifiedByEmp != null;
	}
}
