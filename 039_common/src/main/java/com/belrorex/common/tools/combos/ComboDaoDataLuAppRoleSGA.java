/*
 * Supplies the application role lookup entries for combos, loaded from LuFactory in loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The application roles.
 */
public class ComboDaoDataLuAppRoleSGA extends ComboDaoDataAbstract {

	/**
	 * Protected constructor: callers use getInstance; the base is given the canonical name of
	 * LuAppRoleClient.
	 */
	protected ComboDaoDataLuAppRoleSGA() {
		super(LuAppRoleClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuAppRoleSGA getInstance() {
		return (ComboDaoDataLuAppRoleSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuAppRoleSGA.class, ComboDaoDataLuAppRoleSGA.class.getClassLoader());
	}

	/**
	 * Copies the roles loaded for the current client tag into a new ArrayList<IClient>, keeping
	 * the factory's order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuAppRole(getClientTag()));
	}
}
