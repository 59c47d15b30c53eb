/*
 * Gives combos the job lookup entries, fetched from LuFactory through loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuJobClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact jobs.
 */
public class ComboDaoDataLuJobSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuJobSGA() {
		super(LuJobClient.class.getCanonicalName());
	}

	/**
	 * Resolved by SingletonProviderGeneric from this class and its class loader and cast to this
	 * type.
	 */
	public static ComboDaoDataLuJobSGA getInstance() {
		return (ComboDaoDataLuJobSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuJobSGA.class, ComboDaoDataLuJobSGA.class.getClassLoader());
	}

	/**
	 * Copies the jobs loaded by loadLuJob for the client tag into a new IClient list, in factory
	 * order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadLuJob(getClientTag()));
	}
}
