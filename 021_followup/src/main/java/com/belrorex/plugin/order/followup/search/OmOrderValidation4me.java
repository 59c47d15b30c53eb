/*
 * Builds a parenthesised SQL sub select listing the ids of order validations that belong to the
 * current user, for use as a search filter. getSubQueryValue is the entry point. It calls getSql
 * only when its first parameter is true. getSql reads the user id and current team from
 * UserContextSGS on every call, so the text always reflects the user logged in at that moment. It
 * can also narrow the result to one record when reloading.
 */
package com.belrorex.plugin.order.followup.search;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.sql.ISqlSubQuery;

import org.apache.log4j.Logger;

public class OmOrderValidation4me implements ISqlSubQuery {

	private final Logger logger = Logger.getLogger(OmOrderValidation4me.class);

	// Sub query selecting the open validations linked to the current user or his team
	private String getSql(boolean reloadRecord, String recordKey) {
		// The text grows by one fragment per step, and each step makes a new String, so sql always
		// holds everything appended so far.
		String sql = "";
		try {
			sql = new StringBuilder(sql).append("( SELECT ov.OrderValidationId                                             ").toString();
			sql = new StringBuilder(sql).append("  FROM OM_OrderValidation ov                                              ").toString();
			sql = new StringBuilder(sql).append("  JOIN OM_Order o        ON ov.OrderId          = o.OrderId               ").toString();
			sql = new StringBuilder(sql).append("  JOIN CUST_Account a    ON a.AccountId         = o.BusinessAccountId     ").toString();
			sql = new StringBuilder(sql).append("  JOIN CUST_Event e      ON e.OrderValidationId = ov.OrderValidationId    ").toString();
			sql = new StringBuilder(sql).append("  JOIN LU_OrderStatut os ON os.OrderStatutId    = o.CurrentOrderStatutId  ").toString();
			// Both bounds are strict, so order status ids 100 and 400 themselves are excluded.
			sql = new StringBuilder(sql).append("  WHERE o.CurrentOrderStatutId>100 AND o.CurrentOrderStatutId<400         ").toString();
			// A validation matches if its rule blocks the order, even after the quote has expired.
			sql = new StringBuilder(sql).append("  AND (ov.BlockingRule=TRUE OR o.QuoteValidLimit>=NOW())                  ").toString();
			sql = new StringBuilder(sql).append("  AND (ov.Statut=0 OR ov.Statut=1)                                        ").toString();
			// The current user's id is matched in three places: account owner, salesman and event
			// owner. Any one match is enough.
			sql = new StringBuilder(sql).append("  AND (     a.CurrentOwnerId=").append(UserContextSGS.getInstance().getSystemUserId()).toString();
			sql = new StringBuilder(sql).append("         OR o.SalesManId=").append(UserContextSGS.getInstance().getSystemUserId()).toString();
			sql = new StringBuilder(sql).append("         OR e.OwnerId=").append(UserContextSGS.getInstance().getSystemUserId()).toString();
			// The team match uses the current team only. A user without a current team has no
			// team match.
			if (UserContextSGS.getInstance().getSystemUser().getCurrentTeam() != null)
				sql = new StringBuilder(sql).append("         OR e.TeamOwnerId=").append(UserContextSGS.getInstance().getSystemUser().getCurrentTeam().getTeamId()).toString();
			// This closing parenthesis comes after the optional team line, so the OR group stays
			// balanced whether or not the team clause was added.
			sql = new StringBuilder(sql).append("      )                                                                   ").toString();
			// On reload the query is narrowed to one validation id. For example, recordKey " 42 "
			// is trimmed and parsed, which gives "AND ov.OrderValidationId=42". A non-numeric key
			// throws inside the try block, so the method returns null.
			if (reloadRecord) {
				sql = new StringBuilder(sql).append(" AND ov.OrderValidationId=").append(Long.parseLong(recordKey.trim())).toString();
			}
			// The join on CUST_Event can give several rows for one validation, and grouping
			// collapses them into one id.
			sql = new StringBuilder(sql).append("  GROUP BY ov.OrderValidationId                                           ").toString();
			sql = new StringBuilder(sql).append(")                                                                         ").toString();
		} catch (Exception e) {
			// On any failure the error is logged and null is returned instead of the partly built text.
			logger.error(new StringBuilder("reloadRecord:").append(reloadRecord).append(" recordKey:").append(recordKey).toString(), e);
			sql = null;
		}
		return sql;
	}

	@Override
	public String getSubQueryValue(boolean reloadRecord, String recordKey, Object... params) {
		// Only a first parameter that is Boolean true produces SQL. A null params array, a null
		// first element or false all give null.
		if (params != null && params[0] != null) {
			if ((boolean) params[0]) {
				return getSql(reloadRecord, recordKey);
			}
		}
		return null;
	}

}
