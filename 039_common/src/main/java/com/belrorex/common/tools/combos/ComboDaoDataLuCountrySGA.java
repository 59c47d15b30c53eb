/*
 * Gives combos the country lookup entries, fetched from LuFactory through loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries.
 */
public class ComboDaoDataLuCountrySGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuCountrySGA() {
		super(LuCountryClient.class.getCanonicalName());
	}

	/**
	 * Obtained from SingletonProviderGeneric with this class and its class loader, then cast to
	 * this type.
	 */
	public static ComboDaoDataLuCountrySGA getInstance() {
		return (ComboDaoDataLuCountrySGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuCountrySGA.class, ComboDaoDataLuCountrySGA.class.getClassLoader());
	}

	/**
	 * Copies the countries for the client tag into a new IClient list; this one calls
	 * loadLuCountry, not a loadAll method.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadLuCountry(getClientTag()));
	}
}
