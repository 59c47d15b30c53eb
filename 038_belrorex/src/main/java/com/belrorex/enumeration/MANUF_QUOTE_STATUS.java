package com.belrorex.enumeration;

/**
 * Status of a manufacturer quote; the quote stores the ordinal (0 in progress, 1 refused, then
 * validated and ordered).
 */
public enum MANUF_QUOTE_STATUS {
	IN_PROGRESS("In progress"),
	REFUSED("Refused"),
	VALIDATED("Validated"),
	ORDERED("Ordered");

	private final String statusName;

	private MANUF_QUOTE_STATUS(String statusName) {
		this.statusName = statusName;
	}

	public String getStatusName() {
		return statusName;
	}
}
