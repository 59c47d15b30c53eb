/*
 * Checks that closeAll goes on closing the later resources after one throws, and passes over a
 * null entry.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;

public class InterfacesOperationsTest {

	@Test
	public void closeAllGoesOnAfterAFailureAndSkipsNulls() {
		// A one-element array lets the anonymous class set the flag; it stays false unless
		// closeAll reached the last resource.
		final boolean[] closed = { false };
		Closeable failing = new Closeable() {
			public void close() throws IOException {
				throw new IOException("locked");
			}
		};
		Closeable last = new Closeable() {
			public void close() {
				closed[0] = true;
			}
		};
		InterfacesOperations.closeAll(new Closeable[] { failing, null, last });
		assertTrue(closed[0]);
	}
}
