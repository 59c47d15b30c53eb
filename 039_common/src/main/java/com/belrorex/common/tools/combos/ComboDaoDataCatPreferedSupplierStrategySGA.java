/*
 * Offers every prefered supplier strategy to a combo, read through CatFactory and kept in
 * ComboDaoDataAbstract's cache until the seed changes or a save or delete of a
 * CatPreferedSupplierStrategyClient touches the list.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatPreferedSupplierStrategyClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The prefered supplier strategies of pricing rules.
 */
public class ComboDaoDataCatPreferedSupplierStrategySGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCatPreferedSupplierStrategySGA() {
		super(CatPreferedSupplierStrategyClient.class.getCanonicalName());
	}

	public static ComboDaoDataCatPreferedSupplierStrategySGA getInstance() {
		return (ComboDaoDataCatPreferedSupplierStrategySGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCatPreferedSupplierStrategySGA.class, ComboDaoDataCatPreferedSupplierStrategySGA.class.getClassLoader());
	}

	/**
	 * Runs inside the lock of getAllDaoObjects, the first time the list is wanted after creation,
	 * a reload or a new seed.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatPreferedSupplierStrategy(getClientTag()));
	}
}
