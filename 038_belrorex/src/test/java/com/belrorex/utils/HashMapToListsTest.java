package com.belrorex.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class HashMapToListsTest {

	@Test
	public void listsAreParallelAndInPutOrder() {
		HashMapToLists<String, Object> map = new HashMapToLists<String, Object>();
		map.put("txtSearch", "abc");
		map.put("dir", 1);
		map.put("colName", "name");
		assertEquals(Arrays.asList("txtSearch", "dir", "colName"), map.getListKey());
		assertEquals(Arrays.<Object>asList("abc", 1, "name"), map.getListValue());
	}
}
