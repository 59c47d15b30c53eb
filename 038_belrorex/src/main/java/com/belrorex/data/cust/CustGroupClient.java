/*
 * Holds one customer group: a name, a description, two employee sizing lookups, an owning employee
 * user and two flags. The key is the group id as text, or volatileKey() while the id is null.
 * Every other member passes its field through unchanged.
 */
package com.belrorex.data.cust;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuEmpSizingClient;
import com.belrorex.service.exception.FetchException;

public class CustGroupClient extends AbstractClient {

	private Long groupId;
	private String name;
	private String description;
	/**
	 * Two separate lookup references of the same type; each setter changes only its own field, so
	 * the France and world sizings can differ or be the same object.
	 */
	private LuEmpSizingClient franceEmpSizing;
	private LuEmpSizingClient worldEmpSizing;
	private EmpUserClient owner;
	private boolean projectScheduled;
	private boolean deleted;

	@Override
	public String getKey() {
		return groupId == null ? volatileKey() : String.valueOf(groupId);
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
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

	public LuEmpSizingClient getFranceEmpSizing() throws FetchException {
		return franceEmpSizing;
	}

	public void setFranceEmpSizing(LuEmpSizingClient franceEmpSizing) {
		this.franceEmpSizing = franceEmpSizing;
	}

	public LuEmpSizingClient getWorldEmpSizing() throws FetchException {
		return worldEmpSizing;
	}

	public void setWorldEmpSizing(LuEmpSizingClient worldEmpSizing) {
		this.worldEmpSizing = worldEmpSizing;
	}

	public EmpUserClient getOwner() throws FetchException {
		return owner;
	}

	public void setOwner(EmpUserClient owner) {
		this.owner = owner;
	}

	/**
	 * Primitive, so it reads false both when never set and when set to false.
	 */
	public boolean isProjectScheduled() {
		return projectScheduled;
	}

	public void setProjectScheduled(boolean projectScheduled) {
		this.projectScheduled = projectScheduled;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
