/*
 * Shows order searches in the generic SQL search view, which gets its searcher by calling
 * getSearcher; each call builds a new OrderSearchPart.
 */
package com.belrorex.plugin.finance.reglement.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.finance.reglement.search.order.OrderSearchPart;

public class OrderView extends SqlSearcherGenerikView {
	public static final String ID = OrderView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher() {
		return new OrderSearchPart();
	}

}
