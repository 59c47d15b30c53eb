/*
 * Checks the catalogue factory singleton against the seeded catalogue. It covers product searches
 * run from HQL strings (whole list, count and page), spec sub-queries, the live stock recompute,
 * pricing-rule choice and overlap, and the dates of new and permanent rules. Every call shares one
 * generic client tag. Search results are turned into id lists by the first helper, so an expected
 * order compares as a plain list. Two tests write to seeded rows through the test store: the
 * subscription test puts its row back in a finally block, and the stock test leaves the recomputed
 * value in place.
 */
package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.ProductHQLRequest;

import stubs.backend.Store;

/** Runs against the MariaDB of bin/db.sh with the catalogue seed (03-seed-cat.sql). */
public class CatFactoryTest {

	/**
	 * One generic client tag, passed to every factory call here that takes a tag.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	/**
	 * Maps each returned product row to its local product id in result order, so a search compares
	 * by ids and their order at once; an empty result gives an empty list.
	 */
	private static List<Long> ids(List<CatProductLocalClient> products) {
		List<Long> ids = new ArrayList<Long>();
		for (CatProductLocalClient p : products)
			ids.add(p.getProductLocalId());
		return ids;
	}

	/**
	 * Builds the expected id list in argument order, matching the list shape the other helper
	 * returns.
	 */
	private static List<Long> ids(Long... ids) {
		List<Long> list = new ArrayList<Long>();
		for (Long id : ids)
			list.add(id);
		return list;
	}

	@Test
	public void aMenuSearchRunsAsSqlInTheOrderAsked() {
		// The same generated HQL runs three ways: the full search gives products 4 then 2, the
		// count agrees with that size of 2, and the page call with 1 and 5 returns only product 2,
		// the second row of the full result.
		String hql = new ProductHQLRequest(null, null, 0, 4, true, false, false, false, 0, 0, "sellPrice", true, true, false).getHQL();
		assertEquals(ids(4L, 2L), ids(CatFactory.getInstance().searchProducts(hql, tag)));
		assertEquals(2, CatFactory.getInstance().countProducts(hql));
		assertEquals(ids(2L), ids(CatFactory.getInstance().searchProductsPage(hql, 1, 5, tag)));
	}

	@Test
	public void theMenuMacroTakesTheMenusUnderIt() {
		// $$APPTREE=3 is a macro the factory expands before the query runs; the test expects it to
		// take in the menus under menu 3, and the ids come back in the ORDER BY order, cost over
		// sell price descending, then name.
		String hql = "SELECT distinct prodLoc FROM CatProductLocal as prodLoc JOIN FETCH prodLoc.catProduct as prod"
				+ " JOIN FETCH prod.catBasicTree as basicTree JOIN basicTree.catTreeMaps as treeMaps"
				+ " JOIN treeMaps.catAppTree as appTree JOIN FETCH prod.catManufacturer as manufa JOIN FETCH prod.catTax"
				+ " WHERE prodLoc.cost >= 0 AND ( $$APPTREE=3) AND prod.name like '%r%' ORDER BY (prodLoc.cost / prodLoc.sellPrice) DESC, prod.name ASC";
		assertEquals(ids(3L, 2L, 4L), ids(CatFactory.getInstance().searchProducts(hql, tag)));
	}

