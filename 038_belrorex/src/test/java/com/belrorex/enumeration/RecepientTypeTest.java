package com.belrorex.enumeration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RecepientTypeTest {

	@Test
	public void teamIsThreeAndLabelsMapBack() {
		assertEquals(RECEPIENT_TYPE.TEAM, RECEPIENT_TYPE.getRECEPIENT_TYPE(Integer.valueOf(3)));
		assertEquals(RECEPIENT_TYPE.OWNER, RECEPIENT_TYPE.getRECEPIENT_TYPE(RECEPIENT_TYPE.OWNER.getLabel()));
	}

	@Test
	public void unknownManagerLevelIsNull() {
		assertNull(RECEPIENT_MANAGER_IDENTIFIERS.getRECEPIENT_MANAGER_IDENTIFIERS(Long.valueOf(42)));
	}
}
