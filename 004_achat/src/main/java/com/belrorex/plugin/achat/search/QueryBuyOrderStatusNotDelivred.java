/*
 * Holds a fixed SQL subquery, built once in the constructor, that lists the ids of buy orders not
 * in the delivered status and having at least one detail line, grouped so each id appears once.
 */
package com.belrorex.plugin.achat.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryBuyOrderStatusNotDelivred implements ISqlSubQuery {
	
	private String sql = ""; 
	private String sql_OLD; 

	public QueryBuyOrderStatusNotDelivred(){
		this.sql += "( SELECT   bod.BuyOrderId                                         "; 
		this.sql += "  FROM     OM_BuyOrder bo                                         "; 
		this.sql += "  JOIN     OM_BuyOrderDetail bod ON bod.BuyOrderId=bo.BuyOrderId  "; 
		this.sql += "  WHERE    bo.CurrentBuyStatutId != 20\t\t\t\t\t\t\t "; // 20 : delivered status
		this.sql += "  AND bod.BuyOrderId<>1                                           "; 
		this.sql += "  GROUP BY bod.BuyOrderId                                        )"; 
	}
	
	@Override
	public String getSubQueryValue(boolean reloadRecord, String recordKey, Object... params) {
		String retVal = null;
		// Returns the SQL only when params[0] is Boolean true; a null array, a null first element
		// or false gives null.
		if(params!=null && params[0]!=null && (Boolean)params[0]){
			retVal = this.sql;
		}
		return retVal;
	}

	
}
