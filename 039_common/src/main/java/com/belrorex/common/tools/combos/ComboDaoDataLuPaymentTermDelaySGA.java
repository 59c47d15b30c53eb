/*
 * Supplies the payment term delay lookup entries for combos, fetched from LuFactory by the
 * loadDaoData override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment term delays.
 */
public class ComboDaoDataLuPaymentTermDelaySGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuPaymentTermDelaySGA() {
		super(LuPaymentTermDelayClient.class.getCanonicalName());
	}

	/**
	 * Looked up through SingletonProviderGeneric with this class and its class loader and cast
	 * back to this type.
	 */
	public static ComboDaoDataLuPaymentTermDelaySGA getInstance() {
		return (ComboDaoDataLuPaymentTermDelaySGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuPaymentTermDelaySGA.class, ComboDaoDataLuPaymentTermDelaySGA.class.getClassLoader());
	}

	/**
	 * Copies the delays loaded for the base class's client tag into a new ArrayList<IClient>, the
	 * type the override returns, in factory order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuPaymentTermDelay(getClientTag()));
	}
}
