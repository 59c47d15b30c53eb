/*
 * Lists the current address of each account in the seed account's group, for an address combo. The
 * group is read directly from the seed without reloading it. A missing record leaves the result
 * empty without logging; other exceptions are logged, and the addresses gathered before the
 * failure are returned.
 */
package com.belrorex.plugin.crm.customer.tool;

import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ComboDaoDataGroupAddresse extends ComboDaoDataAbstract {

	static final Logger logger = Logger.getLogger(ComboDaoDataGroupAddresse.class);

	public ComboDaoDataGroupAddresse() {
		super(CustAccountClient.class.getCanonicalName());
	}

	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> retour = new ArrayList<IClient>();
		List<CustAccountClient> sources = null;
		try {
			if (getSeed() != null) {
				// A volatile group skips the load, leaving the list empty.
				if (!((CustAccountClient) getSeed()).getCustGroup().isVolatile()) {
					sources = CustFactory.getInstance().loadGroupAccounts(
							((CustAccountClient) getSeed()).getCustGroup().getGroupId(),getClientTag());

					for (CustAccountClient source : sources) {
						retour.add(source.getCurrentAddresse());
					}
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

		return false;
	}

}
