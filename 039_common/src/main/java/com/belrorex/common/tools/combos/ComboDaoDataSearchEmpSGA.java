/*
 * Builds a fixed combo of employee search fields in code: loadDaoData makes four StringIClient
 * entries keyed "1" to "4", whose labels are the field names a search reads, so no factory or
 * client tag is involved.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The employee fields a search can be made on: the name is the field the search reads.
 */
public class ComboDaoDataSearchEmpSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataSearchEmpSGA() {
		// Every entry is a StringIClient, so that class name goes to the superclass.
		super(StringIClient.class.getCanonicalName());
	}

	public static ComboDaoDataSearchEmpSGA getInstance() {
		// The protected constructor leaves this method as the way to the object from outside the
		// package.
		return (ComboDaoDataSearchEmpSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataSearchEmpSGA.class, ComboDaoDataSearchEmpSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The order here is the combo's order, and each key stays tied to its field: "3" selects
		// login, so renumbering would change what a saved choice of key searches on.
		List<IClient> list = new ArrayList<IClient>();
		list.add(new StringIClient("1", "lastName"));
		list.add(new StringIClient("2", "firstName"));
		list.add(new StringIClient("3", "login"));
		list.add(new StringIClient("4", "workEmail"));
		// A fresh list is made on every call; adding a field means a new unused key and a label
		// matching a field the search reads.
		return list;
	}
}
