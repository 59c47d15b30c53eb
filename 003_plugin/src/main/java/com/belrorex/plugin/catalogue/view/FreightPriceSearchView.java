/*
 * Supplies the generic SQL searcher view with a FreightPriceSearcherPart, building a new searcher
 * each time getSearcher is called.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.FreightPriceSearcherPart;

public class FreightPriceSearchView extends SqlSearcherGenerikView {

	public static final String ID = FreightPriceSearchView.class.getCanonicalName();

	protected ISqlSearcher getSearcher() {
		return new FreightPriceSearcherPart();
	}
}
