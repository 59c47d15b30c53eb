/*
 * Links an application component to a role, with the right that role has on it. The right is
 * stored as one byte whose low bits stand for read, write and execute. The boolean accessors each
 * read or change one bit and leave the other bits of the byte as they are.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuAppComponentRoleClient extends AbstractClient {

	private Long appComponentRoleId;
	private LuAppComponentClient luAppComponent;
	private LuAppRoleClient luAppRole;
	private Byte componentRight;

	/**
	 * The key is the id as text, or the base class's volatile key until an id is set.
	 */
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

	// read, write and execute are the bits of the component right, as the rights are read (r 4, w 2, x 1)

	public boolean isRead() {
		return bit(4);
	}

	public void setRead(boolean read) {
		setBit(4, read);
	}

	public boolean isWrite() {
		return bit(2);
	}

	public void setWrite(boolean write) {
		setBit(2, write);
	}

	public boolean isExecute() {
		return bit(1);
	}

	public void setExecute(boolean execute) {
		setBit(1, execute);
	}

	/**
	 * A null right means no right at all, so every check returns false.
	 */
	private boolean bit(int bit) {
		return componentRight != null && (componentRight & bit) != 0;
	}

	/**
	 * Starts from 0 when no right is set. For example, right 6 with setWrite(false) gives 6 & ~2 =
	 * 4, and setExecute(true) then gives 4 | 1 = 5.
	 */
	private void setBit(int bit, boolean on) {
		int right = componentRight == null ? 0 : componentRight;
		componentRight = (byte) (on ? right | bit : right & ~bit);
	}
}
