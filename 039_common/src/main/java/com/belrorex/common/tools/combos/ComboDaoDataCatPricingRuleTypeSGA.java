/*
 * Offers every pricing rule type to a combo: loadDaoData reads them through CatFactory, and the
 * parent loads again and notifies its observers when a CatPricingRuleTypeClient event touches the
 * list.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatPricingRuleTypeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The pricing rule types.
 */
public class ComboDaoDataCatPricingRuleTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCatPricingRuleTypeSGA() {
		super(CatPricingRuleTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataCatPricingRuleTypeSGA getInstance() {
		return (ComboDaoDataCatPricingRuleTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCatPricingRuleTypeSGA.class, ComboDaoDataCatPricingRuleTypeSGA.class.getClassLoader());
	}

	/**
	 * The seed is not read, so setSeed only forces a new read of the same query.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatPricingRuleType(getClientTag()));
	}
}
