/*
 * Search view whose getSearcher gives the generic SQL search view a new
 * ValidationPatternSearcherPart on every call; ID is the canonical class name.
 */
package com.belrorex.plugin.tools.workflowmanager.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.tools.workflowmanager.search.ValidationPatternSearcherPart;

public class ValidationPatternSearchView extends SqlSearcherGenerikView
{
	public static final String ID = ValidationPatternSearchView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher()
	{
		return new ValidationPatternSearcherPart();

	}

}
