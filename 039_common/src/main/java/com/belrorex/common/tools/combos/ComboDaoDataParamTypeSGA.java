/*
 * Builds a fixed combo of parameter value types without touching any factory: the entries are made
 * in code, so getClientTag and any stored data play no part.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The value types of a parameter, its key being the type stored on the parameter.
 */
public class ComboDaoDataParamTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataParamTypeSGA() {
		// Every entry is a StringIClient, so that is the class name given to the superclass.
		super(StringIClient.class.getCanonicalName());
	}

	public static ComboDaoDataParamTypeSGA getInstance() {
		// The provider is asked for this class with its own loader, which makes the cast match.
		return (ComboDaoDataParamTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataParamTypeSGA.class, ComboDaoDataParamTypeSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Six entries in a fixed order, each with the same text as key and label, so the key saved
		// on a parameter is exactly what the combo shows; for example the entry for an integer
		// parameter has key "int" and label "int".
		List<IClient> list = new ArrayList<IClient>();
		list.add(new StringIClient("String", "String"));
		list.add(new StringIClient("boolean", "boolean"));
		list.add(new StringIClient("int", "int"));
		list.add(new StringIClient("long", "long"));
		list.add(new StringIClient("List", "List"));
		list.add(new StringIClient("double", "double"));
		// A new list is built on each call, so changing these entries changes nothing already
		// stored on parameters, whose keys must still match one of these six.
		return list;
	}
}
