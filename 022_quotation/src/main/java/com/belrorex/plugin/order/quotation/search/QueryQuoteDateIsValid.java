package com.belrorex.plugin.order.quotation.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryQuoteDateIsValid implements ISqlSubQuery {

	public QueryQuoteDateIsValid() {
	}

	/**
	 * Builds the sub-query selecting the quotes whose validity date is still ahead,
	 * optionally restricted to a single quote.
	 * 
	 * @param update whether to restrict the sub-query to the given key
	 * @param key the quote id used when restricting
	 * @return the SQL sub-query
	 */
	private String getSql(boolean update, String key) {
		String subQuery = null;
		subQuery = "(SELECT QuoteId  " +
				"FROM   OM_Quote  " +
				"WHERE QuoteValidDate > CURDATE()";
		if (update) {
			// A null key yields QuoteId=NULL, which matches no row.
			subQuery += " AND QuoteId=" + toSqlLiteral(key);
		}
		subQuery += ")";
		return subQuery;
	}

	/**
	 * Renders the given value as a quoted SQL string literal.
	 * 
	 * @param value the value to render
	 * @return the quoted literal, or NULL when the value is null
	 */
	private static String toSqlLiteral(String value) {
		if (value == null) {
			return "NULL";
		}
		// Backslashes and single quotes are doubled, so O'Brien becomes 'O''Brien'.
		return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
	}

	@Override
	public String getSubQueryValue(boolean update, String key, Object... params) {
		String returnSubQheryThen = null;
		// Returns null unless params[0] is Boolean.TRUE. A non-Boolean first argument throws
		// ClassCastException.
		if (params != null && params.length > 0) {
			if (params[0] != null) {
				if ((Boolean) params[0]) {
					returnSubQheryThen = getSql(update, key);
				}
			}
		}
		return returnSubQheryThen;
	}
}
