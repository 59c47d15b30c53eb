package com.belrorex.common.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class FieldValidationTest {

	@Test
	public void emailNeedsNameAtDomainDotSuffix() {
		assertTrue(FieldValidation.isEmail("jean.dupont@exemple.fr"));
		assertFalse(FieldValidation.isEmail("jean.dupont@exemple"));
	}

	@Test
	public void phoneIsDigitsWithSeparatorsIgnored() {
		assertTrue(FieldValidation.isPhoneNumber("+33 1.23-45 67 89"));
		assertFalse(FieldValidation.isPhoneNumber("01 23 AB"));
	}

	@Test
	public void blankPhoneFieldIsAccepted() {
		assertTrue(FieldValidation.validatePhoneNumberField(" "));
	}

	@Test
	public void numberTakesCommaAndRefusesBlank() {
		assertEquals(Double.valueOf(12.5), FieldValidation.toNumber(" 12,5 "));
		assertNull(FieldValidation.toNumber(" "));
	}

	@Test
	public void emptyListIsNotFilled() {
		assertFalse(FieldValidation.isFilled(Collections.emptyList()));
	}
}
