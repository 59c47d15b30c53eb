package com.belrorex.service.exception;

/**
 * A record or a list could not be read from the back-end.
 */
public class FetchException extends Exception {

	private static final long serialVersionUID = 1L;

	public FetchException(String message) {
		super(message);
	}

	public FetchException(String message, Throwable cause) {
		super(message, cause);
	}

	public FetchException(Throwable cause) {
		super(cause);
	}
}
