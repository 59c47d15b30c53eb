package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The types of a sub-site, the root of a tree under a site: a tree, a tab or a mirror of a main module.
 */
public class ComboDaoDataCatAppTreeSubTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCatAppTreeSubTypeSGA() {
		super(StringIClient.class.getCanonicalName());
	}

	public static ComboDaoDataCatAppTreeSubTypeSGA getInstance() {
		return (ComboDaoDataCatAppTreeSubTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCatAppTreeSubTypeSGA.class, ComboDaoDataCatAppTreeSubTypeSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		list.add(new StringIClient("tree", "tree"));
		list.add(new StringIClient("onglet", "onglet"));
		list.add(new StringIClient("mirror", "mirror"));
		return list;
	}
}
