/*
 * Checks that looking up a manager identifier with a value no constant holds, 42, gives null and
 * does not throw.
 */
package com.belrorex.enumeration;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RecepientTypeTest {

	@Test
	public void unknownManagerLevelIsNull() {
		assertNull(RECEPIENT_MANAGER_IDENTIFIERS.getRECEPIENT_MANAGER_IDENTIFIERS(Long.valueOf(42)));
	}
}
