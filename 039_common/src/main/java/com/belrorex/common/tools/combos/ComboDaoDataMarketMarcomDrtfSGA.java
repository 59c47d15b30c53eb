/*
 * Lists the marketing direct-response numbers (DRTF) for a combo: the constructor passes the entry
 * class name to ComboDaoDataAbstract, getInstance obtains the object through
 * SingletonProviderGeneric, and loadDaoData loads every number from MarketFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The marketing direct-response numbers (DRTF).
 */
public class ComboDaoDataMarketMarcomDrtfSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataMarketMarcomDrtfSGA() {
		// Gives the superclass MarketMarcomDrtfClient's fully qualified name as the entry type.
		super(MarketMarcomDrtfClient.class.getCanonicalName());
	}

	public static ComboDaoDataMarketMarcomDrtfSGA getInstance() {
		// The cast relies on the provider returning an object of the class it was asked for, here
		// this one.
		return (ComboDaoDataMarketMarcomDrtfSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataMarketMarcomDrtfSGA.class, ComboDaoDataMarketMarcomDrtfSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The market factory's list is copied so its element type widens to IClient; the client
		// tag comes from the base class.
		return new ArrayList<IClient>(MarketFactory.getInstance().loadAllMarcomDrtf(getClientTag()));
	}
}
