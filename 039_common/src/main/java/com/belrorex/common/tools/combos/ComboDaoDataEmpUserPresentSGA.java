/*
 * Offers the present users, system users left out, to a combo. As the class check uses
 * EmpUserClient and isInterresting is not narrowed, a saved user who is absent or a system user
 * can still make the list read again.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The users still present, system users left out.
 */
public class ComboDaoDataEmpUserPresentSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataEmpUserPresentSGA() {
		super(EmpUserClient.class.getCanonicalName());
	}

	public static ComboDaoDataEmpUserPresentSGA getInstance() {
		return (ComboDaoDataEmpUserPresentSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataEmpUserPresentSGA.class, ComboDaoDataEmpUserPresentSGA.class.getClassLoader());
	}

	/**
	 * The filtering is done by EmpFactory.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(EmpFactory.getInstance().loadAllNonSysPresentUsers(getClientTag()));
	}
}
