package com.belrorex.common.swt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RightsCellEditorTest {

	@Test
	public void entryIndexIsTheRightBits() {
		assertEquals("r-x", RightsCellEditor.labels()[5]);
		assertEquals("rw-", RightsCellEditor.labels()[6]);
	}
}
