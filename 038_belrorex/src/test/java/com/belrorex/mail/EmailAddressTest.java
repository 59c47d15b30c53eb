/*
 * Checks the syntax test on e-mail addresses. A plus sign in the local part and a multi-level
 * domain pass. Null fails, as do a domain with no dot and a space in the local part.
 */
package com.belrorex.mail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailAddressTest {

	@Test
	public void acceptsAnAddress() {
		assertTrue(EmailAddress.isValidSyntaxEmail("jean.dupont+crm@mail.example.fr"));
	}

	@Test
	public void refusesNullAndBrokenAddresses() {
		assertFalse(EmailAddress.isValidSyntaxEmail(null));
		assertFalse(EmailAddress.isValidSyntaxEmail("jean.dupont@example"));
		assertFalse(EmailAddress.isValidSyntaxEmail("jean dupont@example.fr"));
	}
}
