package com.belrorex.common.navTable;

import java.util.List;

/**
 * The records of a NavTableViewer, read page by page.
 */
public interface INavTableInput<T> {

	/** Reads the page: maxRecord records from firstRecord, sorted on colName (dir SWT.UP / SWT.DOWN) when given. */
	List<T> update(int firstRecord, int maxRecord, Integer dir, String colName);

	int getTotalRecord();

	/** The page read last. */
	List<T> getInput();

	/** The key of the newest record, to tell new records from known ones. */
	long loadLastRecordId();
}
