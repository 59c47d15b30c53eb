/*
 * Supplies the generic SQL searcher view with its search parts (deposits, payments and
 * CbSearchPart), building a new list of new instances on each call to getSearchers.
 */
package com.belrorex.plugin.finance.reglement.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.finance.reglement.search.cb.CbSearchPart;
import com.belrorex.plugin.finance.reglement.search.deposit.DepositSearchPart;
import com.belrorex.plugin.finance.reglement.search.payment.PaymentSearchPart;

import java.util.ArrayList;
import java.util.List;

public class TelecollectView extends SqlSearcherGenerikView {
	
	/**
	 * The view identifier is the fully qualified class name,
	 * com.belrorex.plugin.finance.reglement.views.TelecollectView.
	 */
	public static final String ID = TelecollectView.class.getCanonicalName();

	@Override
	protected List<ISqlSearcher> getSearchers() {
		List<ISqlSearcher> searchers = new ArrayList<ISqlSearcher>();
		
		// The searchers are added in a fixed order (deposit, payment, then CbSearchPart), and the
		// returned list keeps that order for the base view.
		searchers.add(new DepositSearchPart());
		searchers.add(new PaymentSearchPart());
		searchers.add(new CbSearchPart());
		return searchers;
	}

}
