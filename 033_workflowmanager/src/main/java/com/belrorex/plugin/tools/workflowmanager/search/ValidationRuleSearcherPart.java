/*
 * Configures a searcher listing OmValidationRuleClient records, excluding the one whose
 * validationRuleId equals IDefaultParams.BDD_DEFAULT_INTEGER_ID. It defines seven columns.
 * Formatters render the class name and rule type, and CellEditModif or SampleBooleanCellEditModif
 * editors are attached to some columns. It also offers one generic action obtained from
 * ExtensionPointManager. Every list and the SampleDnD helper are built on the first call to their
 * getter, stored in fields and then returned as the same instance. getMoreFetchs is the exception
 * and returns a new list on each call.
 */
package com.belrorex.plugin.tools.workflowmanager.search;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.SampleBooleanCellEditModif;
import com.belrorex.common.tools.formater.DotSeparatorFormater;
import com.belrorex.common.tools.formater.RuleTypeFormater;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

@SuppressWarnings("unchecked")
public class ValidationRuleSearcherPart implements ISqlSearcher {
	
	private final Logger logger = Logger.getLogger(ValidationRuleSearcherPart.class);
	
	/**
	 * Cached configuration; each field stays null until its getter first runs and is never
	 * replaced afterwards.
	 */
	private List<SqlQueryCondition> conditions;
	private List<ColumnDefinitionBean> columns;
	private List<SQLFilterAction> filters;
	private SampleDnD dnd;
	private ArrayList<Integer> sorts;
	private List<ViewerActionAbstract> generikActions;
	
	
	public String getTitle(){
		return "ValidationRule";
	}
	
	public int getSearchFieldsPerLine() {
		return 1;
	}
	
	public Class getDaoClassToQuery() {
		return OmValidationRuleClient.class;
	}
	
	public List<SqlQueryCondition> getQueryConditions() {
		if(conditions == null){
			// The integer id constant is passed as its decimal string because this factory method
			// takes a string value.
			conditions = new ArrayList<SqlQueryCondition>();
			// Excludes the default placeholder record
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
					QueryConditionOperator.NE, 
					"validationRuleId", 
					String.valueOf(IDefaultParams.BDD_DEFAULT_INTEGER_ID)));
		}
		return conditions;
	}
	
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if(columns == null){
			columns = new ArrayList<ColumnDefinitionBean>();
			columns.add(new ColumnDefinitionBean(OmValidationRuleClient.class, SWT.LEFT,
					StringUtil.upFirstChar("validationRuleId"),
					"ID", 50, null, null, null, null, 
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationRuleClient.class, SWT.LEFT,
					StringUtil.upFirstChar("name"),
					"Name", 200, null, null, new CellEditModif(), null, 
					GroupOperationType.NOOP));
			// Class values go through DotSeparatorFormater and Type values through
			// RuleTypeFormater, both given as the seventh constructor argument, while editors such
			// as CellEditModif go in the eighth.
			columns.add(new ColumnDefinitionBean(OmValidationRuleClient.class, SWT.LEFT,
					StringUtil.upFirstChar("ruleValidationClass"),
					"Class", 150, null, new DotSeparatorFormater(), null, null, 
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationRuleClient.class, SWT.LEFT,
					StringUtil.upFirstChar("recepientType"),
					"Type", 80, null, new RuleTypeFormater(), null, null,
					GroupOperationType.NOOP));
			// RecId has no formatter or editor, so the raw recepientId value is shown as it is.
			columns.add(new ColumnDefinitionBean(OmValidationRuleClient.class, SWT.LEFT,
					StringUtil.upFirstChar("recepientId"),
					"RecId",50 , null, null, null, null, 
					GroupOperationType.NOOP));
			// Approve gets a width of only 20 and a boolean editor; Description is given width
			// 5000, far wider than any other column, along with a text editor.
			columns.add(new ColumnDefinitionBean(OmValidationRuleClient.class, SWT.LEFT,
					StringUtil.upFirstChar("approval"),
					"Approve", 20, null, null, new SampleBooleanCellEditModif(), null, 
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationRuleClient.class, SWT.LEFT,
					StringUtil.upFirstChar("description"),
					"Description", 5000, null, null, new CellEditModif(), null, 
					GroupOperationType.NOOP));
		}
		return columns;
	}

	public String getSearcherId() {
		return ValidationRuleSearcherPart.class.getCanonicalName();
	}

	/**
	 * The opener is looked up once, by the com.belrorex.common.viewerAction extension point and
	 * the AddNewValidationRuleAction class name; later calls reuse the cached list without a new
	 * lookup.
	 */
	public List<ViewerActionAbstract> getGenerikActions() {
		if(generikActions == null){
			generikActions = new ArrayList<ViewerActionAbstract>();
			generikActions.add(ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
					"com.belrorex.plugin.tools.workflowmanager.action.ext.AddNewValidationRuleAction",
					null));
		}
		return generikActions;
	}

	/**
	 * A new empty list on each call, so additions are not kept.
	 */
	public List<String> getMoreFetchs() {
		return new ArrayList<String>();
	}

	/**
	 * The default sort is a single entry, column index 1, created once.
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

	/**
	 * A SampleDnD with a null argument is created on first request and then reused.
	 */
	public IDnDOperations getDnDOperations() {
		if(dnd == null){
			dnd =  new SampleDnD (null);
		}
		return dnd;
	}

	/**
	 * Starts empty and is cached, so filters added by a caller remain for later calls.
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

	/**
	 * Returns null, unlike getGenerikActions, which always yields a list.
	 */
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
