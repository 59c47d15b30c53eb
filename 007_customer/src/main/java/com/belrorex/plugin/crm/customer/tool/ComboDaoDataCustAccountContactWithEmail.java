/*
 * Lists account–contact links for an account, contact or order seed, keeping only links whose
 * contact has a non-empty email. For an order, the links of four accounts reached from the order
 * are merged into one list: the business account and the accounts of the mail invoice, delivery
 * and invoice addresses. A link already present, as judged by equals, is not added again. mailok
 * is the shared email test, used both when loading and in isInterresting. The isSeed helpers
 * decide which branch runs.
 */
package com.belrorex.plugin.crm.customer.tool;

import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ComboDaoDataCustAccountContactWithEmail extends ComboDaoDataAbstract {

	static final Logger logger = Logger.getLogger(ComboDaoDataCustAccountContactWithEmail.class);

	public ComboDaoDataCustAccountContactWithEmail() {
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

			if (isSeedOrder()) {
				// Load contacts of the order's business, mail invoice, delivery and invoice accounts
				sources = new ArrayList<CustAccountContactClient>();
				// If any lookup or navigation from the order throws, the error is logged and
				// sources keeps what was merged before the failure; a failure on the delivery
				// address leaves only the business and mail invoice links.
				try {
					mergeEmails(sources,CustFactory.getInstance().loadCustAccountContact4Account(
							((OmOrderClient) getSeed()).getCustAccountBusiness().getAccountId(),getClientTag()));
					mergeEmails(sources,
							CustFactory.getInstance().loadCustAccountContact4Account(
									((OmOrderClient) getSeed()).getMailInvoiceAddresse().getCustAccount().getAccountId(),getClientTag()));
					mergeEmails(sources,
							CustFactory.getInstance().loadCustAccountContact4Account(
									((OmOrderClient) getSeed()).getDeliveryAddresse().getCustAccount().getAccountId(),getClientTag()));
					mergeEmails(sources,
							CustFactory.getInstance().loadCustAccountContact4Account(
									((OmOrderClient) getSeed()).getInvoiceAddresse().getCustAccount().getAccountId(),getClientTag()));

				}
				catch (Exception e) {
					logger.error("", e);
				}

			}

			// Filtering again here covers account and contact seeds, whose lists did not pass
			// through mergeEmails. For an order seed, the list is already filtered.
			if (sources != null) {

				for (CustAccountContactClient source : sources) {
					if (mailok(source) && !retour.contains(source)) {
						retour.add(source);
					}
				}
			}

			else {
				sources = new ArrayList<CustAccountContactClient>();
			}

		}
		return retour;

	}

	/**
	 * Appends each link from sources2add that has an email and is not yet in retour by equals.
	 * When the business and invoice accounts are the same account, its links are loaded twice, and
	 * the second copies are left out whenever equals treats them as the same link.
	 */
	private void mergeEmails(List<CustAccountContactClient> retour, List<CustAccountContactClient> sources2add) {
		for (CustAccountContactClient source : sources2add) {
			if (mailok(source) && !retour.contains(source)) {
				retour.add(source);
			}
		}
	}

	/**
	 * Passes a link only when its contact's email is non-null and non-empty; any exception while
	 * reading the contact is logged and treated as no email, so the link is excluded.
	 */
	private boolean mailok(CustAccountContactClient source) {
		try {
			String mail = source.getCustContact().getEmail();
			if (mail == null || mail.isEmpty()) {
				return false;
			}
			else {
				return true;
			}
		}
		catch (Exception e) {
			logger.error("", e);
		}
		return false;
	}

	@Override
	public boolean isInterresting(IClient iClient) {
		try {

			// For account and contact seeds the id must equal the seed id and the contact must
			// have an email, so a link without an email never matches even when its id does.
			if (isSeedAccount()) {
				if (iClient instanceof CustAccountContactClient
						&& ((CustAccountContactClient) iClient).getCustAccount().getAccountId() == getSeedId() && mailok((CustAccountContactClient) iClient)) {
					return true;
				}
				else {
					return false;
				}
			}

			else {
				if (isSeedContact()) {
					if (iClient instanceof CustAccountContactClient
							&& ((CustAccountContactClient) iClient).getCustContact().getContactId() == getSeedId() && mailok((CustAccountContactClient) iClient)) {
						return true;
					}
					else {
						return false;
					}
				}

				else {
					// For an order seed, a link matches when its account id equals any of the four
					// order account ids, compared with equals, and its contact has an email.
					if (isSeedOrder()) {
						if (iClient instanceof CustAccountContactClient
								&& (((CustAccountContactClient) iClient).getCustAccount().getAccountId().equals(((OmOrderClient) getSeed())
										.getCustAccountBusiness().getAccountId())
										|| ((CustAccountContactClient) iClient).getCustAccount().getAccountId().equals(((OmOrderClient) getSeed())
												.getMailInvoiceAddresse().getCustAccount().getAccountId())
										|| ((CustAccountContactClient) iClient).getCustAccount().getAccountId().equals(((OmOrderClient) getSeed())
												.getDeliveryAddresse().getCustAccount().getAccountId()) || ((CustAccountContactClient) iClient)
										.getCustAccount().getAccountId().equals(((OmOrderClient) getSeed()).getInvoiceAddresse().getCustAccount()
										.getAccountId())) && mailok((CustAccountContactClient) iClient)) {
							return true;
						}
						else {
							return false;
						}
					}

				}
			}

		}
		catch (FetchException e) {
			logger.error("", e);
			return false;
		}

		// Reached when the seed is none of the three types, including when there is no seed.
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

	private boolean isSeedOrder() {
		if (getSeed() != null && getSeed() instanceof OmOrderClient) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * A volatile seed gives 0. The order branch returns the order id, but the order paths in
	 * loadDaoData and isInterresting use the order's account ids and do not call this method.
	 */
	private long getSeedId() {
		if (!getSeed().isVolatile()) {
			if (isSeedAccount()) {
				return ((CustAccountClient) getSeed()).getAccountId();
			}

			if (isSeedContact()) {
				return ((CustContactClient) getSeed()).getContactId();
			}

			if (isSeedOrder()) {
				return ((OmOrderClient) getSeed()).getOrderId();
			}

		}
		return 0;
	}

}
