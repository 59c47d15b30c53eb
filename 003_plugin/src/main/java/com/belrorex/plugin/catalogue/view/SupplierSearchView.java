/*
 * Supplies the generic SQL search view with a SupplierSearcherPart through getSearcher, making a
 * new instance on each call; ID is the canonical class name.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.catalogue.search.SupplierSearcherPart;

public class SupplierSearchView extends SqlSearcherGenerikView{

	public static final String ID = SupplierSearchView.class.getCanonicalName();
	
	@Override
	protected ISqlSearcher getSearcher() {
		return new SupplierSearcherPart();
	}

}
