/*
 * Supplies the phone number type lookup entries for combos, loaded from LuFactory in the
 * loadDaoData override.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPhoneTypeNumberClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone number types of a phone book.
 */
public class ComboDaoDataLuPhoneTypeSGA extends ComboDaoDataAbstract {

	/**
	 * Protected, so the instance comes through getInstance; the base receives the canonical name
	 * of LuPhoneTypeNumberClient.
	 */
	protected ComboDaoDataLuPhoneTypeSGA() {
		super(LuPhoneTypeNumberClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuPhoneTypeSGA getInstance() {
		return (ComboDaoDataLuPhoneTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuPhoneTypeSGA.class, ComboDaoDataLuPhoneTypeSGA.class.getClassLoader());
	}

	/**
	 * Copies what loadAllLuPhoneTypeNumber returns for the client tag into a new IClient list, in
	 * factory order.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuPhoneTypeNumber(getClientTag()));
	}
}
