package com.belrorex.plugin.crm.event.views;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.crm.event.search.CommentSearcherPart;

/**
 * View to search and show comments.
 */
public class CommentSearchView extends SqlSearcherGenerikView {
	/**
	 * Viewid of this view.
	 */
	public static final String ID = CommentSearchView.class.getCanonicalName();

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.common.sql.SqlSearcherGenerikView#getSearcher()
	 */
	protected ISqlSearcher getSearcher() {
		// Each call builds a new CommentSearcherPart, so no searcher state is shared between calls
		// to getSearcher.
		return new CommentSearcherPart();
	}

}
