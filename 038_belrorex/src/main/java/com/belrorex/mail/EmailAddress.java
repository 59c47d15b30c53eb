package com.belrorex.mail;

import java.util.regex.Pattern;

/**
 * Syntax of an e-mail address: a local part of letters, digits and ._%+-, an @, then dot-separated
 * labels ending in a top-level domain of two letters or more.
 */
public final class EmailAddress {

	public static final Pattern VALID_PATTERN = Pattern.compile(
		"[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	private EmailAddress() {
	}

	/**
	 * True when the whole text is one address; false for null.
	 */
	public static boolean isValidSyntaxEmail(String email) {
		return email != null && VALID_PATTERN.matcher(email).matches();
	}
}
