/*
 * Specializes the generic SQL searcher view for cancellation searches by handing it a
 * CancellationSearchPart as its searcher.
 */
package com.belrorex.plugin.ccare.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.ccare.search.CancellationSearchPart;

import org.apache.log4j.Logger;

public class CancellationSearchView extends SqlSearcherGenerikView  {

	  private final Logger logger = Logger.getLogger(getClass().getCanonicalName());

	
	public final static String ID = CancellationSearchView.class.getCanonicalName();
	
	/**
	 * Returns a new searcher on every call; none is cached in the view.
	 */
	protected ISqlSearcher getSearcher() {
		return new CancellationSearchPart();
	}

	
	
}
