/*
 * Binds the generic SQL searcher view to a customer search part.
 */
package com.belrorex.plugin.invoice.recovery.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.invoice.recovery.search.CustomersSearchPart;

public class CustomersView extends SqlSearcherGenerikView {
	
	public static final String ID = CustomersView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher() {
		// A new search part is created on each call.
		return new CustomersSearchPart();
	}
	
}
