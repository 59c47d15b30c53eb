package com.belrorex.common.sql;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;

import java.util.List;

import org.eclipse.swt.SWT;

/**
 * A search screen described by a plug-in: the record class queried, its filters, the columns of the
 * result table, and the actions on the results. SqlSearcherGenerikView, SqlSearcherGenerikDialog and
 * SqlSearcherGui show it.
 */
public interface ISqlSearcher {

	String getTitle();

	/** The id checked against the user's rights. */
	String getSearcherId();

	@SuppressWarnings("rawtypes")
	Class getDaoClassToQuery();

	int getSearchFieldsPerLine();

	List<SqlQueryCondition> getQueryConditions();

	/** The conditions; renewed asks for a fresh list where the searcher caches them. */
	default List<SqlQueryCondition> getQueryConditions(boolean renewed) {
		return getQueryConditions();
	}

	List<ColumnDefinitionBean> getColumnDefinitionBeans();

	/** Paths of the records read with each row. */
	List<String> getMoreFetchs();

	/** Indexes of the columns the results are first sorted on (-n-1: column n descending), or null. */
	List<Integer> getDefaultSortedColumns();

	boolean isRestricted();

	/** SWT.HORIZONTAL or SWT.VERTICAL (or SWT.UP: filters above): how the filters and the results are laid out. */
	default int getOriention() {
		return SWT.HORIZONTAL;
	}

	int[] getPreferedSashsSize();

	boolean loadDataWhenStarting();

	/** true: the viewer actions of the extension points are not added to the results. */
	boolean isActionsCollectForbidden();

	List<ViewerActionAbstract> getGenerikActions();

	List<ViewerActionAbstract> getMoreActions();

	List<SQLFilterAction> getFilterActions();

	IDnDOperations getDnDOperations();

	/** The query of the searcher, or null for the generic one over getDaoClassToQuery. */
	ISqlFactory getSqlFactoryResolver();

	/** The record tree shown instead of a table, or null. */
	default SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	/** The columns of each level of the record tree; null shows the table's columns on every level. */
	default List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}
}
