/*
 * Supplies the invoice status lookup entries for combos, loaded from LuFactory in the loadDaoData
 * override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuInvoiceStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The invoice statuses.
 */
public class ComboDaoDataLuInvoiceStatutSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuInvoiceStatutSGA() {
		super(LuInvoiceStatutClient.class.getCanonicalName());
	}

	/**
	 * Obtained from SingletonProviderGeneric with this class and its class loader, then cast to
	 * this type.
	 */
	public static ComboDaoDataLuInvoiceStatutSGA getInstance() {
		return (ComboDaoDataLuInvoiceStatutSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuInvoiceStatutSGA.class, ComboDaoDataLuInvoiceStatutSGA.class.getClassLoader());
	}

	/**
	 * Copies the invoice statuses for the base class's client tag into a new ArrayList<IClient>,
	 * keeping factory order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuInvoiceStatut(getClientTag()));
	}
}
