/*
 * Lists the marketing media for a combo: the constructor names the entry class to the base,
 * getInstance obtains the object through SingletonProviderGeneric, and loadDaoData loads every
 * medium from MarketFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMediaClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The marketing media.
 */
public class ComboDaoDataMarketMediaSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataMarketMediaSGA() {
		// Hands the superclass MarketMediaClient's fully qualified name as the entry type.
		super(MarketMediaClient.class.getCanonicalName());
	}

	public static ComboDaoDataMarketMediaSGA getInstance() {
		// Since the constructor is protected, callers outside the package get the object only
		// through this method.
		return (ComboDaoDataMarketMediaSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataMarketMediaSGA.class, ComboDaoDataMarketMediaSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Copying into an ArrayList widens the media list to IClient; getClientTag scopes the
		// load.
		return new ArrayList<IClient>(MarketFactory.getInstance().loadAllMarketMedia(getClientTag()));
	}
}
