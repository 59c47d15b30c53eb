/*
 * Offers the basic trees flagged as lines of business, read through CatFactory; the record class
 * is CatBasicTreeClient, so saving any basic tree reaches daoChanged, which reloads when the tree
 * is listed or belongs in the list.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of business: the basic trees flagged as such.
 */
public class ComboDaoDataCatBasicTreeLobSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCatBasicTreeLobSGA() {
		super(CatBasicTreeClient.class.getCanonicalName());
	}

	public static ComboDaoDataCatBasicTreeLobSGA getInstance() {
		return (ComboDaoDataCatBasicTreeLobSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCatBasicTreeLobSGA.class, ComboDaoDataCatBasicTreeLobSGA.class.getClassLoader());
	}

	/**
	 * Loaded under this data's client tag.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatBasicTreeLob(getClientTag()));
	}
}
