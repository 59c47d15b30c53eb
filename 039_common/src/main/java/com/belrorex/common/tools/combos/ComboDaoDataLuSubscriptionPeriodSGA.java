/*
 * Lists the subscription periods for a combo: the constructor passes the entry class name to
 * ComboDaoDataAbstract, getInstance obtains the object through SingletonProviderGeneric, and
 * loadDaoData reads every period from LuFactory under the client tag.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuSubscriptionPeriodClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription periods.
 */
public class ComboDaoDataLuSubscriptionPeriodSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuSubscriptionPeriodSGA() {
		// Names LuSubscriptionPeriodClient, by its fully qualified name, as the type of the
		// entries.
		super(LuSubscriptionPeriodClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuSubscriptionPeriodSGA getInstance() {
		// The cast is sound because the provider is asked for this very class with this class's
		// own loader.
		return (ComboDaoDataLuSubscriptionPeriodSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuSubscriptionPeriodSGA.class, ComboDaoDataLuSubscriptionPeriodSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Wrapped in a new ArrayList since a typed period list is not assignable to List<IClient>.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuSubscriptionPeriod(getClientTag()));
	}
}
