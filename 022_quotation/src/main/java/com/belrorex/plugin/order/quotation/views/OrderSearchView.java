/*
 * Plugs OrderSearcherPart into the generic SQL search view and builds a new searcher on each
 * getSearcher call; ID equals the canonical class name.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.order.quotation.search.OrderSearcherPart;

public class OrderSearchView extends SqlSearcherGenerikView {
	
	public static final String ID = OrderSearchView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher() {
		return new OrderSearcherPart();
	}
	
}
