/*
 * Provides the page type lookup entries for combos, read from LuFactory through the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPageTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page types.
 */
public class ComboDaoDataLuPageTypeSGA extends ComboDaoDataAbstract {

	/**
	 * Protected constructor, so callers use getInstance; the base gets the canonical name of
	 * LuPageTypeClient.
	 */
	protected ComboDaoDataLuPageTypeSGA() {
		super(LuPageTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuPageTypeSGA getInstance() {
		return (ComboDaoDataLuPageTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuPageTypeSGA.class, ComboDaoDataLuPageTypeSGA.class.getClassLoader());
	}

	/**
	 * Copies the page types loaded for the base class's client tag into a new IClient list,
	 * keeping factory order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuPageType(getClientTag()));
	}
}
