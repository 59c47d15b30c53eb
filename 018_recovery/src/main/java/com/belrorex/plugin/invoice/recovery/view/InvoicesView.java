/*
 * Binds the generic SQL searcher view to an invoice search part.
 */
package com.belrorex.plugin.invoice.recovery.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.invoice.recovery.search.InvoicesSearchPart;

public class InvoicesView extends SqlSearcherGenerikView {
	
	/**
	 * Derived from the class name, so renaming the class changes it.
	 */
	public static final String ID = InvoicesView.class.getCanonicalName();

	@Override
	protected ISqlSearcher getSearcher() {
		return new InvoicesSearchPart();
	}
	
}
