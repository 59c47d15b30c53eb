package com.belrorex.common.tools.table;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

/**
 * The records of a TableViewerBelrorex, read again sorted on a column, and which saved records
 * concern it.
 */
public interface ITableInput<T> {

	ClientTag getClientTag();

	/** The records read last. */
	List<T> getInput();

	int size();

	/** True when the table shows this record. */
	boolean isObjectStoredInTable(IClient client);

	/** True when a saved record may belong to the table. */
	boolean isValideCandidate(IClient client);

	/** True when records of the class (canonical name) may belong to the table. */
	boolean isValideCandidate(String className);

	/** Reads the records, sorted on colName (dir SWT.UP / SWT.DOWN) when given. */
	List<T> update(Integer dir, String colName);

	/** The first record, null when none. */
	default T getFirstElement() {
		List<T> list = getInput();
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
