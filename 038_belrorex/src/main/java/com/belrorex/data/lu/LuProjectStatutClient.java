/*
 * Carries a project statut's id and name. The key is taken from that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuProjectStatutClient extends AbstractClient {

	private Long projectStatutId;
	private String name;

	/**
	 * A projectStatutId of 3 gives "3". A null id uses volatileKey() instead.
	 */
	@Override
	public String getKey() {
		return projectStatutId == null ? volatileKey() : String.valueOf(projectStatutId);
	}

	public Long getProjectStatutId() {
		return projectStatutId;
	}

	public void setProjectStatutId(Long projectStatutId) {
		this.projectStatutId = projectStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
