/*
 * Search view whose generic base runs through a new OrderLineSearcherPart each time getSearcher is
 * called; ID is the canonical class name.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.order.quotation.search.OrderLineSearcherPart;

public class OlineSearchView extends SqlSearcherGenerikView {
			public static final String ID = OlineSearchView.class.getCanonicalName();
			
			@Override
			protected ISqlSearcher getSearcher() {
				return new OrderLineSearcherPart();
			}

}
