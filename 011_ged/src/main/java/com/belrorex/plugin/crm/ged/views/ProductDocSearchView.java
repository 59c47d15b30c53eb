/*
 * Binds the generic SQL search view to product documents by returning a ProductDocSearcherPart
 * from getSearcher.
 */
package com.belrorex.plugin.crm.ged.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.crm.ged.search.ProductDocSearcherPart;

public class ProductDocSearchView extends SqlSearcherGenerikView {

	public static final String	ID	= ProductDocSearchView.class.getCanonicalName ();


	@Override
	protected ISqlSearcher getSearcher () {
		// A new searcher instance is built on each call.
		return new ProductDocSearcherPart ();
	}


}
