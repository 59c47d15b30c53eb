/*
 * Plugs ParcImmoSearcherPart into the generic SQL searcher view, creating a new instance each time
 * getSearcher is called.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.crm.customer.search.ParcImmoSearcherPart;

public class ParcImmoSearchView extends SqlSearcherGenerikView{
	
	public static final String ID = ParcImmoSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new ParcImmoSearcherPart();
	}
}
