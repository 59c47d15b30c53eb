/*
 * Supplies the account category lookup entries for combo lists, loaded from LuFactory inside this
 * class's loadDaoData override of ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAccountCategoryClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The account categories.
 */
public class ComboDaoDataLuAccountCategorySGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuAccountCategorySGA() {
		super(LuAccountCategoryClient.class.getCanonicalName());
	}

	/**
	 * Obtained from SingletonProviderGeneric with this class and its own class loader, then cast
	 * back to this type.
	 */
	public static ComboDaoDataLuAccountCategorySGA getInstance() {
		return (ComboDaoDataLuAccountCategorySGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuAccountCategorySGA.class, ComboDaoDataLuAccountCategorySGA.class.getClassLoader());
	}

	/**
	 * Copies the account categories loaded for the base class's client tag into a new
	 * ArrayList<IClient>, keeping the factory's order; an empty result gives an empty list.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuAccountCategory(getClientTag()));
	}
}
