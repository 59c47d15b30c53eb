/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): the outbox folder cannot be used.
 */
package com.moyosoft.connector.exception;

public class LibraryNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public LibraryNotFoundException(String message) {
		super(message);
	}
}
