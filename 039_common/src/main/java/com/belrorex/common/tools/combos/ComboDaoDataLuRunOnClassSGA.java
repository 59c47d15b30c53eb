/*
 * Lists the record classes that workflow conditions run on, for a combo: the constructor passes
 * the entry class name upward, getInstance obtains the object through SingletonProviderGeneric,
 * and loadDaoData loads every entry from LuFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuRunOnClassClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The record classes workflow conditions run on.
 */
public class ComboDaoDataLuRunOnClassSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuRunOnClassSGA() {
		// The canonical name of LuRunOnClassClient is what the superclass receives as the entry
		// type.
		super(LuRunOnClassClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuRunOnClassSGA getInstance() {
		// The class and its own class loader are what the provider is keyed on, which is why the
		// result can be cast back to this type.
		return (ComboDaoDataLuRunOnClassSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuRunOnClassSGA.class, ComboDaoDataLuRunOnClassSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// getClientTag comes from the base class; the loaded entries are copied into a new
		// List<IClient> so the override's return type fits.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuRunOnClass(getClientTag()));
	}
}
