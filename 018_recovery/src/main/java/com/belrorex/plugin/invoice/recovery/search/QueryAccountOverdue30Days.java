/*
 * Builds a parenthesized subquery of BusinessAccountId values, one per account, having an unpaid
 * OM_Invoice with OrderId other than 1 that is 16 to 30 days overdue; e.g. due 20 days ago gives
 * DATEDIFF 20.
 */
package com.belrorex.plugin.invoice.recovery.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryAccountOverdue30Days implements ISqlSubQuery{


	private String getSql(boolean reloadRecord, String recordKey) {
		String sql = null;
		sql = " (SELECT oi.BusinessAccountId ";
		sql += " FROM OM_Invoice oi ";
		sql += " WHERE oi.DueDate < NOW() AND oi.AllPaid = FALSE AND oi.OrderId != 1 AND DATEDIFF(NOW(),oi.DueDate) >= 16 AND DATEDIFF(NOW(),oi.DueDate) <= 30 ";
		// With reloadRecord set, recordKey is appended so only that one account can be returned.
		if (reloadRecord)
			sql += " AND oi.BusinessAccountId=" + recordKey;
		sql += " GROUP BY oi.BusinessAccountId) ";
		return sql;
	}

	@Override
	public String getSubQueryValue(boolean reloadRecord, String recordKey, Object... params) {
		if (params != null && params[0] != null && ((Boolean) params[0])){
			return getSql(reloadRecord, recordKey);
		}else
			return null;
	}
}
