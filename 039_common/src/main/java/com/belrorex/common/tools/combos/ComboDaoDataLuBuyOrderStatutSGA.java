/*
 * Provides the buy order status lookup entries for combos, loaded from LuFactory through the
 * loadDaoData override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuBuyOrderStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The buy order statuses.
 */
public class ComboDaoDataLuBuyOrderStatutSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuBuyOrderStatutSGA() {
		super(LuBuyOrderStatutClient.class.getCanonicalName());
	}

	/**
	 * Fetched from SingletonProviderGeneric using this class and its class loader, then cast to
	 * this type.
	 */
	public static ComboDaoDataLuBuyOrderStatutSGA getInstance() {
		return (ComboDaoDataLuBuyOrderStatutSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuBuyOrderStatutSGA.class, ComboDaoDataLuBuyOrderStatutSGA.class.getClassLoader());
	}

	/**
	 * Copies the buy order statuses for the base class's client tag into a new IClient list, the
	 * type the override returns.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuBuyOrderStatut(getClientTag()));
	}
}
