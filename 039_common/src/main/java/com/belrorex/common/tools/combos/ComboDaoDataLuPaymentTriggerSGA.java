/*
 * Provides the payment trigger lookup entries for combos, loaded from LuFactory through
 * loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment triggers.
 */
public class ComboDaoDataLuPaymentTriggerSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuPaymentTriggerSGA() {
		super(LuPaymentTriggerClient.class.getCanonicalName());
	}

	/**
	 * Fetched from SingletonProviderGeneric using this class and its class loader and cast to this
	 * type.
	 */
	public static ComboDaoDataLuPaymentTriggerSGA getInstance() {
		return (ComboDaoDataLuPaymentTriggerSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuPaymentTriggerSGA.class, ComboDaoDataLuPaymentTriggerSGA.class.getClassLoader());
	}

	/**
	 * Copies the triggers loaded for the current client tag into a fresh ArrayList<IClient>,
	 * keeping the factory's order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuPaymentTrigger(getClientTag()));
	}
}
