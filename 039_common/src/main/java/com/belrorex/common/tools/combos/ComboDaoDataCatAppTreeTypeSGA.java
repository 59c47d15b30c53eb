/*
 * Offers a fixed list of six application tree node types, each a StringIClient whose key and text
 * are the same word, so the key is the value stored on the node.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The types of an application tree node, its key being the type stored on the node.
 */
public class ComboDaoDataCatAppTreeTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCatAppTreeTypeSGA() {
		super(StringIClient.class.getCanonicalName());
	}

	public static ComboDaoDataCatAppTreeTypeSGA getInstance() {
		return (ComboDaoDataCatAppTreeTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCatAppTreeTypeSGA.class, ComboDaoDataCatAppTreeTypeSGA.class.getClassLoader());
	}

	/**
	 * Fresh objects are built on each load, so ComboControler keeps a selection across a reload by
	 * class and key, not by identity; the list order is the combo order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		list.add(new StringIClient("tree", "tree"));
		list.add(new StringIClient("onglet", "onglet"));
		list.add(new StringIClient("mirror", "mirror"));
		list.add(new StringIClient("footer", "footer"));
		list.add(new StringIClient("system", "system"));
		list.add(new StringIClient("template", "template"));
		return list;
	}
}
