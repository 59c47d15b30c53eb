/*
 * Lists the order-return statuses for a combo: getInstance obtains the object through
 * SingletonProviderGeneric and loadDaoData reads every status from LuFactory under the client tag
 * held by ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuOrderReturnStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses of an order return.
 */
public class ComboDaoDataReturnStatusSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataReturnStatusSGA() {
		// Hands the superclass LuOrderReturnStatutClient's fully qualified name as the entry type.
		super(LuOrderReturnStatutClient.class.getCanonicalName());
	}

	public static ComboDaoDataReturnStatusSGA getInstance() {
		// Callers outside the package and its subclasses get the object only through this method.
		return (ComboDaoDataReturnStatusSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataReturnStatusSGA.class, ComboDaoDataReturnStatusSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The status list is copied so it can be returned as a List<IClient>, which a typed list
		// cannot be directly.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuOrderReturnStatut(getClientTag()));
	}
}
