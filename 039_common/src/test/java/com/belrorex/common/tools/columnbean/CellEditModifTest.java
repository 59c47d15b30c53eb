package com.belrorex.common.tools.columnbean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CellEditModifTest {

	@Test
	public void editedTextTakesThePropertyType() {
		assertEquals(Double.valueOf(12.5), CellEditModif.convert("12,5", double.class));
		assertEquals(Long.valueOf(0), CellEditModif.convert(" ", Long.class));
		assertEquals("abc", CellEditModif.convert("abc", String.class));
	}
}
