/*
 * Supplies the company sizing lookup entries for combos, loaded from LuFactory in the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEmpSizingClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The company sizes.
 */
public class ComboDaoDataLuEmpSizingSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuEmpSizingSGA() {
		super(LuEmpSizingClient.class.getCanonicalName());
	}

	/**
	 * Looked up through SingletonProviderGeneric with this class and its class loader and cast
	 * back to this type.
	 */
	public static ComboDaoDataLuEmpSizingSGA getInstance() {
		return (ComboDaoDataLuEmpSizingSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuEmpSizingSGA.class, ComboDaoDataLuEmpSizingSGA.class.getClassLoader());
	}

	/**
	 * Copies the sizing entries for the current client tag into a new ArrayList<IClient>,
	 * preserving factory order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuEmpSizing(getClientTag()));
	}
}
