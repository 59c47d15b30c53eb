/*
 * Lists the manufacturers for a combo: the constructor names the entry class to the base,
 * getInstance obtains the object through SingletonProviderGeneric, and loadDaoData loads every
 * manufacturer from CatFactory.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The manufacturers.
 */
public class ComboDaoDataManufacturerSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataManufacturerSGA() {
		// The superclass receives the fully qualified name of CatManufacturerClient as the type of
		// its entries.
		super(CatManufacturerClient.class.getCanonicalName());
	}

	public static ComboDaoDataManufacturerSGA getInstance() {
		// The provider is asked for exactly this class and loader, so the downcast matches.
		return (ComboDaoDataManufacturerSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataManufacturerSGA.class, ComboDaoDataManufacturerSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The catalogue factory's list is copied into a new ArrayList to widen it to IClient,
		// scoped by the base class's client tag.
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatManufacturer(getClientTag()));
	}
}
