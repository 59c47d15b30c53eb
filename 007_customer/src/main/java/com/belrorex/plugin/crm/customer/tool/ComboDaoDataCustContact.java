/*
 * Turns the account–contact links of a seed account or seed contact into a list of the linked
 * contacts. The links are loaded by the seed's account or contact id, and each link's contact is
 * added in place of the link. isInterresting answers false for every object.
 */
package com.belrorex.plugin.crm.customer.tool;

import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ComboDaoDataCustContact extends ComboDaoDataAbstract {

	static final Logger logger = Logger.getLogger(ComboDaoDataCustContact.class);

	public ComboDaoDataCustContact() {
		super(CustAccountContactClient.class.getCanonicalName());
	}

	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> retour = new ArrayList<IClient>();
		List<CustAccountContactClient> sources = null;

		if (getSeed() != null) {

			if (isSeedAccount()) {
				sources = CustFactory.getInstance().loadCustAccountContact4Account(getSeedId(),getClientTag());

			}

			if (isSeedContact()) {
				sources = CustFactory.getInstance().loadCustAccountContact4Contact(getSeedId(),getClientTag());
			}

			if (sources != null) {
				// A FetchException while reading one link's contact is logged and only that entry
				// is dropped; the loop goes on with the remaining links.
				for (CustAccountContactClient source : sources) {
					try {
						retour.add(source.getCustContact());
					}
					catch (FetchException e) {
						logger.error("", e);
					}
				}
			}

			else {
				sources = new ArrayList<CustAccountContactClient>();
			}

		}
		return retour;
	}

	@Override
	public boolean isInterresting(IClient iClient) {

		return false;
	}

	private boolean isSeedAccount() {
		if (getSeed() != null && getSeed() instanceof CustAccountClient) {
			return true;
		}
		else {
			return false;
		}
	}

	private boolean isSeedContact() {
		if (getSeed() != null && getSeed() instanceof CustContactClient) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * A volatile seed gives 0, and the load then queries id 0.
	 */
	private long getSeedId() {
		if (!getSeed().isVolatile()) {
			if (isSeedAccount()) {
				return ((CustAccountClient) getSeed()).getAccountId();
			}

			if (isSeedContact()) {
				return ((CustContactClient) getSeed()).getContactId();
			}

		}
		return 0;
	}

}
