package com.belrorex.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search parameters kept in the order they were put, handed to the factories as two parallel
 * lists: the keys and, at the same positions, their values.
 */
public class HashMapToLists<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public List<K> getListKey() {
		List<K> keys = new ArrayList<K>();
		for (Map.Entry<K, V> e : entrySet()) {
			keys.add(e.getKey());
		}
		return keys;
	}

	public List<V> getListValue() {
		List<V> values = new ArrayList<V>();
		for (Map.Entry<K, V> e : entrySet()) {
			values.add(e.getValue());
		}
		return values;
	}
}
