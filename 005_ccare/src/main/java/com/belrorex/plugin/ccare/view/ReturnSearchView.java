/*
 * Specializes the generic SQL searcher view for return searches by handing it a ReturnSearchPart
 * as its searcher.
 */
package com.belrorex.plugin.ccare.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.ccare.search.ReturnSearchPart;

import org.apache.log4j.Logger;

public class ReturnSearchView extends SqlSearcherGenerikView  {

	  private final Logger logger = Logger.getLogger(getClass().getCanonicalName());

	
	public final static String ID = ReturnSearchView.class.getCanonicalName();
	
	/**
	 * Each call creates a fresh ReturnSearchPart instead of reusing one.
	 */
	protected ISqlSearcher getSearcher() {
		return new ReturnSearchPart();
	}

	
}
