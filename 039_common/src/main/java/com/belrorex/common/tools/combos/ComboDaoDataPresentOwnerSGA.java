/*
 * Lists the non-system users who are still present, for a combo of owners: getInstance obtains the
 * object through SingletonProviderGeneric and loadDaoData reads them from EmpFactory under the
 * base class's client tag.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The owners still present.
 */
public class ComboDaoDataPresentOwnerSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataPresentOwnerSGA() {
		// The entries are EmpUserClient objects, named to the superclass by their canonical name.
		super(EmpUserClient.class.getCanonicalName());
	}

	public static ComboDaoDataPresentOwnerSGA getInstance() {
		// The provider is asked for exactly this class and its class loader, so the downcast
		// holds.
		return (ComboDaoDataPresentOwnerSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataPresentOwnerSGA.class, ComboDaoDataPresentOwnerSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The same EmpFactory call as the sales-rep combo; its list is copied so the element type
		// widens to IClient.
		return new ArrayList<IClient>(EmpFactory.getInstance().loadAllNonSysPresentUsers(getClientTag()));
	}
}
