/*
 * Lists who caused the error of a returned good, for a combo: getInstance obtains the object
 * through SingletonProviderGeneric and loadDaoData reads every error source from LuFactory under
 * the client tag held by ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuOrderReturnErrorSourceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Who caused the error of a returned good.
 */
public class ComboDaoDataReturnErrorSourceSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataReturnErrorSourceSGA() {
		// Names LuOrderReturnErrorSourceClient to the superclass as the entry type.
		super(LuOrderReturnErrorSourceClient.class.getCanonicalName());
	}

	public static ComboDaoDataReturnErrorSourceSGA getInstance() {
		// The protected constructor leaves this method as the route to the object for code outside
		// the package.
		return (ComboDaoDataReturnErrorSourceSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataReturnErrorSourceSGA.class, ComboDaoDataReturnErrorSourceSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The error-source list is copied into a new ArrayList because a list of that class is not
		// a List<IClient> under Java's generics.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuOrderReturnErrorSource(getClientTag()));
	}
}
