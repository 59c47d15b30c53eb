/*
 * Checked exception with a message and an optional cause; FactoredCode.insertBundleLines catches
 * it when a bundle component has no local product and throws a FetchException with it as the
 * cause.
 */
package com.belrorex.service.metier.exception;

/**
 * No record matches the key asked for.
 */
public class RecordNotFoundException_Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public RecordNotFoundException_Exception(String message) {
		super(message);
	}

	public RecordNotFoundException_Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
