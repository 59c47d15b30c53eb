package com.belrorex.service.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComparatorProviderTest {

	@Test
	public void missingValuesSortLast() {
		List<Long> values = Arrays.asList(null, 3L, 1L);
		Collections.sort(values, (a, b) -> ComparatorProvider.compareValues(a, b));
		assertEquals(Arrays.asList(1L, 3L, null), values);
	}
}
