package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.PricingRuleSearcherPart;

public class PricingSearchView extends SqlSearcherGenerikView {

	public static final String ID = PricingSearchView.class.getCanonicalName();

	/**
	 * Pricing rule search goes through PricingRuleSearcherPart, and a new one is built per call.
	 */
	protected ISqlSearcher getSearcher() {
		return new PricingRuleSearcherPart();
	}
}
