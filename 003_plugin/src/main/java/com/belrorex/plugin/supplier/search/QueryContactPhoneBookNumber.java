/*
 * Builds the sub-query SQL that returns phone book contact ids whose PhoneNumber contains the
 * searched text.
 */
package com.belrorex.plugin.supplier.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryContactPhoneBookNumber implements ISqlSubQuery {

	private String getSql(boolean reloadRecord,String recordKey, String param) {

		String sql ="";

		sql+=" SELECT vdp_p.ContactId ";
		sql+=" FROM   CUST_PhoneBook vdp_p ";

		sql+=" WHERE  vdp_p.PhoneNumber LIKE '%";

		// quotes are doubled so the value cannot leave the string literal
		sql+=param.replace("'", "''");
		sql+="%'";

		// When reloadRecord is set, the result is narrowed to the single contact id given as
		// recordKey.
		if (reloadRecord){
			sql+=" AND vdp_p.ContactId="+recordKey;
		}
		return sql;
	}
	
	@Override
	public String getSubQueryValue(boolean reloadRecord,String recordKey,
			Object... params) {
		// Returns null when no value or a null first value is given; only params[0] is used,
		// converted with toString.
		if (params != null && params.length > 0 && params[0] != null){
			return getSql(reloadRecord, recordKey, params[0].toString());
		}
		 
		return null;
	}
}
