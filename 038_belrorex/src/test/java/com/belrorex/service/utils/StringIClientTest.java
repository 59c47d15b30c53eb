/*
 * Checks that StringIClient turns its key string of field:value pairs into properties readable by
 * field name.
 */
package com.belrorex.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringIClientTest {

	@Test
	public void keyPairsBecomeProperties() {
		StringIClient client = new StringIClient("applicationId:5\u00a3SignedIn:true", "session");
		assertEquals("5", client.getProperty("applicationId"));
		assertEquals("true", client.getProperty("SignedIn"));
		// A field absent from the key string gives null, not an empty value.
		assertNull(client.getProperty("daoKey"));
	}
}
