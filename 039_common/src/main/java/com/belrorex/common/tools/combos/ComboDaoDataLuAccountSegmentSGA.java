/*
 * Provides the account segment lookup entries for combos, fetched from LuFactory whenever the base
 * class's loadDaoData hook is invoked.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAccountSegmentClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The account segments.
 */
public class ComboDaoDataLuAccountSegmentSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuAccountSegmentSGA() {
		super(LuAccountSegmentClient.class.getCanonicalName());
	}

	/**
	 * Looked up through SingletonProviderGeneric with this class and its class loader; the cast
	 * narrows the result to this type.
	 */
	public static ComboDaoDataLuAccountSegmentSGA getInstance() {
		return (ComboDaoDataLuAccountSegmentSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuAccountSegmentSGA.class, ComboDaoDataLuAccountSegmentSGA.class.getClassLoader());
	}

	/**
	 * Copies the segments for the client tag into a fresh IClient list in factory order; a null
	 * result from the factory would make the ArrayList copy constructor throw.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuAccountSegment(getClientTag()));
	}
}
