/*
 * Plugs OpenQuotationsSearcherPart into the generic SQL search view; getSearcher builds a new
 * searcher on every call, and ID is the canonical class name.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.order.quotation.search.OpenQuotationsSearcherPart;

public class OpenQuotationsSearchView extends SqlSearcherGenerikView {
	public static final String ID = OpenQuotationsSearchView.class.getCanonicalName();
	
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new OpenQuotationsSearcherPart();

	}
	

}
