/*
 * Builds a parenthesized subquery of BusinessAccountId values, one per account via GROUP BY,
 * having an unpaid invoice at RemindLevel 2; unlike level 0 it has no due-date condition.
 */
package com.belrorex.plugin.invoice.recovery.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryAccountReminder2 implements ISqlSubQuery{


	private String getSql(boolean reloadRecord, String recordKey) {
		String sql = null;
		sql = " (SELECT oi.BusinessAccountId ";
		sql += " FROM OM_Invoice oi ";
		sql += " WHERE oi.RemindLevel = 2 AND oi.AllPaid = false";
		if (reloadRecord)
			sql += " AND oi.BusinessAccountId=" + recordKey;
		sql += " GROUP BY oi.BusinessAccountId) ";
		return sql;
	}

	@Override
	public String getSubQueryValue(boolean reloadRecord, String recordKey, Object... params) {
		// Returns the SQL only when params[0] is Boolean true; a false or null flag yields null.
		if (params != null && params[0] != null && ((Boolean) params[0])){
			return getSql(reloadRecord, recordKey);
		}else
			return null;
	}
}
