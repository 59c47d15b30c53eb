/*
 * Provides the employee status lookup entries for combos, read from LuFactory through the
 * loadDaoData override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEmpStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The employee statuses.
 */
public class ComboDaoDataLuEmpStatutSGA extends ComboDaoDataAbstract {

	/**
	 * Protected constructor, so callers go through getInstance; the base gets the canonical name
	 * of LuEmpStatutClient.
	 */
	protected ComboDaoDataLuEmpStatutSGA() {
		super(LuEmpStatutClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuEmpStatutSGA getInstance() {
		return (ComboDaoDataLuEmpStatutSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuEmpStatutSGA.class, ComboDaoDataLuEmpStatutSGA.class.getClassLoader());
	}

	/**
	 * Copies the statuses loaded for the client tag into a fresh IClient list; an empty result
	 * stays empty.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuEmpStatut(getClientTag()));
	}
}
