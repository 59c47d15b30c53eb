package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuAppComponentRoleClient extends AbstractClient {

	private Long appComponentRoleId;
	private LuAppComponentClient luAppComponent;
	private LuAppRoleClient luAppRole;
	private Byte componentRight;
	private boolean read;
	private boolean write;
	private boolean execute;

	@Override
	public String getKey() {
		return appComponentRoleId == null ? volatileKey() : String.valueOf(appComponentRoleId);
	}

	public Long getAppComponentRoleId() {
		return appComponentRoleId;
	}

	public void setAppComponentRoleId(Long appComponentRoleId) {
		this.appComponentRoleId = appComponentRoleId;
	}

	public LuAppComponentClient getLuAppComponent() {
		return luAppComponent;
	}

	public void setLuAppComponent(LuAppComponentClient luAppComponent) {
		this.luAppComponent = luAppComponent;
	}

	public LuAppRoleClient getLuAppRole() {
		return luAppRole;
	}

	public void setLuAppRole(LuAppRoleClient luAppRole) {
		this.luAppRole = luAppRole;
	}

	public Byte getComponentRight() {
		return componentRight;
	}

	public void setComponentRight(Byte componentRight) {
		this.componentRight = componentRight;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isWrite() {
		return write;
	}

	public void setWrite(boolean write) {
		this.write = write;
	}

	public boolean isExecute() {
		return execute;
	}

	public void setExecute(boolean execute) {
		this.execute = execute;
	}
}
