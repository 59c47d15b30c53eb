/*
 * Offers every product relation type to a combo, read once through CatFactory; a deleted type
 * still listed, or a saved one whose class name matches, makes the parent read them all again and
 * tell its observers.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatProductRelationTypeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The product relation types.
 */
public class ComboDaoDataCatProductRelationTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCatProductRelationTypeSGA() {
		super(CatProductRelationTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataCatProductRelationTypeSGA getInstance() {
		return (ComboDaoDataCatProductRelationTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCatProductRelationTypeSGA.class, ComboDaoDataCatProductRelationTypeSGA.class.getClassLoader());
	}

	/**
	 * Loaded with this data's client tag.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatProductRelationType(getClientTag()));
	}
}
