/*
 * Provides the probability lookup entries for combos, read from LuFactory through the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuProbabilityClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The project probabilities.
 */
public class ComboDaoDataLuProbabilitySGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuProbabilitySGA() {
		super(LuProbabilityClient.class.getCanonicalName());
	}

	/**
	 * Resolved by SingletonProviderGeneric from this class and its class loader, then cast back to
	 * this type.
	 */
	public static ComboDaoDataLuProbabilitySGA getInstance() {
		return (ComboDaoDataLuProbabilitySGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuProbabilitySGA.class, ComboDaoDataLuProbabilitySGA.class.getClassLoader());
	}

	/**
	 * Copies the probabilities for the base class's client tag into a new ArrayList<IClient>; an
	 * empty load gives an empty list.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuProbability(getClientTag()));
	}
}
