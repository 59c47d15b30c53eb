/*
 * Supplies the project status lookup entries for combos, fetched from LuFactory by the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuProjectStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The project statuses.
 */
public class ComboDaoDataLuProjectStatutSGA extends ComboDaoDataAbstract {

	/**
	 * Protected constructor, so callers go through getInstance; the base is given the canonical
	 * name of LuProjectStatutClient.
	 */
	protected ComboDaoDataLuProjectStatutSGA() {
		super(LuProjectStatutClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuProjectStatutSGA getInstance() {
		return (ComboDaoDataLuProjectStatutSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuProjectStatutSGA.class, ComboDaoDataLuProjectStatutSGA.class.getClassLoader());
	}

	/**
	 * Copies the statuses for the client tag into a new ArrayList<IClient>, the element type the
	 * override must return, in factory order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuProjectStatut(getClientTag()));
	}
}
