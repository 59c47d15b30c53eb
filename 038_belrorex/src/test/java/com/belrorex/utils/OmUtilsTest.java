/*
 * Checks getDocRef: the first order id, or the order id when that is null, then a dash and the
 * version.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OmUtilsTest {

	@Test
	public void docRefIsFirstOrderIdDashVersion() {
		assertEquals("1042-3", OmUtils.getDocRef(1050L, 1042L, 3L));
	}

	@Test
	public void docRefOfAFirstVersionUsesTheOrderId() {
		assertEquals("1050-1", OmUtils.getDocRef(1050L, null, 1L));
	}
}
