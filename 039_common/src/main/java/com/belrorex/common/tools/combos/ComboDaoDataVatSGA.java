/*
 * Supplies the VAT rates for a combo. A single shared instance comes from the singleton provider,
 * and it loads every CatTaxClient for its client tag.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The VAT rates.
 */
public class ComboDaoDataVatSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataVatSGA() {
		super(CatTaxClient.class.getCanonicalName());
	}

	public static ComboDaoDataVatSGA getInstance() {
		return (ComboDaoDataVatSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataVatSGA.class, ComboDaoDataVatSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The tax list is copied into a new list typed as IClient, because that is the element
		// type the abstract base class declares.
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatTax(getClientTag()));
	}
}
