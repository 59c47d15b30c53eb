/*
 * Runs the order search with all its conditions, collects the id of every matching order, and
 * checks that seeded main order 2 is listed and main order 1 is not. Each assertion's message is
 * the full id list, so a failure shows what came back.
 */
package com.belrorex.plugin.finance.reglement.search.order;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: main order 2 is past the accepted status, main order 1 is not. */
public class OrderSearchPartTest {

	@Test
	public void onlyMainOrdersFromTheAcceptedStatusOnAreListed() {
		OrderSearchPart searcher = new OrderSearchPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Long> ids = new ArrayList<Long>();
		for (Object o : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			ids.add(((OmOrderClient) o).getOrderId());
		assertTrue(ids.toString(), ids.contains(2L));
		assertTrue(ids.toString(), !ids.contains(1L));
	}
}
