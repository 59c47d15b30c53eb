/*
 * Lists the users offered as sales representatives: getInstance obtains the object through
 * SingletonProviderGeneric, and loadDaoData makes the same EmpFactory call as the present-owner
 * combo, so both show the same non-system present users.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The sales representatives: the users still present, system users left out.
 */
public class ComboDaoDataSalesRepSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataSalesRepSGA() {
		// The entries are EmpUserClient objects, named to the superclass by their fully qualified
		// name.
		super(EmpUserClient.class.getCanonicalName());
	}

	public static ComboDaoDataSalesRepSGA getInstance() {
		// The provider is asked for exactly this class and loader, so the cast holds.
		return (ComboDaoDataSalesRepSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataSalesRepSGA.class, ComboDaoDataSalesRepSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The factory list is copied into a new ArrayList to widen it to IClient, under the base
		// class's client tag.
		return new ArrayList<IClient>(EmpFactory.getInstance().loadAllNonSysPresentUsers(getClientTag()));
	}
}
