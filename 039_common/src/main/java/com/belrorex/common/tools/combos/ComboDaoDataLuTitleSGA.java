/*
 * Lists the contact titles for a combo: getInstance obtains the object through
 * SingletonProviderGeneric and loadDaoData fills it from LuFactory's title load, scoped by the
 * base class's client tag.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact titles.
 */
public class ComboDaoDataLuTitleSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuTitleSGA() {
		// Hands the superclass LuTitleClient's canonical name as the entry type.
		super(LuTitleClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuTitleSGA getInstance() {
		// The protected constructor leaves this method as the route to the object for callers
		// outside the package.
		return (ComboDaoDataLuTitleSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuTitleSGA.class, ComboDaoDataLuTitleSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// loadLuTitle, not a loadAll method, is the call used here; its result is copied so the
		// list element type becomes IClient.
		return new ArrayList<IClient>(LuFactory.getInstance().loadLuTitle(getClientTag()));
	}
}
