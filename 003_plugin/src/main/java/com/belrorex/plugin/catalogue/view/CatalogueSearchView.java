/*
 * Supplies the generic SQL searcher view with a ProductSearcherPart, building a new searcher each
 * time getSearcher is called.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.ProductSearcherPart;

public class CatalogueSearchView extends SqlSearcherGenerikView {

	public static final String ID = CatalogueSearchView.class.getCanonicalName();

	protected ISqlSearcher getSearcher() {
		return new ProductSearcherPart();
	}
}
