/*
 * Supplies the generic SQL searcher view with a new StatsInputSearcherPart each time getSearcher
 * is called.
 */
package com.belrorex.plugin.tools.mktfeed.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.tools.mktfeed.searcher.StatsInputSearcherPart;

public class StatsInputView extends SqlSearcherGenerikView {
	
	public static final String ID = StatsInputView.class.getCanonicalName();
	
	public StatsInputView() {
		super();
	}
	

	@Override
	protected ISqlSearcher getSearcher() {
		return new StatsInputSearcherPart();
	}


}
