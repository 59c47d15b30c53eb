package com.belrorex.common.sql;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * The widgets of one or more searchers: their filters, the results and the paging.
 */
public interface ISqlSearcherGui {

	void createPartControl(Composite parent);

	/** Empties the filters of every searcher. */
	void clearSearchFields();

	/** Runs the search of the searcher shown again, from its first page. */
	void resetSelectedNavTotalRecords();

	/** The results of the searcher shown. */
	ISelectionProvider getSelectionProvider();
}
