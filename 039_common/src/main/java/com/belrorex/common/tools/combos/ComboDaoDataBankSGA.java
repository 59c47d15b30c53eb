/*
 * Offers every bank to a combo; the class name given to the parent is what daoChanged compares
 * with each record event, so only bank saves and deletes refresh the list.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The banks.
 */
public class ComboDaoDataBankSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataBankSGA() {
		super(LuBankClient.class.getCanonicalName());
	}

	public static ComboDaoDataBankSGA getInstance() {
		return (ComboDaoDataBankSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataBankSGA.class, ComboDaoDataBankSGA.class.getClassLoader());
	}

	/**
	 * The records are read under this data's own client tag.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuBank(getClientTag()));
	}
}
