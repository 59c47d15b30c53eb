/*
 * Lists the reoccurring-period lookup entries for a combo: the constructor names the entry class
 * to ComboDaoDataAbstract, getInstance obtains the object through SingletonProviderGeneric, and
 * loadDaoData reads every entry from LuFactory under the base class's client tag.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuReoccurPeriodClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The reoccurring periods.
 */
public class ComboDaoDataLuReoccurPeriodSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuReoccurPeriodSGA() {
		// Hands the superclass the fully qualified name of LuReoccurPeriodClient, the type of the
		// entries loadDaoData returns.
		super(LuReoccurPeriodClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuReoccurPeriodSGA getInstance() {
		// The cast holds because the provider is asked for this very class, loaded by this class's
		// own class loader.
		return (ComboDaoDataLuReoccurPeriodSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuReoccurPeriodSGA.class, ComboDaoDataLuReoccurPeriodSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The factory result is copied into a new ArrayList because a list typed on
		// LuReoccurPeriodClient is not a List<IClient> under Java's generics.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuReoccurPeriod(getClientTag()));
	}
}
