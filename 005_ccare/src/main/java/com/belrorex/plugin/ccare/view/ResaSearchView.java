/*
 * Specializes the generic SQL searcher view by handing it a ResaSearchPart as its searcher.
 */
package com.belrorex.plugin.ccare.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.ccare.search.ResaSearchPart;

import org.apache.log4j.Logger;

public class ResaSearchView extends SqlSearcherGenerikView  {

	  private final Logger logger = Logger.getLogger(getClass().getCanonicalName());

	 
	/**
	 * Derived from the canonical class name, so the ID tracks any rename or package move.
	 */
	public final static String ID = ResaSearchView.class.getCanonicalName();
	
	protected ISqlSearcher getSearcher() {
		return new ResaSearchPart();
	}

	
}
