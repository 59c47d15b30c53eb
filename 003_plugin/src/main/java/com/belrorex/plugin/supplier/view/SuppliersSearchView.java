/*
 * Supplier search view: each call to getSearcher builds a new SuppliersSearchPart and hands it to
 * the generic SQL search base class.
 */
package com.belrorex.plugin.supplier.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.supplier.search.SuppliersSearchPart;

import org.apache.log4j.Logger;

public class SuppliersSearchView extends SqlSearcherGenerikView {

	private final Logger logger =  Logger.getLogger(this.getClass().getCanonicalName());
	public static final String ID = SuppliersSearchView.class.getCanonicalName();
	@Override
	protected ISqlSearcher getSearcher() {
		return new SuppliersSearchPart();
	}
}
