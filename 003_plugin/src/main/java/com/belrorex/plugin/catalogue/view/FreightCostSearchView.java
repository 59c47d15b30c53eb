/*
 * Supplies the generic SQL searcher view with a FreightCostSearcherPart, building a new searcher
 * each time getSearcher is called.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.FreightCostSearcherPart;

public class FreightCostSearchView extends SqlSearcherGenerikView {

	public static final String ID = FreightCostSearchView.class.getCanonicalName();

	protected ISqlSearcher getSearcher() {
		return new FreightCostSearcherPart();
	}
}
