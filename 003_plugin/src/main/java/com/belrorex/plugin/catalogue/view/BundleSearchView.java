/*
 * Supplies the generic SQL searcher view with a BundleSearcherPart, building a new searcher each
 * time getSearcher is called.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.BundleSearcherPart;

public class BundleSearchView extends SqlSearcherGenerikView {

	public static final String ID = BundleSearchView.class.getCanonicalName();

	protected ISqlSearcher getSearcher() {
		return new BundleSearcherPart();
	}
}
