/*
 * Lists who pays the expenses of a return, for a combo: the constructor passes the entry class
 * name to the base, getInstance obtains the object through SingletonProviderGeneric, and
 * loadDaoData reads every expense source from LuFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuOrderReturnExpenseSourceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Who pays the expenses of a return.
 */
public class ComboDaoDataReturnExpensesSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataReturnExpensesSGA() {
		// The superclass receives LuOrderReturnExpenseSourceClient's canonical name as the type of
		// its entries.
		super(LuOrderReturnExpenseSourceClient.class.getCanonicalName());
	}

	public static ComboDaoDataReturnExpensesSGA getInstance() {
		// The provider is asked for exactly this class, so the downcast matches the object it
		// returns.
		return (ComboDaoDataReturnExpensesSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataReturnExpensesSGA.class, ComboDaoDataReturnExpensesSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Copied into an ArrayList to widen the element type to IClient; the base class's client
		// tag scopes the load.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuOrderReturnExpenseSource(getClientTag()));
	}
}
