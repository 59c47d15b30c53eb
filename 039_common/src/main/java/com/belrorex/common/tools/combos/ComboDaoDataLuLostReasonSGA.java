/*
 * Supplies the lost reason lookup entries for combos, read from LuFactory in loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuLostReasonClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons a project is lost.
 */
public class ComboDaoDataLuLostReasonSGA extends ComboDaoDataAbstract {

	/**
	 * Protected, so the instance is reached through getInstance; the base receives the canonical
	 * name of LuLostReasonClient.
	 */
	protected ComboDaoDataLuLostReasonSGA() {
		super(LuLostReasonClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuLostReasonSGA getInstance() {
		return (ComboDaoDataLuLostReasonSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuLostReasonSGA.class, ComboDaoDataLuLostReasonSGA.class.getClassLoader());
	}

	/**
	 * Copies the reasons loaded for the base class's client tag into a new IClient list,
	 * preserving their order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuLostReason(getClientTag()));
	}
}
