/*
 * Checks that the coupon searcher's column definitions turn the seeded coupon of id 1 into display
 * texts. It reads every record of the searcher's own query and keys each column's text by its
 * column name.
 */
package com.belrorex.plugin.marketing.coupon.search;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.market.MarketCouponClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the marketing seed (03-seed-market.sql). */
public class CouponSearcherPartTest {

	@Test
	public void theSeededCouponRowShowsItsCostCenterAndPricingTypeNames() {
		CouponSearcherPart searcher = new CouponSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		// Stays null when no record has coupon id 1. When several records match, the last one read
		// is kept.
		Object row = null;
		for (Object record : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			if (((MarketCouponClient) record).getCouponId().longValue() == 1L)
				row = record;
		// If two columns share a name, the later column's text replaces the earlier one.
		Map<String, String> texts = new HashMap<String, String>();
		for (ColumnDefinitionBean column : searcher.getColumnDefinitionBeans())
			texts.put(column.getColumnName(), column.getText(row));
		assertEquals("SPRING10", texts.get("Name"));
		assertEquals("Marketing", texts.get("CostCenter"));
		assertEquals("Amount", texts.get("PricingType"));
	}
}
