/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): a failed operation on an item (file not found, no such item).
 */
package com.moyosoft.connector.com;

public class ComponentObjectModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ComponentObjectModelException(String message) {
		super(message);
	}
}
