package com.belrorex.enumeration;

/**
 * The kind of change the back-end reports on a record: saved, deleted or unlocked.
 */
public enum DaoOperationType {
	DAOSAVE,
	DAODELETE,
	DAOUNLOCK
}
