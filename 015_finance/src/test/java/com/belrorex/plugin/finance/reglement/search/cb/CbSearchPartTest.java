/*
 * Runs the card payment search with all its conditions, collects the id of every matching payment,
 * and checks that seeded card payment 3 is in the list and cheque payment 2 is not. Both checks
 * share one assertion whose message is the id list.
 */
package com.belrorex.plugin.finance.reglement.search.cb;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: payment 3 is a web card payment, payment 2 a cheque. */
public class CbSearchPartTest {

	@Test
	public void theCardPaymentsViewListsTheCardPaymentsOnly() {
		CbSearchPart searcher = new CbSearchPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Long> ids = new ArrayList<Long>();
		for (Object o : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			ids.add(((OmPaymentReceivedClient) o).getPaymentReceivedId());
		assertTrue(ids.toString(), ids.contains(3L) && !ids.contains(2L));
	}
}
