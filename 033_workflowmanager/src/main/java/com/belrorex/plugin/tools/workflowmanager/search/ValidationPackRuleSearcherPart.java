/*
 * Configures a searcher over OmValidationPackRuleClient records, listing the unit rules linked to
 * the pack chosen in an OmValidationPackClient viewer. The condition, column, filter and sort
 * lists are each built on the first call to their getter. Each is then kept in a field and the
 * same instance is returned on later calls, so changes a caller makes to it persist. Columns read
 * the unit rule's name and three further fields through the nested omValidationUnitRule path. The
 * remaining interface methods answer with fixed values or null.
 */
package com.belrorex.plugin.tools.workflowmanager.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmValidationPackClient;
import com.belrorex.data.om.OmValidationPackRuleClient;
import com.belrorex.data.om.OmValidationUnitRuleClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

@SuppressWarnings("unchecked")
public class ValidationPackRuleSearcherPart implements ISqlSearcher {
	
	private final Logger logger = Logger.getLogger(ValidationPackRuleSearcherPart.class);
	
	/**
	 * Cached configuration lists; each stays null until its getter first runs and is never
	 * replaced afterwards.
	 */
	private List<SqlQueryCondition> conditions;
	private List<ColumnDefinitionBean> columns;
	private List<SQLFilterAction> filters;
	private ArrayList<Integer> sorts;
	
	
	public String getTitle(){
		return "Rules in Pack";
	}
	
	public int getSearchFieldsPerLine() {
		return 1;
	}
	
	public Class getDaoClassToQuery() {
		return OmValidationPackRuleClient.class;
	}
	
	/**
	 * The single condition keeps rows whose pack id, reached through omValidationPack then
	 * validationPackId, equals the validationPackId property of the OmValidationPackClient
	 * currently selected in the linked viewer.
	 */
	public List<SqlQueryCondition> getQueryConditions() {
		if(conditions == null){
			conditions = new ArrayList<SqlQueryCondition>();
			// Filters on the pack selected in the linked viewer
			SqlQueryCondition cond = SqlQueryConditionFactory.getNewSqlQueryConditionOnSelectionListener(
					QueryConditionOperator.EQ, 
					OmValidationPackClient.class.getCanonicalName(), 
					StringUtil.upFirstChar("validationPackId"), 
					StringUtil.stackDaoFields(new String[]{"omValidationPack", "validationPackId"}));
			conditions.add(cond);
		}
		return conditions;
	}
	
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if(columns == null){
			columns = new ArrayList<ColumnDefinitionBean>();
			// All four columns are left-aligned, use GroupOperationType.NOOP and pass null for
			// every optional constructor argument, so none of them gets a formatter or an editor.
			columns.add(new ColumnDefinitionBean(OmValidationPackRuleClient.class, SWT.LEFT,
					StringUtil.stackDaoFields(new String[]{"omValidationUnitRule", "name"}),
					"UnitRule", 200, null, null, null, null, 
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationPackRuleClient.class, SWT.LEFT,
					StringUtil.stackDaoFields(new String[]{"omValidationUnitRule", "systemRule"}),
					"Sys", 60, null, null, null, null, 
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationPackRuleClient.class, SWT.LEFT,
					StringUtil.stackDaoFields(new String[]{"omValidationUnitRule", "userRule"}),
					"Usr", 60, null, null, null, null, 
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationPackRuleClient.class, SWT.LEFT,
					StringUtil.stackDaoFields(new String[]{"omValidationUnitRule", "orderOwnerManager"}),
					"Own", 60, null, null, null, null, 
					GroupOperationType.NOOP));
		}
		return columns;
	}

	public String getSearcherId() {
		return ValidationPackRuleSearcherPart.class.getCanonicalName();
	}

	/**
	 * Returns null rather than an empty list, unlike getFilterActions, so a caller must handle a
	 * null result here.
	 */
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	/**
	 * Builds a fresh empty list on every call, so nothing a caller adds to it is kept.
	 */
	public List<String> getMoreFetchs() {
		return new ArrayList<String>();
	}

	/**
	 * The default sort is a single entry, column index 1; the list is created once and then
	 * reused.
	 */
	public List<Integer> getDefaultSortedColumns() {
		if(sorts == null){
			sorts = new ArrayList<Integer>();
			sorts.add(1);
		}
		return sorts;
	}

	public boolean isRestricted() {
		return true;
	}

	public int getOriention() {
		return SWT.BOTTOM;
	}

	public IDnDOperations getDnDOperations() {
		return null;
	}

	/**
	 * Starts empty and is cached, so filters added by a caller stay for later calls.
	 */
	public List<SQLFilterAction> getFilterActions() {
		if(filters == null)
			filters = new ArrayList<SQLFilterAction>();
		return filters;
	}

	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}
	
	public boolean loadDataWhenStarting(){
		return true;
	}

	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	public boolean isActionsCollectForbidden() {
		return false;
	}

	public int[] getPreferedSashsSize() {
		return null;
	}	
}
