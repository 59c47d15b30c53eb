/*
 * Offers every user to a combo, read through EmpFactory; it shares EmpUserClient as record class
 * with the present users' data, so one user event can reach both lists.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Every user.
 */
public class ComboDaoDataEmpUserSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataEmpUserSGA() {
		super(EmpUserClient.class.getCanonicalName());
	}

	public static ComboDaoDataEmpUserSGA getInstance() {
		return (ComboDaoDataEmpUserSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataEmpUserSGA.class, ComboDaoDataEmpUserSGA.class.getClassLoader());
	}

	/**
	 * Loaded under this data's client tag.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(EmpFactory.getInstance().loadAllUsers(getClientTag()));
	}
}
