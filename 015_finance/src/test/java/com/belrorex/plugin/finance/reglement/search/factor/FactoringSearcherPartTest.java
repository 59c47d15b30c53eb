/*
 * Runs the query the factoring searcher defines and checks which receipt number the post invoice
 * of detail 1 carries.
 */
package com.belrorex.plugin.finance.reglement.search.factor;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: invoice 3 waits in the current (unposted) factor file, receipt Q-0001. */
public class FactoringSearcherPartTest {

	@Test
	public void theCurrentFactorFileListsItsInvoices() throws Exception {
		FactoringSearcherPart searcher = new FactoringSearcherPart();
		// The query is built from the searcher's own DAO class and conditions, so it tests what
		// the searcher would fetch.
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<String> receipts = new ArrayList<String>();
		// Reads from record 0 for as many records as the query counts, which is every match.
		for (Object o : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			if (((OmPostInvoiceDetailClient) o).getPostInvoiceDetailId() == 1L)
				receipts.add(((OmPostInvoiceDetailClient) o).getOmPostInvoice().getNumQuittanceSubrogative());
		// Comparing the list's text also checks that detail 1 appears exactly once.
		assertEquals("[Q-0001]", receipts.toString());
	}
}
