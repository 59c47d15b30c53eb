/*
 * Supplies the order status lookup entries for combos, fetched from LuFactory by the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The order statuses.
 */
public class ComboDaoDataLuOrderStatutSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuOrderStatutSGA() {
		super(LuOrderStatutClient.class.getCanonicalName());
	}

	/**
	 * Obtained from SingletonProviderGeneric with this class and its class loader, then cast back
	 * to this type.
	 */
	public static ComboDaoDataLuOrderStatutSGA getInstance() {
		return (ComboDaoDataLuOrderStatutSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuOrderStatutSGA.class, ComboDaoDataLuOrderStatutSGA.class.getClassLoader());
	}

	/**
	 * Copies the statuses from loadLuOrderStatut for the client tag into a new ArrayList<IClient>;
	 * an empty result stays empty.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadLuOrderStatut(getClientTag()));
	}
}
