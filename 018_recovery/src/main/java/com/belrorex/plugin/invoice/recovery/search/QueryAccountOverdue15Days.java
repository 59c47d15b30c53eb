/*
 * Builds a parenthesized subquery of BusinessAccountId values, one per account via GROUP BY,
 * having an unpaid OM_Invoice with OrderId other than 1 that is 1 to 15 days overdue.
 */
package com.belrorex.plugin.invoice.recovery.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryAccountOverdue15Days implements ISqlSubQuery{


	private String getSql(boolean reloadRecord, String recordKey) {
		String sql = null;
		sql = " (SELECT oi.BusinessAccountId ";
		sql += " FROM OM_Invoice oi ";
		// DATEDIFF counts calendar days, so an invoice due earlier today passes DueDate < NOW()
		// but gives 0 and is left out.
		sql += " WHERE oi.DueDate < NOW() AND oi.AllPaid = FALSE AND oi.OrderId != 1 AND DATEDIFF(NOW(),oi.DueDate) >= 1 AND DATEDIFF(NOW(),oi.DueDate) <= 15 ";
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
