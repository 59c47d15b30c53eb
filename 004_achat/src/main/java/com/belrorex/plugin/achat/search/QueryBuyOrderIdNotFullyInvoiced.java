/*
 * Supplies a SQL subquery in parentheses that lists buy order ids still having uninvoiced
 * quantity. The subquery is built once in the constructor and returned only when the caller's
 * first extra argument is true.
 */
package com.belrorex.plugin.achat.search;

import com.belrorex.common.sql.ISqlSubQuery;

public class QueryBuyOrderIdNotFullyInvoiced implements ISqlSubQuery {

	/**
	 * Starts empty because the constructor appends to it.
	 */
	private String  sql1="";
	private String  sql2 ;
		
	public QueryBuyOrderIdNotFullyInvoiced (){
	    // Selects orders with a status id of at least 10 that have at least one line where the
	    // quantity ordered exceeds the quantity invoiced by the supplier, skipping order 1. GROUP
	    // BY keeps each id only once.
	    this.sql1 += "( SELECT   bod.BuyOrderId                                         ";
        this.sql1 += "  FROM     OM_BuyOrder bo                                         ";
        this.sql1 += "  JOIN     OM_BuyOrderDetail bod ON bod.BuyOrderId=bo.BuyOrderId  ";
        this.sql1 += "  WHERE    bo.CurrentBuyStatutId>=10                              ";
        this.sql1 += "  AND bod.QuantityOrdered > bod.QuantitySupplierInvoiced          ";
        this.sql1 += "  AND bod.BuyOrderId<>1                                           ";
        this.sql1 += "  GROUP BY bod.BuyOrderId                                        )";
	}
		
	@Override
	public String getSubQueryValue(boolean reloadRecord, String recordId, Object... objects) {
		// reloadRecord and recordId are not used. For example, objects = {true} returns the
		// subquery, while {false} or a null array returns null.
		if ((objects==null)||(objects[0]==null)||(!(boolean)objects[0])) return null;
		else return sql1 ;
	}

}
