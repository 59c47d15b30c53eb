/*
 * Search view whose only specific part is the searcher it hands to the generic SQL search view.
 */
package com.belrorex.plugin.tools.params.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.tools.params.search.LuOrderStatutSearcherPart;

public class OrderStatutSearchView extends SqlSearcherGenerikView {

	public static final String ID = OrderStatutSearchView.class.getCanonicalName();

	protected ISqlSearcher getSearcher () {
		// A new searcher is built each time the base view asks for one.
		return new LuOrderStatutSearcherPart ();
	};
}
