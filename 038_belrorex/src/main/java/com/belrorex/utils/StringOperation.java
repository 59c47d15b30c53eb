package com.belrorex.utils;

import java.text.Normalizer;

/**
 * Text operations for names that go into web paths.
 */
public class StringOperation {

	private StringOperation() {
	}

	/**
	 * Removes the accents: "Équipé" gives "Equipe". Ligatures are spelt out ("œ" gives "oe") and
	 * everything else is kept.
	 */
	public static String sansAccent(String text) {
		if (text == null) {
			return "";
		}
		String ligatures = text.replace("\u0153", "oe").replace("\u0152", "OE").replace("\u00e6", "ae")
				.replace("\u00c6", "AE").replace("\u00df", "ss");
		return Normalizer.normalize(ligatures, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
