/*
 * Builds a parenthesized subquery of BusinessAccountId values, one per account via GROUP BY,
 * having any unpaid past-due OM_Invoice with OrderId other than 1, with no day range.
 */
package com.belrorex.plugin.invoice.recovery.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryAccountOverdueAll implements ISqlSubQuery{

	private String getSql(boolean reloadRecord, String recordKey) {
		String sql = null;
		sql = " (SELECT oi.BusinessAccountId ";
		sql += " FROM OM_Invoice oi ";
		sql += " WHERE oi.DueDate < NOW() AND oi.AllPaid = FALSE AND oi.OrderId != 1 ";
		if (reloadRecord)
			sql += " AND oi.BusinessAccountId=" + recordKey;
		sql += " GROUP BY oi.BusinessAccountId) ";
		return sql;
	}

	@Override
	public String getSubQueryValue(boolean reloadRecord, String recordKey, Object... params) {
		// Unlike the ranged subqueries, this ignores params and always returns the SQL.
		return getSql(reloadRecord, recordKey);
	}
}
