/*
 * Carries an emp statut entry's id and name. The id is the key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuEmpStatutClient extends AbstractClient {

	private Long empStatutId;
	private String name;

	/**
	 * The key is String.valueOf(empStatutId), so 1 gives "1". If the id is null, volatileKey() is
	 * used.
	 */
	@Override
	public String getKey() {
		return empStatutId == null ? volatileKey() : String.valueOf(empStatutId);
	}

	public Long getEmpStatutId() {
		return empStatutId;
	}

	public void setEmpStatutId(Long empStatutId) {
		this.empStatutId = empStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
