/*
 * Sends the PhoneStatus singleton one phone status event for the user's own extension, with
 * LINEPEERSTATUS null, and checks that isLogin goes from true to false.
 */
package com.belrorex.plugin.telecom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PhoneStatusTest {

	@BeforeClass
	public static void signIn() {
		System.setProperty("belrorex.user", "admin");
	}

	@Test
	public void lineWithoutPeerIsLoggedOut() {
		PhoneStatus status = PhoneStatus.getInstance();
		// The exchange stand-in starts every extension free and registered.
		assertTrue(status.isLogin());
		// The event is KEY:value pairs separated by the U+00A3 character, and it targets the
		// extension from getUserExt.
		status.statusReceived("EVENTTYPE:PHONESTATUS\u00a3EXTENSION:" + status.getUserExt()
				+ "\u00a3LINEPEERSTATUS:null\u00a3PHONELINESTATUS:1\u00a3PAUSE:false");
		assertFalse(status.isLogin());
	}
}
