/*
 * Search view that plugs an InvoiceSearcherPart into the generic SQL searcher view, building a new
 * searcher on each getSearcher call.
 */
package com.belrorex.plugin.invoice.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.invoice.search.InvoiceSearcherPart;

public class InvoiceSearchView extends SqlSearcherGenerikView {

	public static final String ID = InvoiceSearchView.class.getCanonicalName();
	
	public InvoiceSearchView() {
		super();
	}
		
	@Override
	protected ISqlSearcher getSearcher() {
		return new InvoiceSearcherPart();
	}

}
