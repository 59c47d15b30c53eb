/*
 * Offers every team to a combo, read through EmpFactory on first use and cached by
 * ComboDaoDataAbstract until an EmpTeamClient event touches the list.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams.
 */
public class ComboDaoDataEmpTeamSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataEmpTeamSGA() {
		super(EmpTeamClient.class.getCanonicalName());
	}

	public static ComboDaoDataEmpTeamSGA getInstance() {
		return (ComboDaoDataEmpTeamSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataEmpTeamSGA.class, ComboDaoDataEmpTeamSGA.class.getClassLoader());
	}

	/**
	 * Loaded under this data's client tag; the seed is not used.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(EmpFactory.getInstance().loadAllTeams(getClientTag()));
	}
}
