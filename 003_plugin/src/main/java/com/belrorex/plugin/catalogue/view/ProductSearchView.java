/*
 * Search view that offers two SQL searchers, the site-level product searcher first and the plain
 * product searcher second.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.ProductSearcherPart;
import com.belrorex.plugin.catalogue.search.ProductSiteSearcherPart;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchView extends SqlSearcherGenerikView {

	public static final String ID=ProductSearchView.class.getCanonicalName();
	
	@Override
	protected List<ISqlSearcher> getSearchers() {
		// Builds a new list with new searcher instances on each call, and returns them in the
		// order they are added.
		List<ISqlSearcher> searchers=new ArrayList<ISqlSearcher>();
		searchers.add(new ProductSiteSearcherPart());
		searchers.add(new ProductSearcherPart());
		return searchers;
	}

	

}
