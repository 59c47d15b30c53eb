/*
 * Checks that phone-number validation accepts a field holding only a space.
 */
package com.belrorex.common.swt;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FieldValidationTest {

	@Test
	public void blankPhoneFieldIsAccepted() {
		assertTrue(FieldValidation.validatePhoneNumberField(" "));
	}
}
