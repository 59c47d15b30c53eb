package com.belrorex.common.sql;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

/**
 * Runs the query of a searcher: its where conditions, fetched paths and sorts are given one by one,
 * then the records are read page by page. SqlFactoryResolver is the generic one over a record class.
 */
public interface ISqlFactory {

	List<SqlQueryCondition> getHQLQueryConditions();

	String getDaoClassToQueryCanonicalName();

	String getDaoClientCanonicalName();

	String getDaoShortName();

	@SuppressWarnings("rawtypes")
	Class getDaoClassToQuery();

	/** Whether the record passes the current conditions. */
	boolean isInterresting(IClient daoClient);

	int getTotalRecords();

	List<Object> getRecords(int firstRecord, int numRecords, ClientTag clientTag);

	/** The record of the key read again, with its fetched paths, or null when it fails the conditions. */
	IClient reloadRecordWithFetch(String recordKey, ClientTag clientTag);

	void removeAllWhereConditions();

	void addWhereCondition(SqlQueryCondition condition);

	void clearWhereConditionControls();

	void addFetchObject(String daoCanonicalFieldName);

	void addSortField(String daoCanonicalFieldName, boolean asc);

	void removeAllSorts();

	SqlQuerySavableBean getSqlSavable();

	void setSqlSavable(SqlQuerySavableBean savedRequest);
}
