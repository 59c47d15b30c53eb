package com.belrorex.utils;

/**
 * Classifies a French company number, blanks ignored: a SIREN has 9 digits, a SIRET 14 (the
 * SIREN followed by a 5-digit establishment number), both with a Luhn check digit. The SIRETs of
 * La Poste (SIREN 356000000) are checked instead by a digit sum that is a multiple of 5.
 * getType gives "SIREN", "SIRET", "WRONG_NUMBER" (digits failing the length or checksum) or
 * "NOT_A_NUMBER" (anything else than digits, such as a foreign registration number).
 */
public class SiretSiren {

	public static final String SIREN = "SIREN";
	public static final String SIRET = "SIRET";
	public static final String WRONG_NUMBER = "WRONG_NUMBER";
	public static final String NOT_A_NUMBER = "NOT_A_NUMBER";

	private static final String LA_POSTE_SIREN = "356000000";

	private final String siretsiren;
	private final String type;

	public SiretSiren(String number) {
		siretsiren = number == null ? "" : number.replaceAll("\\s", "");
		if (!siretsiren.matches("\\d+")) {
			type = NOT_A_NUMBER;
		} else if (siretsiren.length() == 9 && luhn(siretsiren)) {
			type = SIREN;
		} else if (isSiretSyntaxValide(siretsiren)) {
			type = SIRET;
		} else {
			type = WRONG_NUMBER;
		}
	}

	/** The number with its blanks removed. */
	public String getSiretsiren() {
		return siretsiren;
	}

	public String getType() {
		return type;
	}

	/**
	 * True for 14 digits (blanks ignored) that pass the SIRET checksum.
	 */
	public static boolean isSiretSyntaxValide(String siret) {
		if (siret == null) {
			return false;
		}
		String s = siret.replaceAll("\\s", "");
		if (!s.matches("\\d{14}")) {
			return false;
		}
		if (s.startsWith(LA_POSTE_SIREN) && !s.equals(LA_POSTE_SIREN + "00048")) {
			int sum = 0;
			for (char c : s.toCharArray()) {
				sum += c - '0';
			}
			return sum % 5 == 0;
		}
		return luhn(s);
	}

	/**
	 * Luhn: from the right, every second digit is doubled (9 taken off above 9); the total must be
	 * a multiple of 10.
	 */
	static boolean luhn(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
