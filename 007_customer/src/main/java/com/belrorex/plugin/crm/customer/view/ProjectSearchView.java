/*
 * Plugs project search into the generic SQL searcher view, supplying a new ProjectSearcherPart
 * each time getSearcher is called.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.crm.customer.search.ProjectSearcherPart;

public class ProjectSearchView extends SqlSearcherGenerikView{
	
	public static final String ID = ProjectSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new ProjectSearcherPart();
	}
}
