/*
 * Lists the contact services (departments) for a combo: getInstance obtains the object through
 * SingletonProviderGeneric and loadDaoData reads every service from LuFactory using the client tag
 * held by ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuServiceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact services (departments).
 */
public class ComboDaoDataLuServiceSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuServiceSGA() {
		// Gives the superclass the fully qualified name of LuServiceClient as the type of its
		// entries.
		super(LuServiceClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuServiceSGA getInstance() {
		// Asks the provider for an object of exactly this class, so the cast cannot fail on type.
		return (ComboDaoDataLuServiceSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuServiceSGA.class, ComboDaoDataLuServiceSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// A fresh ArrayList is built because a List of LuServiceClient cannot be returned where
		// List<IClient> is declared.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuService(getClientTag()));
	}
}
