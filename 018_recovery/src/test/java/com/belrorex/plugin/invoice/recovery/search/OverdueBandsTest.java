/*
 * Checks the recovery bands of the customers' screen on an account with one unpaid invoice due 20
 * days ago. band runs each band's subquery as an INSQL condition on accountId behind a ticked
 * button condition and collects the accounts it keeps. The test checks the overdue bands, then
 * sets the invoice's reminder level to 1 and checks the reminder bands. The @After method deletes
 * the account, its address and its invoices by their exact name.
 */
package com.belrorex.plugin.invoice.recovery.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.ISqlSubQuery;
import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.QueryConditionOperator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: order 2 is a customer's order. */
public class OverdueBandsTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	@After
	public void removeWhatTheTestMade() {
		// With no wildcard in the pattern, LIKE matches only the exact name of the account made
		// here.
		Store.get().execute("DELETE FROM OM_Invoice WHERE CustAccountBusinessId IN (SELECT AccountId FROM CUST_Account WHERE Name LIKE ?)", "Late twenty days");
		Store.get().execute("DELETE FROM CUST_Addresse WHERE AddresseId IN (SELECT CurrentAddresseId FROM CUST_Account WHERE Name LIKE ?)", "Late twenty days");
		Store.get().execute("DELETE FROM CUST_Account WHERE Name LIKE ?", "Late twenty days");
	}

	/** The accounts that a ticked band of the customers' screen keeps. */
	private List<Long> band(ISqlSubQuery query) {
		SqlFactoryResolver resolver = new SqlFactoryResolver(CustAccountClient.class);
		// The button condition named "band", set to true, stands for the ticked band, and its
		// INSQL operator keeps the accounts whose id the subquery returns.
		resolver.addWhereCondition(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(
				SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL, "accountId", "band", true), query));
		List<Long> ids = new ArrayList<Long>();
		// Every matching record is read, up to getTotalRecords.
		for (Object record : resolver.getRecords(0, resolver.getTotalRecords(), tag))
			ids.add(((CustAccountClient) record).getAccountId());
		return ids;
	}

	@Test
	public void anInvoiceTwentyDaysLateFallsInTheSixteenToThirtyBandAndItsReminderLevelInItsOwn() throws Exception {
		CustAccountClient account = CustFactory.getInstance().createVolatileCustAccountClient();
		account.setName("Late twenty days");
		account = CustFactory.getInstance().saveCustAccount(account, 2L, 0, tag);
		OmInvoiceClient invoice = OmFactory.getInstance().createVolatileOmInvoice(true);
		invoice.setCustAccountBusiness(account);
		invoice.setOmOrder(OmFactory.getInstance().loadOmOrder(2L, tag));
		// Twenty days back in milliseconds, computed as a long because of 24L.
		invoice.setDueDate(new Date(System.currentTimeMillis() - 20 * 24L * 3600 * 1000));
		invoice.setAllPaid(false);
		// The saved invoice is kept, so the later save updates this same invoice.
		invoice = OmFactory.getInstance().saveOmInvoice(invoice, 2L, 0, tag);

		// Twenty days falls in the 16-to-30 band only, not in the 15 or 60 bands.
		assertTrue(band(new QueryAccountOverdue30Days()).contains(account.getAccountId()));
		assertFalse(band(new QueryAccountOverdue15Days()).contains(account.getAccountId()));
		assertFalse(band(new QueryAccountOverdue60Days()).contains(account.getAccountId()));
		// No reminder level has been set yet, so the account is in no reminder band.
		assertFalse(band(new QueryAccountReminder1()).contains(account.getAccountId()));

		// With level 1 saved, the account enters the first reminder band and not the second.
		invoice.setRemindLevel(1L);
		OmFactory.getInstance().saveOmInvoice(invoice, 2L, 0, tag);
		assertTrue(band(new QueryAccountReminder1()).contains(account.getAccountId()));
		assertFalse(band(new QueryAccountReminder2()).contains(account.getAccountId()));
	}
}
