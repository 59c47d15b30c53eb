/*
 * Supplies the generic SQL searcher view with a BasicTreeSearcherPart, building a new searcher
 * each time getSearcher is called.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.BasicTreeSearcherPart;

public class BasicTreeSearchView extends SqlSearcherGenerikView {

	public static final String ID = BasicTreeSearchView.class.getCanonicalName();   

	@Override
	protected ISqlSearcher getSearcher() {
		return new BasicTreeSearcherPart();
	}
	
}
