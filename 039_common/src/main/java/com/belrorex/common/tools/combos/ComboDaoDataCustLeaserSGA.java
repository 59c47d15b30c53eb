/*
 * Offers the leaser accounts to a combo. Its record class is CustAccountClient and isInterresting
 * is not narrowed, so any saved account, not only a leaser, can make the list read again.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The leasers: accounts of the leaser category.
 */
public class ComboDaoDataCustLeaserSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCustLeaserSGA() {
		super(CustAccountClient.class.getCanonicalName());
	}

	public static ComboDaoDataCustLeaserSGA getInstance() {
		return (ComboDaoDataCustLeaserSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCustLeaserSGA.class, ComboDaoDataCustLeaserSGA.class.getClassLoader());
	}

	/**
	 * CustFactory picks the leasers.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(CustFactory.getInstance().loadLeasers(getClientTag()));
	}
}
