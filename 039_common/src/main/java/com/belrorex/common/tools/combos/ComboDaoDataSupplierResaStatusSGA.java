/*
 * Lists the supplier reservation statuses for a combo: the constructor passes the entry class name
 * to the base, getInstance obtains the object through SingletonProviderGeneric, and loadDaoData
 * reads every status from LuFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuOrderReservationStatutClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses of a supplier reservation.
 */
public class ComboDaoDataSupplierResaStatusSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataSupplierResaStatusSGA() {
		// Hands the superclass LuOrderReservationStatutClient's fully qualified name as the entry
		// type.
		super(LuOrderReservationStatutClient.class.getCanonicalName());
	}

	public static ComboDaoDataSupplierResaStatusSGA getInstance() {
		// The provider is asked for exactly this class and loader, so the downcast matches.
		return (ComboDaoDataSupplierResaStatusSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataSupplierResaStatusSGA.class, ComboDaoDataSupplierResaStatusSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The reservation-status list is copied into a new ArrayList to widen it to IClient, under
		// the base class's client tag.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuOrderReservationStatut(getClientTag()));
	}
}
