/*
 * Lists the coupon cost centers for a combo: getInstance obtains the object through
 * SingletonProviderGeneric and loadDaoData reads every cost center from LuFactory; the entries are
 * LuCouponCostCenterClient objects.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuCouponCostCenterClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon cost centers.
 */
public class ComboDaoDataMarketCostCenterSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataMarketCostCenterSGA() {
		// The entry type given to the superclass is LuCouponCostCenterClient, not a market class.
		super(LuCouponCostCenterClient.class.getCanonicalName());
	}

	public static ComboDaoDataMarketCostCenterSGA getInstance() {
		// Outside this package and its subclasses the protected constructor cannot be called, so
		// the object comes from here.
		return (ComboDaoDataMarketCostCenterSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataMarketCostCenterSGA.class, ComboDaoDataMarketCostCenterSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// A new ArrayList makes the typed cost-center list fit the declared List<IClient>, and
		// getClientTag scopes the load.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuCouponCostCenter(getClientTag()));
	}
}
