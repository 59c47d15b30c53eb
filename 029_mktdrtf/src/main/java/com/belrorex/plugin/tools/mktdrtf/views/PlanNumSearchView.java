/*
 * Search view backed by PlanNumSearcherPart. getSearcher gives the generic SQL searcher view a new
 * instance on each call, and ID is the class's canonical name.
 */
package com.belrorex.plugin.tools.mktdrtf.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.tools.mktdrtf.search.PlanNumSearcherPart;

public class PlanNumSearchView extends SqlSearcherGenerikView {

	public static final String ID = PlanNumSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new PlanNumSearcherPart();
	}

}
