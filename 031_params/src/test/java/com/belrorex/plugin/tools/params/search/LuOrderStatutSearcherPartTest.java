/*
 * Runs the order-status searcher's own query by adding its conditions to a SqlFactoryResolver and
 * reading every matching record. It then checks that the default status 1 is left out while status
 * 100 stays.
 */
package com.belrorex.plugin.tools.params.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: status 1 is the default "--" row, 100 is Canceled. */
public class LuOrderStatutSearcherPartTest {

	@Test
	public void theDefaultStatusIsLeftOutOfTheList() {
		LuOrderStatutSearcherPart searcher = new LuOrderStatutSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		// The conditions are added before getTotalRecords is called, so the total counts only the
		// rows the searcher keeps.
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Object> ids = new ArrayList<Object>();
		// Reads as many records as the total count, starting at offset 0, so every matching status
		// is collected.
		for (Object record : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			ids.add(((LuOrderStatutClient) record).getOrderStatutId().longValue());
		assertFalse(ids.contains(1L));
		assertTrue(ids.contains(100L));
	}
}
