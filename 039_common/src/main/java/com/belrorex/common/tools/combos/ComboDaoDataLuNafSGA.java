/*
 * Gives combos the NAF lookup entries, loaded from LuFactory in loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuNafClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity codes (NAF).
 */
public class ComboDaoDataLuNafSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuNafSGA() {
		super(LuNafClient.class.getCanonicalName());
	}

	/**
	 * Taken from SingletonProviderGeneric with this class and its class loader and cast to this
	 * type.
	 */
	public static ComboDaoDataLuNafSGA getInstance() {
		return (ComboDaoDataLuNafSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuNafSGA.class, ComboDaoDataLuNafSGA.class.getClassLoader());
	}

	/**
	 * Copies the NAF entries for the current client tag into a fresh IClient list in factory
	 * order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuNaf(getClientTag()));
	}
}
