/*
 * Links one EmpUserClient to one LuAppRoleClient, so a user holding several roles needs one such
 * record per role. The key is the id as text once set, otherwise volatileKey(), and both getters
 * only return their fields despite declaring FetchException.
 */
package com.belrorex.data.emp;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.service.exception.FetchException;

public class EmpAppRoleUserClient extends AbstractClient {

	private Long appRoleUserId;
	private EmpUserClient empUser;
	private LuAppRoleClient luAppRole;

	@Override
	public String getKey() {
		return appRoleUserId == null ? volatileKey() : String.valueOf(appRoleUserId);
	}

	public Long getAppRoleUserId() {
		return appRoleUserId;
	}

	public void setAppRoleUserId(Long appRoleUserId) {
		this.appRoleUserId = appRoleUserId;
	}

	public EmpUserClient getEmpUser() throws FetchException {
		return empUser;
	}

	public void setEmpUser(EmpUserClient empUser) {
		this.empUser = empUser;
	}

	public LuAppRoleClient getLuAppRole() throws FetchException {
		return luAppRole;
	}

	public void setLuAppRole(LuAppRoleClient luAppRole) {
		this.luAppRole = luAppRole;
	}
}
