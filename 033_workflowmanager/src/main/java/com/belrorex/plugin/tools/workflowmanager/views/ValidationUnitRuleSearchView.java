/*
 * Search view whose getSearcher gives the generic SQL search view a new
 * ValidationUnitRuleSearcherPart on every call; ID is the canonical class name.
 */
package com.belrorex.plugin.tools.workflowmanager.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.tools.workflowmanager.search.ValidationUnitRuleSearcherPart;

public class ValidationUnitRuleSearchView extends SqlSearcherGenerikView
{
	public static final String ID = ValidationUnitRuleSearchView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher()
	{
		return new ValidationUnitRuleSearcherPart();

	}

}
