package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The users that can own accounts, orders and projects: every user but the system ones, so that a record owned by a user who left still shows its owner.
 */
public class ComboDaoDataOwnerSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataOwnerSGA() {
		super(EmpUserClient.class.getCanonicalName());
	}

	public static ComboDaoDataOwnerSGA getInstance() {
		return (ComboDaoDataOwnerSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataOwnerSGA.class, ComboDaoDataOwnerSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(EmpFactory.getInstance().loadAllNonSysUsers(getClientTag()));
	}
}
