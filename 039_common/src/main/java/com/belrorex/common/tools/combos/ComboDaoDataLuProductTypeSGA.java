/*
 * Gives combos the product type lookup entries, loaded from LuFactory in loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The product types.
 */
public class ComboDaoDataLuProductTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuProductTypeSGA() {
		super(LuProductTypeClient.class.getCanonicalName());
	}

	/**
	 * Taken from SingletonProviderGeneric with this class and its class loader and cast to this
	 * type.
	 */
	public static ComboDaoDataLuProductTypeSGA getInstance() {
		return (ComboDaoDataLuProductTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuProductTypeSGA.class, ComboDaoDataLuProductTypeSGA.class.getClassLoader());
	}

	/**
	 * Copies the product types loaded for the current client tag into a fresh IClient list,
	 * preserving their order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuProductType(getClientTag()));
	}
}
