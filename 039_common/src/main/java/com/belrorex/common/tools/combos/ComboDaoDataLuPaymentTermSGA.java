/*
 * Gives combos the payment term lookup entries, read from LuFactory in the loadDaoData override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment terms.
 */
public class ComboDaoDataLuPaymentTermSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuPaymentTermSGA() {
		super(LuPaymentTermClient.class.getCanonicalName());
	}

	/**
	 * Obtained from SingletonProviderGeneric with this class and its class loader, then cast to
	 * this type.
	 */
	public static ComboDaoDataLuPaymentTermSGA getInstance() {
		return (ComboDaoDataLuPaymentTermSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuPaymentTermSGA.class, ComboDaoDataLuPaymentTermSGA.class.getClassLoader());
	}

	/**
	 * Copies the terms for the client tag into a new IClient list; a null from the factory would
	 * make the copy throw NullPointerException.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuPaymentTerm(getClientTag()));
	}
}
