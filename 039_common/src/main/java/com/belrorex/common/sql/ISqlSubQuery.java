package com.belrorex.common.sql;

import com.belrorex.data.pool.ClientTag;

/**
 * Raw SQL that a condition puts in the query as it is: the sub-select of an INSQL condition, or the
 * whole clause of an SQL condition. params are the values of the condition's control; null means the
 * sub-query adds nothing.
 */
public interface ISqlSubQuery {

	String getSubQueryValue(boolean reloadRecord, String recordKey, Object... params);

	/** The tag the sub-query loads its records under, if it loads any. */
	default ClientTag getClientTag() {
		return null;
	}
}
