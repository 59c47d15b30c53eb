/*
 * Shows supplier carrier search results: SqlSearcherGenerikView performs the search, and
 * getSearcher supplies a new CatSupplierCarrierSearcherPart each time.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.achat.search.CatSupplierCarrierSearcherPart;

public class SupplierCarrier extends SqlSearcherGenerikView {

	public static final String ID = SupplierCarrier.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new CatSupplierCarrierSearcherPart();
	}
}
