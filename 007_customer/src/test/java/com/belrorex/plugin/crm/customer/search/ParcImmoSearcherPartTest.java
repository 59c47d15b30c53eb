/*
 * Inserts one installed item for account two that has an invoice reference. It runs the searcher's
 * own conditions through a SQL resolver, setting that reference on the condition labelled
 * InvoiceId, and checks that the item's name is the single result. The inserted row is deleted by
 * its invoice reference in a finally block before the assert runs.
 */
package com.belrorex.plugin.crm.customer.search;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.cust.CustParcImmoClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: account two is a customer; no installed item is seeded. */
public class ParcImmoSearcherPartTest {

	@Test
	public void theInvoiceReferenceTypedAsInvoiceIdFindsTheItemsShowingItInTheInvoiceColumn() throws Exception {
		Store.get().execute("INSERT INTO CUST_ParcImmo (Name, ImmoType, InternalRef, InvoiceRef, CustAccountId) VALUES (?, ?, ?, ?, ?)",
				"Printer of account two", "Print", "IR-7731", "FA-7731", 2L);
		List<String> found = new ArrayList<String>();
		try {
			ParcImmoSearcherPart searcher = new ParcImmoSearcherPart();
			SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
			for (SqlQueryCondition condition : searcher.getQueryConditions()) {
				// Only the InvoiceId condition gets a value; the others are added as the searcher
				// built them.
				if ("InvoiceId".equals(condition.getTextLabel()))
					condition.setControlValue("FA-7731");
				query.addWhereCondition(condition);
			}
			// Reading from 0 up to the total count fetches every match in one page.
			for (Object record : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
				found.add(((CustParcImmoClient) record).getName());
		} finally {
			Store.get().execute("DELETE FROM CUST_ParcImmo WHERE InvoiceRef = ?", "FA-7731");
		}
		assertEquals(Arrays.asList("Printer of account two"), found);
	}
}