	/** Fetches written "left join fetch", as a caller writes them, run; a bare JOIN FETCH still keeps a product without the record. */
	@Test
	public void fetchJoinsKeepTheProductsWithoutTheFetchedRecord() {
		// Every product with a cost above zero comes back, by rising sell price: 5, 2, 4, 3.
		String hql = "SELECT distinct prodLoc FROM CatProductLocal as prodLoc left join fetch prodLoc.catProduct as prod"
				+ " left join fetch prod.luSubscriptionPeriod as prodSub WHERE prodLoc.cost > 0 ORDER BY prodLoc.sellPrice ASC";
		assertEquals(ids(5L, 2L, 4L, 3L), ids(CatFactory.getInstance().searchProducts(hql, tag)));
		// Clears product 4's subscription period, so the generated menu search, which fetches that
		// record, must still return product 4 beside product 2.
		Store.get().execute("UPDATE CAT_Product SET LuSubscriptionPeriodId = NULL WHERE ProductId = ?", 4L);
		try {
			String menu = new ProductHQLRequest(null, null, 0, 4, true, false, false, false, 0, 0, "sellPrice", true, true, false).getHQL();
			assertEquals(ids(4L, 2L), ids(CatFactory.getInstance().searchProducts(menu, tag)));
		} finally {
			// Puts period 1 back on product 4 even when the assertion fails, because the other
			// tests read the seeded row.
			Store.get().execute("UPDATE CAT_Product SET LuSubscriptionPeriodId = ? WHERE ProductId = ?", 1L, 4L);
		}
	}

	@Test
	public void specSubQueriesKeepTheProductsWithTheValue() {
		// A text spec search narrows the result to product 3 alone, and a combo spec search
		// narrows it to product 4 alone.
		ProductHQLRequest text = new ProductHQLRequest(0, 5, 0, false, false);
		text.addTextSearch(3, "ppm");
		assertEquals(ids(3L), ids(CatFactory.getInstance().searchProducts(text.getHQL(), tag)));
		ProductHQLRequest combo = new ProductHQLRequest(2, 0, 0, false, false);
		combo.addComboSearch(2);
		assertEquals(ids(4L), ids(CatFactory.getInstance().searchProducts(combo.getHQL(), tag)));
	}

	@Test
	public void liveStockIsTheSumOfTheSellableStockLines() {
		// Zeroes the stored quantity first, so the assertion can pass only if the recompute writes
		// the sum, 25 for product 4.
		Store.get().execute("UPDATE CAT_Product SET QuantityAvail = 0 WHERE ProductId = 4");
		CatFactory.getInstance().computeCatProductStockLiveUpdated(4L, false);
		assertEquals(25, ((Number) Store.get().rows("SELECT QuantityAvail FROM CAT_Product WHERE ProductId = 4").get(0)
				.get("QuantityAvail")).intValue());
	}

	@Test
	public void theBasicTreeRuleWinsOverTheDefaultRule() {
		// With the same first argument 1, the second argument 4 picks rule 2 and the second
		// argument 3 falls back to rule 1, the default.
		assertEquals(Long.valueOf(2), CatFactory.getInstance().choosePricingRule(1, 4, tag).getPricingRuleId());
		assertEquals(Long.valueOf(1), CatFactory.getInstance().choosePricingRule(1, 3, tag).getPricingRuleId());
	}

	/** PricingRuleGui compares the dates of the rule it edits: a new rule and the permanent ones run from always to always. */
	@Test
	public void newAndPermanentRulesRunFromCreationToTheEndOfTime() throws Exception {
		CatPricingRuleClient rule = CatFactory.getInstance().createVolatileCatPricingRuleClient();
		assertEquals(Convertion.creationBelrorex(), rule.getStartDate());
		assertEquals(Convertion.endOfTime(), rule.getEndDate());
		CatPricingRuleClient permanent = CatFactory.getInstance().loadCatPricingRule(1L, tag);
		// The loaded rule's dates are compared by millisecond value, so they need only match in
		// time and not in Date class.
		assertEquals(Convertion.creationBelrorex().getTime(), permanent.getStartDate().getTime());
		assertEquals(Convertion.endOfTime().getTime(), permanent.getEndDate().getTime());
	}

	@Test
	public void onlyAnotherPermanentRuleOverlapsAPermanentOne() {
		// The same search finds rule 2 as overlapping when the last argument is 0 and finds
		// nothing when it is 2.
		assertEquals(Long.valueOf(2), CatFactory.getInstance()
				.checkCatPricingRuleExist(1L, 5L, 1L, 1, null, null, true, 0, tag).getPricingRuleId());
		assertNull(CatFactory.getInstance().checkCatPricingRuleExist(1L, 5L, 1L, 1, null, null, true, 2, tag));
	}
}
