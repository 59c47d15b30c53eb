/*
 * Checks that sansAccent strips accents in both cases and writes the oe ligature as two letters.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringOperationTest {

	@Test
	public void sansAccentRemovesAccentsAndSpellsLigatures() {
		assertEquals("Equipe Noel coeur", StringOperation.sansAccent("\u00c9quip\u00e9 No\u00ebl c\u0153ur"));
	}
}
