/*
 * Shows deposit searches in the generic SQL search view, which gets its searcher by calling
 * getSearcher; each call builds a new DepositSearchPart.
 */
package com.belrorex.plugin.finance.reglement.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.finance.reglement.search.deposit.DepositSearchPart;

public class DepositView extends SqlSearcherGenerikView {
	public static final String ID = DepositView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher() {
		return new DepositSearchPart();
	}


}
