/*
 * Offers every bank operation type to a combo, read through LuFactory and cached by
 * ComboDaoDataAbstract until a save or delete of an LuBankOperationTypeClient makes it read them
 * again.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuBankOperationTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank operation types.
 */
public class ComboDaoDataBankOperationTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataBankOperationTypeSGA() {
		super(LuBankOperationTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataBankOperationTypeSGA getInstance() {
		return (ComboDaoDataBankOperationTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataBankOperationTypeSGA.class, ComboDaoDataBankOperationTypeSGA.class.getClassLoader());
	}

	/**
	 * Called only while the cache is empty; the seed plays no part.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuBankOperationType(getClientTag()));
	}
}
