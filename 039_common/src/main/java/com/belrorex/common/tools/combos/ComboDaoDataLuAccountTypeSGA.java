/*
 * Gives combos the account type lookup entries, read from LuFactory through the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAccountTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The account types.
 */
public class ComboDaoDataLuAccountTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuAccountTypeSGA() {
		super(LuAccountTypeClient.class.getCanonicalName());
	}

	/**
	 * Resolved by SingletonProviderGeneric from this class and its class loader, then cast back to
	 * this type.
	 */
	public static ComboDaoDataLuAccountTypeSGA getInstance() {
		return (ComboDaoDataLuAccountTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuAccountTypeSGA.class, ComboDaoDataLuAccountTypeSGA.class.getClassLoader());
	}

	/**
	 * The account types loaded for the client tag are copied into a new IClient list; no entries
	 * means an empty list.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuAccountType(getClientTag()));
	}
}
