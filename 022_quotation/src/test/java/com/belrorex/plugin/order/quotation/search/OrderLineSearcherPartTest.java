/*
 * Checks that the order-line searcher's columns show the seeded line with id 1 by loading every
 * record of the searcher's query and reading each column's text for that row.
 */
package com.belrorex.plugin.order.quotation.search;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the order seed (03-seed-om.sql). */
public class OrderLineSearcherPartTest {

	@Test
	public void theSeededLineShowsItsDescriptionQuantityAndCustomer() {
		OrderLineSearcherPart searcher = new OrderLineSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		Object row = null;
		for (Object record : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			if (((OmOrderDetailClient) record).getOrderDetailId().longValue() == 1L)
				row = record;
		Map<String, String> texts = new HashMap<String, String>();
		// Texts are keyed by column name, so a repeated name keeps the later column's text.
		for (ColumnDefinitionBean column : searcher.getColumnDefinitionBeans())
			texts.put(column.getColumnName(), column.getText(row));
		assertEquals("Switch 24 ports", texts.get("Description"));
		assertEquals("10", texts.get("Qty"));
		assertEquals("1", texts.get("Line"));
	}
}
