/*
 * Provides the competitor lookup entries for combos, read from LuFactory in the loadDaoData
 * override of ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuConcurrenceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The competitors of a project.
 */
public class ComboDaoDataLuConcurrenceSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuConcurrenceSGA() {
		super(LuConcurrenceClient.class.getCanonicalName());
	}

	/**
	 * Taken from SingletonProviderGeneric with this class and its class loader and cast to this
	 * type.
	 */
	public static ComboDaoDataLuConcurrenceSGA getInstance() {
		return (ComboDaoDataLuConcurrenceSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuConcurrenceSGA.class, ComboDaoDataLuConcurrenceSGA.class.getClassLoader());
	}

	/**
	 * Copies the entries loaded for the client tag into a fresh ArrayList<IClient>, in factory
	 * order; an empty load yields an empty list.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuConcurrence(getClientTag()));
	}
}
