/*
 * Shows factoring searches in the generic SQL search view, which gets its searcher by calling
 * getSearcher; each call builds a new FactoringSearcherPart.
 */
package com.belrorex.plugin.finance.reglement.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.finance.reglement.search.factor.FactoringSearcherPart;

public class FactorView extends SqlSearcherGenerikView {
	public static final String ID = FactorView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher() {
		return new FactoringSearcherPart();
	}

}
