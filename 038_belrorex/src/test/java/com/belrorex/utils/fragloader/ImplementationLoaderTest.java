/*
 * Checks that newInstance creates the class named after the type plus Impl, and that it throws a
 * runtime exception when there is none.
 */
package com.belrorex.utils.fragloader;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ImplementationLoaderTest {

	public abstract static class Sample {
	}

	public static class SampleImpl extends Sample {
	}

	@Test
	public void loadsTheImplNamedAfterTheType() {
		assertTrue(ImplementationLoader.newInstance(Sample.class) instanceof SampleImpl);
	}

	@Test(expected = RuntimeException.class)
	public void aMissingImplIsAnError() {
		ImplementationLoader.newInstance(ImplementationLoaderTest.class);
	}
}
