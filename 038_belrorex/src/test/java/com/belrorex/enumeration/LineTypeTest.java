/*
 * Checks the mapping between line types and their numeric ids, and the per-type test methods.
 */
package com.belrorex.enumeration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LineTypeTest {

	@Test
	public void idsMapBothWays() {
		// Every constant must round-trip through its id, so no two types may share an id.
		for (LineType type : LineType.values()) {
			assertEquals(type, LineType.getType(type.getTypeId()));
		}
	}

	@Test
	public void testsMatchOnlyTheirOwnId() {
		long head = LineType.BUNDLEHEAD.getTypeId();
		assertTrue(LineType.isBUNDLEHEAD(head));
		assertFalse(LineType.isBUNDLECOMPO(head));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownIdIsRefused() {
		// 99 is an id that no type is expected to use, so getType must throw.
		LineType.getType(99);
	}
}
