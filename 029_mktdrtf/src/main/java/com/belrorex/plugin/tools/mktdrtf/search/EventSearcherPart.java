/*
 * Defines an SQL search panel over MarketMarcomEventClient records, titled "Event", with one
 * search field per line, orientation SWT.BOTTOM and no data loaded at start. The query conditions,
 * the result columns and the extra fetch list are each built on first request and then kept in
 * fields, so every later call returns the same list instance. The columns come from
 * DrtfCellBeanEditor rather than being declared here. Most of the remaining hooks return null or
 * false.
 */
package com.belrorex.plugin.tools.mktdrtf.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.tools.mktdrtf.tool.DrtfCellBeanEditor;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class EventSearcherPart implements ISqlSearcher {
	
	/**
	 * Cached condition list, null until the first call to getQueryConditions.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * Stays true until getColumnDefinitionBeans has asked the editor for its columns once. Because
	 * this is a flag rather than a null check, a null result from the editor would also be kept
	 * and returned on every later call.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;
	private IDnDOperations sampleDnd = new SampleDnD(null);
	/**
	 * Created empty on first use and then returned as the same instance, so anything a caller adds
	 * is seen by later callers.
	 */
	private List<String> moreFetchs;

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getOriention() {
		return SWT.BOTTOM;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@Override
	public String getTitle() {
		return "Event";
	}

	@Override
	public Class getDaoClassToQuery() {
		return MarketMarcomEventClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
    	// Built once. Phone and name match with LIKE on text controls, and the two dates use exact
    	// EQ through date chooser combos. The active-event control is an EQ on a button control,
    	// with true passed as its last argument. Field paths go through StringUtil.stackDaoFields.
    	if (conditions == null) {
    		conditions = new ArrayList<SqlQueryCondition>();
    		conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("publishedPhoneNumber"), "Phone"));
    		conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("eventDate"), "Event Date"));
    		conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("endDate"), "EndDate"));
    		conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("name"), "Name"));
    		conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("activeEvent"), "Active Event", true));
    	}
    	return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Fetches the shared event column definitions only on the first call, then returns the
		// cached list.
		if (init) {
			columns = DrtfCellBeanEditor.getEventDefinitionBeans();
        	init = false;
		}
        return columns;
	}

	@Override
	public String getSearcherId() {
		// Uses the canonical class name, so every instance reports the same id.
		return EventSearcherPart.class.getCanonicalName();
	}

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		// Created lazily and never filled here, so it is empty unless a caller adds to it.
		if (moreFetchs == null) {
			moreFetchs = new ArrayList<>();
		}
    	return moreFetchs;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		// Returns false, unlike PlanNumSearcherPart, which returns true.
		return false;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}
}
