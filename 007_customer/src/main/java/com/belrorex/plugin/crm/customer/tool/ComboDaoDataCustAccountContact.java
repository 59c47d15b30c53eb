/*
 * Supplies account–contact link records for a combo, chosen from its seed. An account seed yields
 * the links loaded for that account id, a contact seed those loaded for that contact id, and any
 * other seed, or none, an empty list. loadDaoData fetches the links through CustFactory with the
 * combo's client tag. isInterresting tells whether a given object fits the same set by comparing
 * its account or contact id with the seed id. Both use the seed helpers at the end of the class.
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

public class ComboDaoDataCustAccountContact extends ComboDaoDataAbstract {

	static final Logger logger = Logger.getLogger(ComboDaoDataCustAccountContact.class);

	public ComboDaoDataCustAccountContact() {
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

			// sources is still null when the seed is neither an account nor a contact, and the
			// result then stays empty.
			if (sources != null) {
				for (CustAccountContactClient source : sources) {
					retour.add(source);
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
		try {

			if (isSeedAccount()) {
				// For an account seed, a link matches when its account id equals the seed id; a
				// FetchException while reading the link is logged and counts as no match.
				if (iClient instanceof CustAccountContactClient
						&& ((CustAccountContactClient) iClient).getCustAccount().getAccountId() == getSeedId()) {
					return true;
				}
				else {
					return false;
				}
			}

			else {
				if (isSeedContact()) {
					if (iClient instanceof CustAccountContactClient
							&& ((CustAccountContactClient) iClient).getCustContact().getContactId() == getSeedId()) {
						return true;
					}
					else {
						return false;
					}
				}
			}
		}
		catch (FetchException e) {
			logger.error("", e);
			return false;
		}

		// Reached only when the seed is neither an account nor a contact, including when there is
		// no seed.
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
	 * A volatile seed gives 0, so loads and comparisons then use id 0; a non-volatile contact seed
	 * with id 15 gives 15.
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
