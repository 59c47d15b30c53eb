/*
 * Checks that isInstanceOf is true when the object matches any one of the classes. An Integer
 * matches Number though not String. A null object is false even against Object.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClassUtilsTest {

	@Test
	public void isInstanceOfAnyOfTheClasses() {
		assertTrue(ClassUtils.isInstanceOf(Integer.valueOf(1), String.class, Number.class));
		assertFalse(ClassUtils.isInstanceOf(null, Object.class));
	}
}
