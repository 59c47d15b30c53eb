/*
 * Shows buy order search results: SqlSearcherGenerikView runs the search, and this subclass only
 * supplies a fresh BuyOrderSearcherPart from getSearcher.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.achat.search.BuyOrderSearcherPart;

public class BuyOrderSearchView extends SqlSearcherGenerikView {

	public static final String ID = BuyOrderSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new BuyOrderSearcherPart();
	}
}
