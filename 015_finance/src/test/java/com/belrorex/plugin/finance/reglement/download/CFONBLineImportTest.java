/*
 * Builds 120-character blank records with only the 14-character amount field filled, and checks
 * the signed amount CFONBLineImport reads from it.
 */
package com.belrorex.plugin.finance.reglement.download;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CFONBLineImportTest {

	/** A record whose amount field (offsets 90 to 104) holds the given 14 characters. */
	private static String record(String amount) {
		char[] line = new char[120];
		Arrays.fill(line, ' ');
		// Exactly 14 characters are copied from offset 90, so an amount string shorter than 14
		// throws.
		amount.getChars(0, 14, line, 90);
		return new String(line);
	}

	@Test
	public void theLastAmountCharacterGivesTheSignAndTheLastDigit() {
		// The last character K yields a minus sign and digit 2, and B yields digit 2 with no sign.
		assertEquals("-00000000012342", new CFONBLineImport(record("0000000001234K")).getAmount());
		assertEquals("00000000012342", new CFONBLineImport(record("0000000001234B")).getAmount());
	}
}
