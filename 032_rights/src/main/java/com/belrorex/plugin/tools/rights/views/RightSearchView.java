/*
 * Generic SQL search view configured by RightSearcherPart. Each getSearcher call returns a new
 * instance, so the cached conditions and columns belong to that instance.
 */
package com.belrorex.plugin.tools.rights.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.tools.rights.search.RightSearcherPart;

public class RightSearchView extends SqlSearcherGenerikView {
	public static final String ID = RightSearchView.class.getCanonicalName();

	protected ISqlSearcher getSearcher() {
		return new RightSearcherPart();
	}

}
