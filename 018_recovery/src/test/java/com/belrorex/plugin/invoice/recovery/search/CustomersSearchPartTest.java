/*
 * Checks that the customers' recovery search, with its default conditions, lists an account whose
 * unpaid invoice is 10 days overdue and leaves out one that is 20 days overdue. accountOverdueBy
 * saves a named account and its invoice, and the @After method deletes every account named with
 * the "Overdue " prefix along with its invoices and address.
 */
package com.belrorex.plugin.invoice.recovery.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: order 2 is a customer's order. */
public class CustomersSearchPartTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	@After
	public void removeWhatTheTestMade() {
		// Invoices go first, then the address read through the account, then the account, whose
		// row the first two deletes still need.
		Store.get().execute("DELETE FROM OM_Invoice WHERE CustAccountBusinessId IN (SELECT AccountId FROM CUST_Account WHERE Name LIKE ?)", "Overdue %");
		Store.get().execute("DELETE FROM CUST_Addresse WHERE AddresseId IN (SELECT CurrentAddresseId FROM CUST_Account WHERE Name LIKE ?)", "Overdue %");
		Store.get().execute("DELETE FROM CUST_Account WHERE Name LIKE ?", "Overdue %");
	}

	/** A new account owing an unpaid invoice due the given number of days ago. */
	private CustAccountClient accountOverdueBy(int days) throws Exception {
		CustAccountClient account = CustFactory.getInstance().createVolatileCustAccountClient();
		account.setName("Overdue " + days);
		account = CustFactory.getInstance().saveCustAccount(account, 2L, 0, tag);
		OmInvoiceClient invoice = OmFactory.getInstance().createVolatileOmInvoice(true);
		invoice.setCustAccountBusiness(account);
		invoice.setOmOrder(OmFactory.getInstance().loadOmOrder(2L, tag));
		// 24L makes the product a long: 20 days is 1,728,000,000 ms, which still fits in an int,
		// but 25 days would overflow it.
		invoice.setDueDate(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
		// The invoice is saved unpaid so that it counts as owing.
		invoice.setAllPaid(false);
		OmFactory.getInstance().saveOmInvoice(invoice, 2L, 0, tag);
		return account;
	}

	@Test
	public void startsWithTheAccountsOverdueByFifteenDaysAtMost() throws Exception {
		CustAccountClient recent = accountOverdueBy(10);
		// Ten and twenty days fall on either side of the fifteen-day limit.
		CustAccountClient older = accountOverdueBy(20);

		CustomersSearchPart searcher = new CustomersSearchPart();
		// The query is built from the part's own DAO class and default conditions, the same ones
		// its screen starts with.
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Long> ids = new ArrayList<Long>();
		// All records are fetched, up to getTotalRecords, so that no page limit can hide an
		// account.
		for (Object record : query.getRecords(0, query.getTotalRecords(), tag))
			ids.add(((CustAccountClient) record).getAccountId());

		assertTrue(ids.contains(recent.getAccountId()));
		assertFalse(ids.contains(older.getAccountId()));
	}
}
