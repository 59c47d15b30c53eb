/*
 * Shows buy order detail search results: SqlSearcherGenerikView drives the search, and this
 * subclass only supplies a new BuyOrderDetailSearcherPart each time getSearcher is called.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.achat.search.BuyOrderDetailSearcherPart;

public class BuyOrderDetailSearchView extends SqlSearcherGenerikView {

	public static final String ID = BuyOrderDetailSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new BuyOrderDetailSearcherPart();
	}
}
