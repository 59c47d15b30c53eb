/*
 * Feeds combos with the account source lookup entries, loaded from LuFactory by the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAccountSourceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The account sources.
 */
public class ComboDaoDataLuAccountSourceSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuAccountSourceSGA() {
		super(LuAccountSourceClient.class.getCanonicalName());
	}

	/**
	 * Comes from SingletonProviderGeneric, asked with this class and its class loader, and is cast
	 * to this type.
	 */
	public static ComboDaoDataLuAccountSourceSGA getInstance() {
		return (ComboDaoDataLuAccountSourceSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuAccountSourceSGA.class, ComboDaoDataLuAccountSourceSGA.class.getClassLoader());
	}

	/**
	 * Loads the account sources for the base class's client tag and copies them into a new
	 * ArrayList<IClient>, preserving their order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuAccountSource(getClientTag()));
	}
}
