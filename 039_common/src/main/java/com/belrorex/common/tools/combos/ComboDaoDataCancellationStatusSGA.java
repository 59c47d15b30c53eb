/*
 * Offers every order cancellation status to a combo, loaded once through LuFactory and read again
 * when a status of this list is deleted or a saved status belongs in it.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuOrderCancellationStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses of an order cancellation.
 */
public class ComboDaoDataCancellationStatusSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCancellationStatusSGA() {
		super(LuOrderCancellationStatutClient.class.getCanonicalName());
	}

	/**
	 * The instance comes from SingletonProviderGeneric, keyed by this class and its class loader;
	 * the constructor is protected.
	 */
	public static ComboDaoDataCancellationStatusSGA getInstance() {
		return (ComboDaoDataCancellationStatusSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCancellationStatusSGA.class, ComboDaoDataCancellationStatusSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuOrderCancellationStatut(getClientTag()));
	}
}
