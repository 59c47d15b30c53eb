package com.belrorex.enumeration;

/**
 * Operators of the search conditions. EQ to LIKE compare a field with a value; START is a LIKE on
 * the beginning; IN takes a list of values; ISNULL takes no value; NEPROP compares two fields of
 * the row; SQL and INSQL take a raw SQL text; AND and OR join two conditions.
 */
public enum QueryConditionOperator {
	EQ,
	NE,
	GT,
	GE,
	LT,
	LE,
	LIKE,
	START,
	IN,
	INSQL,
	ISNULL,
	NEPROP,
	SQL,
	AND,
	OR
}
