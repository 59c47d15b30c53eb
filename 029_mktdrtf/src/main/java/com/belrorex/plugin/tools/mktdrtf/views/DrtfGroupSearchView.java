/*
 * Search view for drtf groups. The generic SQL searcher view obtains its searcher from
 * getSearcher, which builds a new DrtfGroupSearcherPart on each call.
 */
package com.belrorex.plugin.tools.mktdrtf.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.tools.mktdrtf.search.DrtfGroupSearcherPart;

public class DrtfGroupSearchView extends SqlSearcherGenerikView
{

	public static final String ID = DrtfGroupSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher()
	{
		return new DrtfGroupSearcherPart();
	}

}
