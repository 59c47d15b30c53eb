/*
 * Lists every supplier for a combo: getInstance obtains the object through
 * SingletonProviderGeneric and loadDaoData reads all suppliers from CatFactory under the client
 * tag held by ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppliers.
 */
public class ComboDaoDataSupplierSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataSupplierSGA() {
		// The entries are CatSupplierClient objects, named to the superclass by canonical name.
		super(CatSupplierClient.class.getCanonicalName());
	}

	public static ComboDaoDataSupplierSGA getInstance() {
		// The protected constructor leaves this method as the route to the object from outside the
		// package.
		return (ComboDaoDataSupplierSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataSupplierSGA.class, ComboDaoDataSupplierSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Copied into a new ArrayList because a list typed on CatSupplierClient is not a
		// List<IClient>.
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatSupplier(getClientTag()));
	}
}
