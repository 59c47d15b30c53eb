/*
 * Provides the payment status lookup entries for combos, loaded from LuFactory through
 * loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPaymentStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment statuses.
 */
public class ComboDaoDataLuPaymentStatusSGA extends ComboDaoDataAbstract {

	/**
	 * The base is given the canonical name of LuPaymentStatutClient; being protected, the
	 * constructor leaves getInstance as the way in.
	 */
	protected ComboDaoDataLuPaymentStatusSGA() {
		super(LuPaymentStatutClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuPaymentStatusSGA getInstance() {
		return (ComboDaoDataLuPaymentStatusSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuPaymentStatusSGA.class, ComboDaoDataLuPaymentStatusSGA.class.getClassLoader());
	}

	/**
	 * Copies the statuses loaded for the current client tag into a fresh IClient list; no entries
	 * means an empty list.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuPaymentStatut(getClientTag()));
	}
}
