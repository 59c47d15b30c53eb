package com.belrorex.utils;

/**
 * Class tests.
 */
public class ClassUtils {

	private ClassUtils() {
	}

	/**
	 * True when o is an instance of at least one of the classes; false for null.
	 */
	public static boolean isInstanceOf(Object o, Class<?>... classes) {
		for (Class<?> c : classes) {
			if (c.isInstance(o)) {
				return true;
			}
		}
		return false;
	}
}
