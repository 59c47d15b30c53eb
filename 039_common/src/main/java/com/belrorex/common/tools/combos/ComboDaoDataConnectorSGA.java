/*
 * Offers every supplier connector to a combo; the list is read through CatFactory on first use and
 * again whenever a CatConnectorClient save or delete touches it.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatConnectorClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The supplier connectors.
 */
public class ComboDaoDataConnectorSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataConnectorSGA() {
		super(CatConnectorClient.class.getCanonicalName());
	}

	public static ComboDaoDataConnectorSGA getInstance() {
		return (ComboDaoDataConnectorSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataConnectorSGA.class, ComboDaoDataConnectorSGA.class.getClassLoader());
	}

	/**
	 * Copied into a new list under this data's client tag.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatConnector(getClientTag()));
	}
}
