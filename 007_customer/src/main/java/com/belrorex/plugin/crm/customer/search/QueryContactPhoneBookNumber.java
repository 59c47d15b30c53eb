/*
 * Builds an SQL subquery text that selects ContactId from CUST_PhoneBook rows whose PhoneNumber
 * contains the given value.
 */
package com.belrorex.plugin.crm.customer.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryContactPhoneBookNumber implements ISqlSubQuery {

    private String getSql(boolean reloadRecord, String recordKey, String param) {
        String sql = " SELECT vdp_p.ContactId ";

        sql += " FROM   CUST_PhoneBook vdp_p ";

        // quotes are doubled so the value cannot leave the string literal
        sql += " WHERE  vdp_p.PhoneNumber LIKE '%" + param.replace("'", "''") + "%'";

        // With reloadRecord set, the result is narrowed to the contact whose ContactId equals
        // recordKey.
        if (reloadRecord) {
            sql += " AND vdp_p.ContactId='" + recordKey.replace("'", "''") + "'";
        }

        return sql;
    }

    @Override
    public String getSubQueryValue(boolean reloadRecord, String recordKey, Object... params) {
        // Only params[0] is read; null params or a null first element give null instead of SQL.
        if (params != null) {
            if (params[0] != null) {
                return getSql(reloadRecord, recordKey, params[0].toString());
            }
        }
        return null;
    }
}
