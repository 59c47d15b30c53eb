/*
 * Holds one role lookup row, an id and a name, keyed by the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuRoleClient extends AbstractClient {

	private Long roleId;
	private String name;

	/**
	 * An id of 3 yields the key "3"; a null id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return roleId == null ? volatileKey() : String.valueOf(roleId);
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
