package com.belrorex.plugin.order.quotation.tool;

/**
 * Result of committing an editor part: invalid input, or valid with or without a new version of the order.
 */
public enum EDITOR_STATE {
	INVALID, VERSIONING, NOVERSIONING
}
