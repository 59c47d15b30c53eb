/*
 * Shows payment searches in the generic SQL search view, which gets its searcher by calling
 * getSearcher; each call builds a new PaymentSearchPart.
 */
package com.belrorex.plugin.finance.reglement.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.finance.reglement.search.payment.PaymentSearchPart;

public class PaymentView extends SqlSearcherGenerikView {
	public static final String ID = PaymentView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher() {
		return new PaymentSearchPart();
	}


}
