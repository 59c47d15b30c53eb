/*
 * Supplies the generic SQL searcher view with a ProductSiteSearcherPart, building a new searcher
 * each time getSearcher is called.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.ProductSiteSearcherPart;

public class ProductSiteSearchView extends SqlSearcherGenerikView {

	public static final String ID = ProductSiteSearchView.class.getCanonicalName();

	protected ISqlSearcher getSearcher() {
		return new ProductSiteSearcherPart();
	}
}
