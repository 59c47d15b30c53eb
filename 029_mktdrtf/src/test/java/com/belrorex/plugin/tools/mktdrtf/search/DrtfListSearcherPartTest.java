/*
 * Loads every record the DRTF list searcher's query returns and keeps the one with id "3001". It
 * then renders each column through its ColumnDefinitionBean and compares the texts, keyed by
 * column name, with the seeded phone, media, source and start values.
 */
package com.belrorex.plugin.tools.mktdrtf.search;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the marketing seed (03-seed-market.sql). */
public class DrtfListSearcherPartTest {

	@Test
	public void theSeededNumberShowsItsEventMediaSourceAndStart() {
		DrtfListSearcherPart searcher = new DrtfListSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		Object row = null;
		// Fetches from offset 0 up to the total count, so every row is scanned. If none has id
		// "3001", row stays null and each getText receives null.
		for (Object record : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			if ("3001".equals(((MarketMarcomDrtfClient) record).getMarcomDrtfId()))
				row = record;
		Map<String, String> texts = new HashMap<String, String>();
		// Keyed by column name, so if two columns share a name, the later column's text wins.
		for (ColumnDefinitionBean column : searcher.getColumnDefinitionBeans())
			texts.put(column.getColumnName(), column.getText(row));
		assertEquals("0491000002", texts.get("Phone"));
		assertEquals("Web", texts.get("Media"));
		assertEquals("Price comparator", texts.get("Source"));
		assertEquals("01/03/2024", texts.get("Start"));
	}
}
