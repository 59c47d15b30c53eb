/*
 * Search view for drtf lists. getSearcher hands the generic SQL searcher view a new
 * DrtfListSearcherPart on each call.
 */
package com.belrorex.plugin.tools.mktdrtf.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.tools.mktdrtf.search.DrtfListSearcherPart;

public class DrtfListView extends SqlSearcherGenerikView {

	public static final String ID = DrtfListView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new DrtfListSearcherPart();
	}

}
