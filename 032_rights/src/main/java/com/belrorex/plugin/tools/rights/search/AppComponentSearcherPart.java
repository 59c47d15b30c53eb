/*
 * Defines a search over component records held by LuAppComponentClient, with text conditions
 * matching exactly on id and name and a two-column result tree with matching columns. Conditions
 * are rebuilt on request, while columns are built once and then cached through the init flag. A
 * caller needs one getQueryConditions(true) call before any false call, or it receives null.
 */
package com.belrorex.plugin.tools.rights.search;

import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.main.treetools.TreeColumnDefinitionBean;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AppComponentSearcherPart implements ISqlSearcher
{
	
	@Override
	public List<BelrorexAllowedAction> getGenerikActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {

		return null;
	}

	@Override
	public String getSearcherId() {
		return AppComponentSearcherPart.class.getCanonicalName();
	}

	@Override
	public String getTitle() {

		return "Components";
	}

	@Override
	public int getSearchFieldsPerLine() {

		return 1;
	}
	
	/**
	 * Stays null until getQueryConditions is called with renewed set to true.
	 */
	private List<SqlQueryCondition>conditions;
	/**
	 * True until the first getTreeColumnDefinitionBeans call builds the columns; afterwards that
	 * same list is returned.
	 */
	private boolean init = true;
	private List<TreeColumnDefinitionBean> columns;
	private boolean initFetch = true;
	private List<String> fetchs;

	@Override
	public String getDaoClassToQueryCanonicalName ()
	{
		return LuAppComponentClient.class.getCanonicalName();
	}
	
	@Override
	public List<SqlQueryCondition> getQueryConditions(boolean renewed)
	{
		// When true, a fresh list replaces the stored one. When false, the list from the last
		// renewal is returned unchanged, or null if no renewal has happened yet.
		if (renewed)
		{
			conditions = new ArrayList<SqlQueryCondition>();
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "appComponentId", "Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "name", "Name"));

		}
		return conditions;
	}

	@Override
	public List<TreeColumnDefinitionBean> getTreeColumnDefinitionBeans ()
	{
		if (init)
		{
			columns  = new ArrayList<TreeColumnDefinitionBean>();
			columns = new ArrayList<TreeColumnDefinitionBean>();
			columns.add(new TreeColumnDefinitionBean(LuAppComponentClient.class, 16384, StringUtil.upFirstChar("appComponentId"), "ComponentId", -1, null, null, null));
			columns.add(new TreeColumnDefinitionBean(LuAppComponentClient.class, 16384, StringUtil.upFirstChar("name"), "Name", -1, null, null, null));
			// Clearing the flag stops later calls from rebuilding the list.
			init=false;
		}
		return columns;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}


	@Override
	public boolean isRestricted() {
	
		return false;
	}
}
