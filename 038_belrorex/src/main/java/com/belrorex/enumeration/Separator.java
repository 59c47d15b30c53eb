package com.belrorex.enumeration;

/**
 * The separators of the texts that pack several fields or values in one string (keys, events,
 * lists). Callers split on the name as a regular expression, so none is a regex metacharacter.
 */
public enum Separator {
	/** Between two field:value pairs: "EVENTTYPE:PHONESTATUS\u00a3EXTENSION:201". */
	BETWEEN_FIELDS("\u00a3"),
	/** Between a field and its value. */
	BETWEEN_FIELD_VALUE(":"),
	/** Between the values of a list or of a composite key. */
	BETWEEN_VALUES(",");

	private final String sepName;

	private Separator(String sepName) {
		this.sepName = sepName;
	}

	public String getSepName() {
		return sepName;
	}
}
