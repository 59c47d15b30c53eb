/*
 * Supplies the account entity lookup entries for combos, pulled from LuFactory in the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAccountEntityClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The account entities.
 */
public class ComboDaoDataLuAccountEntitySGA extends ComboDaoDataAbstract {

	/**
	 * Protected, so code outside the package and subclasses reaches the instance through
	 * getInstance; the base receives the canonical name of LuAccountEntityClient.
	 */
	protected ComboDaoDataLuAccountEntitySGA() {
		super(LuAccountEntityClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuAccountEntitySGA getInstance() {
		return (ComboDaoDataLuAccountEntitySGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuAccountEntitySGA.class, ComboDaoDataLuAccountEntitySGA.class.getClassLoader());
	}

	/**
	 * Wraps the account entities for the current client tag in a new ArrayList<IClient>, the
	 * element type the override must return.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuAccountEntity(getClientTag()));
	}
}
