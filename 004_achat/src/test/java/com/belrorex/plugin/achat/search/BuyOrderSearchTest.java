/*
 * Builds the SQL query that BuyOrderSearch describes, by adding each of its where conditions to a
 * SqlFactoryResolver on its DAO class, then reads every matching record and checks which buy order
 * ids come back.
 */
package com.belrorex.plugin.achat.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: buy order 1 is the default one, buy order 2 is sent to its supplier. */
public class BuyOrderSearchTest {

	@Test
	public void theResumeListsTheBuyOrdersNotDeliveredButNotTheDefaultOne() {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		BuyOrderSearch searcher = new BuyOrderSearch();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Long> ids = new ArrayList<Long>();
		// Asking for records 0 to getTotalRecords() fetches the whole result as one page, so the
		// id check cannot miss a row that a smaller page would leave out.
		for (Object record : query.getRecords(0, query.getTotalRecords(), tag))
			ids.add(((OmBuyOrderClient) record).getBuyOrderId());

		assertTrue(ids.contains(2L));
		assertFalse(ids.contains(1L));
	}
}
