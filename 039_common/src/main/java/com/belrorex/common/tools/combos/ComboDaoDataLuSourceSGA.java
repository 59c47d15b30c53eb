/*
 * Lists the project sources for a combo: the constructor names the entry class to the base,
 * getInstance obtains the object through SingletonProviderGeneric, and loadDaoData loads every
 * source from LuFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuSourceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The project sources.
 */
public class ComboDaoDataLuSourceSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuSourceSGA() {
		// The superclass receives LuSourceClient's canonical name as the entry type.
		super(LuSourceClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuSourceSGA getInstance() {
		// Callers outside the package reach the protected constructor's object only through this
		// method.
		return (ComboDaoDataLuSourceSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuSourceSGA.class, ComboDaoDataLuSourceSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Copying the factory list into an ArrayList widens its element type to IClient; the base
		// class's client tag scopes the load.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuSource(getClientTag()));
	}
}
