/*
 * Checks that init maps a stored value back to its status, and that a missing evaluation maps to
 * NEW.
 */
package com.belrorex.enumeration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FianetStatusTest {

	@Test
	public void storedValueGivesItsStatus() {
		assertEquals(FianetStatus.OK_90, FianetStatus.NEW.init(FianetStatus.OK_90.getValue()));
	}

	@Test
	public void noEvaluationIsNew() {
		// The cast picks String.valueOf(Object), which turns null into the text "null"; init must
		// read that as NEW.
		assertEquals(FianetStatus.NEW, FianetStatus.NEW.init(String.valueOf((Integer) null)));
	}
}
