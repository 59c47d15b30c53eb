/*
 * Supplies the payment mode lookup entries for combos, loaded from LuFactory in the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment modes.
 */
public class ComboDaoDataLuPaymentModeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuPaymentModeSGA() {
		super(LuPaymentModeClient.class.getCanonicalName());
	}

	/**
	 * Resolved by SingletonProviderGeneric from this class and its class loader, then cast to this
	 * type.
	 */
	public static ComboDaoDataLuPaymentModeSGA getInstance() {
		return (ComboDaoDataLuPaymentModeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuPaymentModeSGA.class, ComboDaoDataLuPaymentModeSGA.class.getClassLoader());
	}

	/**
	 * Copies the modes from loadLuPaymentMode for the client tag into a new ArrayList<IClient>,
	 * preserving their order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadLuPaymentMode(getClientTag()));
	}
}
