/*
 * Plugs customer search into the generic SQL searcher view, handing it a new CustomerSearcherPart
 * each time getSearcher is called.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.crm.customer.search.CustomerSearcherPart;

public class CustomerSearchView extends SqlSearcherGenerikView{
	
	public static final String ID = CustomerSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new CustomerSearcherPart();
	}
	
}
