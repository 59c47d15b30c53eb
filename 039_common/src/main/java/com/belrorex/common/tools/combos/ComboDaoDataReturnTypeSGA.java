/*
 * Lists the order-return types for a combo: the constructor names the entry class to the base,
 * getInstance obtains the object through SingletonProviderGeneric, and loadDaoData loads every
 * type from LuFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuOrderReturnTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The types of an order return.
 */
public class ComboDaoDataReturnTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataReturnTypeSGA() {
		// The superclass is told the entries are LuOrderReturnTypeClient, by canonical name.
		super(LuOrderReturnTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataReturnTypeSGA getInstance() {
		// Asking for this class with its own loader is what lets the result be cast back.
		return (ComboDaoDataReturnTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataReturnTypeSGA.class, ComboDaoDataReturnTypeSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// A new ArrayList widens the return-type list to IClient; getClientTag scopes the load.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuOrderReturnType(getClientTag()));
	}
}
