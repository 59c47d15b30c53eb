/*
 * Provides the logon group lookup entries for combos, loaded from LuFactory by the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuLogonGroupClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The logon groups.
 */
public class ComboDaoDataLuLogonGroupSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuLogonGroupSGA() {
		super(LuLogonGroupClient.class.getCanonicalName());
	}

	/**
	 * Fetched from SingletonProviderGeneric using this class and its class loader, then cast back
	 * to this type.
	 */
	public static ComboDaoDataLuLogonGroupSGA getInstance() {
		return (ComboDaoDataLuLogonGroupSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuLogonGroupSGA.class, ComboDaoDataLuLogonGroupSGA.class.getClassLoader());
	}

	/**
	 * Copies the logon groups for the current client tag into a fresh ArrayList<IClient>; an empty
	 * load gives an empty list.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuLogonGroup(getClientTag()));
	}
}
