/*
 * Plugs ParcSearcherPart into the generic SQL searcher view, creating a fresh searcher on each
 * getSearcher call.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.crm.customer.search.ParcSearcherPart;

public class ParcView extends SqlSearcherGenerikView{
	
	public static final String ID = ParcView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new ParcSearcherPart();
	}
}
