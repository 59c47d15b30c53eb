/*
 * Supplies the condition class lookup entries for combos, loaded from LuFactory by the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuConditionClassClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The condition classes of workflow conditions.
 */
public class ComboDaoDataLuConditionClassSGA extends ComboDaoDataAbstract {

	/**
	 * Protected, so the instance is reached through getInstance; the base receives the canonical
	 * name of LuConditionClassClient.
	 */
	protected ComboDaoDataLuConditionClassSGA() {
		super(LuConditionClassClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuConditionClassSGA getInstance() {
		return (ComboDaoDataLuConditionClassSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuConditionClassSGA.class, ComboDaoDataLuConditionClassSGA.class.getClassLoader());
	}

	/**
	 * Copies the condition classes loaded for the base class's client tag into a new
	 * ArrayList<IClient>, keeping their order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuConditionClass(getClientTag()));
	}
}
