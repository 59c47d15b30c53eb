/*
 * Checks the HQL that ProductHQLRequest builds. Texts under three characters are refused, and so
 * is an assisted request with neither manufacturer nor menu. Typed text is escaped, and menu,
 * stock and sort criteria appear in the query.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProductHQLRequestTest {

	@Test(expected = IllegalArgumentException.class)
	public void aTextShorterThanThreeCharactersIsRefused() {
		new ProductHQLRequest("ab", "", 0, 0, true, false, false, false, 0, 0, "name", false, true, true);
	}

	@Test(expected = IllegalArgumentException.class)
	public void aSpecTextShorterThanThreeCharactersIsRefused() {
		new ProductHQLRequest(0, 5, 0, false, false).addTextSearch(3, "ab");
	}

	@Test
	public void typedTextIsEscaped() {
		String hql = new ProductHQLRequest("l'arbre 50%", "", -1, -1, false, false, false, false, 0, 0, "name", false, false, false).getHQL();
		// The quote is doubled and the percent sign gets a backslash, so the typed text stays
		// inside the literal and matches literally; the outer percent signs make it a contains
		// search.
		assertTrue(hql.contains("prod.name like '%l''arbre 50\\%%'"));
	}

	@Test
	public void menuAndStockCriteriaCanBeReadBackFromTheText() {
		String hql = new ProductHQLRequest(0, 42, 0, true, false).getHQL();
		// Reads the token after the tree id comparison, so the menu id, 42 here, must appear there
		// as a plain literal.
		assertEquals("42", hql.split("appTree\\.appTreeId = ")[1].split("\\s+")[0]);
		assertTrue(hql.contains("prod.quantityAvail <> 0"));
	}

	@Test
	public void theMenuIsJoinedOnlyWhenSearched() {
		// With a menu id of zero, the menu mapping must not be joined.
		assertFalse(new ProductHQLRequest(7, 0, 0, false, false).getHQL().contains("treeMaps"));
	}

	@Test
	public void sortsOnTheMappedColumn() {
		String hql = new ProductHQLRequest("", "", 0, 0, false, false, false, false, 0, 0, "sellPrice", true, false, false).getHQL();
		// The sort key sellPrice maps to the local product column, and true gives descending
		// order.
		assertTrue(hql.contains("ORDER BY prodLoc.sellPrice DESC"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anAssistedRequestNeedsAManufacturerOrAMenu() {
		new ProductHQLRequest(0, 0, 0, true, true);
	}
}
