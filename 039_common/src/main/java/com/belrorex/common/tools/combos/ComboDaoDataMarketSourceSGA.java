/*
 * Lists the marketing sources for a combo: the constructor passes the entry class name to
 * ComboDaoDataAbstract, getInstance obtains the object through SingletonProviderGeneric, and
 * loadDaoData loads every source from MarketFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketSourceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The marketing sources.
 */
public class ComboDaoDataMarketSourceSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataMarketSourceSGA() {
		// The superclass receives MarketSourceClient's canonical name as the type of its entries.
		super(MarketSourceClient.class.getCanonicalName());
	}

	public static ComboDaoDataMarketSourceSGA getInstance() {
		// Outside the package the protected constructor is unreachable, leaving this method as the
		// way to the object.
		return (ComboDaoDataMarketSourceSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataMarketSourceSGA.class, ComboDaoDataMarketSourceSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Copied into a fresh ArrayList so the element type widens to IClient; the client tag
		// comes from the base class.
		return new ArrayList<IClient>(MarketFactory.getInstance().loadAllMarketSource(getClientTag()));
	}
}
