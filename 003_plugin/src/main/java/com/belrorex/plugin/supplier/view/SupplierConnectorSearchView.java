/*
 * Search view whose only custom behaviour is its searcher: each call to getSearcher builds a new
 * SupplierConnectorSearchPart for the generic SQL search base class.
 */
package com.belrorex.plugin.supplier.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.supplier.search.SupplierConnectorSearchPart;

public class SupplierConnectorSearchView extends SqlSearcherGenerikView {

	public static final String ID = SupplierConnectorSearchView.class.getCanonicalName();
	@Override
	protected ISqlSearcher getSearcher() {
		return new SupplierConnectorSearchPart();
	}
}
