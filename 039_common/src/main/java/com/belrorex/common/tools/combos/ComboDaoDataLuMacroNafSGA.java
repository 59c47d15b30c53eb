/*
 * Provides the macro NAF lookup entries for combos, loaded from LuFactory through the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuMacroNafClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity sectors (macro NAF codes).
 */
public class ComboDaoDataLuMacroNafSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuMacroNafSGA() {
		super(LuMacroNafClient.class.getCanonicalName());
	}

	/**
	 * Looked up through SingletonProviderGeneric with this class and its class loader, then cast
	 * to this type.
	 */
	public static ComboDaoDataLuMacroNafSGA getInstance() {
		return (ComboDaoDataLuMacroNafSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuMacroNafSGA.class, ComboDaoDataLuMacroNafSGA.class.getClassLoader());
	}

	/**
	 * Copies the entries for the client tag into a new ArrayList<IClient>, the element type the
	 * override must return.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuMacroNaf(getClientTag()));
	}
}
