package com.belrorex.enumeration;

/**
 * What a table column shows in its group (footer) row: nothing, or the sum of its values.
 */
public enum GroupOperationType {
	NOOP,
	SUM
}
