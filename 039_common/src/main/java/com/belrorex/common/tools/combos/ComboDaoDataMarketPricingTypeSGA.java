/*
 * Lists the coupon pricing types for a combo: getInstance obtains the object through
 * SingletonProviderGeneric and loadDaoData reads every pricing type from LuFactory; the entries
 * are LuCouponPricingTypeClient objects.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuCouponPricingTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon pricing types.
 */
public class ComboDaoDataMarketPricingTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataMarketPricingTypeSGA() {
		// The superclass is told the entries are LuCouponPricingTypeClient, by fully qualified
		// name.
		super(LuCouponPricingTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataMarketPricingTypeSGA getInstance() {
		// The provider is asked for exactly this class and its loader, so the downcast matches the
		// object returned.
		return (ComboDaoDataMarketPricingTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataMarketPricingTypeSGA.class, ComboDaoDataMarketPricingTypeSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// A new ArrayList turns the typed pricing-type list into the List<IClient> the override
		// must return, scoped by the base class's client tag.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuCouponPricingType(getClientTag()));
	}
}
