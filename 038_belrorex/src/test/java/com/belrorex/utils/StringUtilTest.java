/*
 * Checks StringUtil's helpers: capitalising and dot-joining field paths, field:value pairs, HTML
 * escaping, removing characters reserved in file names, escaping LIKE wildcards and recognising
 * digit-only numbers.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void upFirstCharChangesOnlyTheFirstCharacter() {
		// Only the very first character is raised; the segment after the dot keeps its lower case.
		assertEquals("LuEventType.name", StringUtil.upFirstChar("luEventType.name"));
	}

	@Test
	public void stackUFieldsCapitalisesEachFieldAndJoinsWithDots() {
		assertEquals("OmOrder.CustAccountBusiness.Name", StringUtil.stackUFields("omOrder", "custAccountBusiness", "name"));
	}

	@Test
	public void stackDaoFieldsKeepsTheFieldsAsTheyAre() {
		assertEquals("omOrder.currentStatut", StringUtil.stackDaoFields(new String[] { "omOrder", "currentStatut" }));
	}

	@Test
	public void stackFieldValueBuildsAFieldValuePair() {
		assertEquals("applicationId:42", StringUtil.stackFieldValue("applicationId", "42"));
	}

	@Test
	public void escapeHtmlEscapesMarkupAndQuotes() {
		assertEquals("A&amp;B &lt;b&gt; &quot;x&quot; l&#39;a", StringUtil.escapeHtml("A&B <b> \"x\" l'a"));
	}

	@Test
	public void stripReservedCharRemovesFileNameReservedCharacters() {
		// Reserved characters are removed, not replaced by blanks, so "ACME/ SA:" keeps single
		// spaces.
		assertEquals("ACME SA 2024", StringUtil.stripReservedChar("ACME/ SA: 2024?*"));
	}

	@Test
	public void inhibateWildCardsEscapesLikeWildcards() {
		assertEquals("50\\% off\\_x", StringUtil.inhibateWildCards("50% off_x"));
	}

	@Test
	public void isItaLongNumberAcceptsDigitsOnly() {
		// Surrounding blanks are accepted; inner blanks are not.
		assertTrue(StringUtil.isItaLongNumber(" 0612345678 "));
		assertFalse(StringUtil.isItaLongNumber("06 12 34"));
	}
}
