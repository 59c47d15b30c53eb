package com.belrorex.service.metier.exception;

/**
 * The record cannot be deleted while other records refer to it.
 */
public class RecordLinkedException_Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public RecordLinkedException_Exception(String message) {
		super(message);
	}

	public RecordLinkedException_Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
