/*
 * Lists every account in the seed account's group and recognises accounts of that group.
 * loadDaoData reloads a non-volatile seed account through CustFactory to read its group. It then
 * loads all accounts of that group, but only when the group is non-volatile. isInterresting
 * compares a candidate's group id with the seed group's id from getGroupId.
 */
package com.belrorex.plugin.crm.customer.tool;

import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ComboDaoDataGroupAccount extends ComboDaoDataAbstract {

	static final Logger logger = Logger.getLogger(ComboDaoDataGroupAccount.class);

	public ComboDaoDataGroupAccount() {
		super(CustAccountClient.class.getCanonicalName());
	}

	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> retour = new ArrayList<IClient>();
		List<CustAccountClient> sources = null;
		// A missing record ends the load silently with an empty list. Any other exception is
		// logged and also returns an empty list, since addAll is the last step; this includes a
		// ClassCastException from a seed that is not an account.
		try {
			if (getSeed() != null) {
				// load the whole account of the seed
				CustAccountClient account = (CustAccountClient) getSeed();
				// Only a non-volatile seed is reloaded; a volatile seed's own group is used as it
				// stands.
				if (!account.isVolatile())
					account = CustFactory.getInstance().loadCustAccount(((CustAccountClient) getSeed()).getAccountId(),getClientTag());
				if (!account.getCustGroup().isVolatile()) {
					sources = CustFactory.getInstance().loadGroupAccounts(account.getCustGroup().getGroupId(),getClientTag());
					retour.addAll(sources);
				}
			}
		}
		catch (RecordNotFoundException_Exception e) {

		}
		catch (Exception e) {
			logger.error("", e);
		}
		return retour;
	}

	@Override
	public boolean isInterresting(IClient iClient) {
		try {
			if (iClient instanceof CustAccountClient && ((CustAccountClient) iClient).getCustGroup() != null
					&& getGroupId() == ((CustAccountClient) iClient).getCustGroup().getGroupId()) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (FetchException e) {
			logger.error("", e);
			return false;
		}

	}

	/**
	 * Returns 0 when there is no seed, the seed has no group, its group is volatile, or a
	 * FetchException was logged. A seed in group 12 gives 12, and a candidate account in group 12
	 * then matches.
	 */
	private long getGroupId() {
		try {
			if (getSeed() == null || ((CustAccountClient) getSeed()).getCustGroup() == null
					|| ((CustAccountClient) getSeed()).getCustGroup().isVolatile())
				return 0;
			else
				return ((CustAccountClient) getSeed()).getCustGroup().getGroupId();
		}
		catch (FetchException e) {
			logger.error("", e);
		}
		return 0;

	}

}
