package com.belrorex.common.tools;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ViewerComparatorProviderTest {

	@Test
	public void missingValuesComeLastAndTextsIgnoreCase() {
		assertTrue(ViewerComparatorProvider.compareValues("b", null) < 0);
		assertTrue(ViewerComparatorProvider.compareValues("apple", "Banana") < 0);
		assertTrue(ViewerComparatorProvider.compareValues(10L, 9L) > 0);
	}
}
