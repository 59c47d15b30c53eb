/*
 * Checks how SiretSiren classifies an identifier once blanks are removed: Luhn-valid nine or
 * fourteen digits, a failed checksum or a bad length, and letters.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SiretSirenTest {

	@Test
	public void nineDigitsPassingLuhnAreASiren() {
		SiretSiren s = new SiretSiren("732 829 320");
		assertEquals("SIREN", s.getType());
		assertEquals("732829320", s.getSiretsiren());
	}

	@Test
	public void fourteenDigitsPassingLuhnAreASiret() {
		assertEquals("SIRET", new SiretSiren("73282932000074").getType());
	}

	@Test
	public void aFailedChecksumIsAWrongNumber() {
		assertEquals("WRONG_NUMBER", new SiretSiren("73282932000075").getType());
		assertEquals("WRONG_NUMBER", new SiretSiren("7328293").getType());
	}

	@Test
	public void lettersAreNotANumber() {
		assertEquals("NOT_A_NUMBER", new SiretSiren("DE123456789").getType());
	}

	@Test
	public void siretSyntaxIgnoresBlanksAndRefusesASiren() {
		assertTrue(SiretSiren.isSiretSyntaxValide("732 829 320 00074"));
		assertFalse(SiretSiren.isSiretSyntaxValide("732829320"));
		assertFalse(SiretSiren.isSiretSyntaxValide(null));
	}

	@Test
	public void laPosteSiretsUseADigitSumMultipleOfFive() {
		// Digit sum 45, a multiple of five, but Luhn sum 48, so only the special rule accepts it.
		assertTrue(SiretSiren.isSiretSyntaxValide("35600000049837"));
		// Digit sum 26 but Luhn sum 30: Luhn acceptance must still hold for this prefix.
		assertTrue(SiretSiren.isSiretSyntaxValide("35600000000048"));
	}
}
