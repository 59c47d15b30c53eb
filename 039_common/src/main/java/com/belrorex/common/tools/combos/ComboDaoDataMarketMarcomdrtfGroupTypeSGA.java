/*
 * Lists the types of DRTF groups for a combo: getInstance obtains the object through
 * SingletonProviderGeneric and loadDaoData reads every group type from MarketFactory under the
 * client tag held by ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The types of DRTF groups.
 */
public class ComboDaoDataMarketMarcomdrtfGroupTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataMarketMarcomdrtfGroupTypeSGA() {
		// The entry class passed upward is MarketMarcomDrtfGroupTypeClient, named by its canonical
		// name.
		super(MarketMarcomDrtfGroupTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataMarketMarcomdrtfGroupTypeSGA getInstance() {
		// Asking for this class with its own class loader is what lets the result be cast back to
		// this type.
		return (ComboDaoDataMarketMarcomdrtfGroupTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataMarketMarcomdrtfGroupTypeSGA.class, ComboDaoDataMarketMarcomdrtfGroupTypeSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The group-type list is copied into a new ArrayList because a list typed on the
		// group-type class is not a List<IClient> in Java.
		return new ArrayList<IClient>(MarketFactory.getInstance().loadAllMarcomDrtfGroupType(getClientTag()));
	}
}
