/*
 * Plugs contact search into the generic SQL searcher view; getSearcher builds a new
 * ContactSearcherPart on every call, so no searcher state is kept here.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.crm.customer.search.ContactSearcherPart;

public class ContactSearchView extends SqlSearcherGenerikView{
	
	public static final String ID = ContactSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new ContactSearcherPart();
	}
}
