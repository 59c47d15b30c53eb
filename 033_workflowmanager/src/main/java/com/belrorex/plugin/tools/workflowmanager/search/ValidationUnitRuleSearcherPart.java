/*
 * Configures a searcher view over validation unit rules: it names the queried client class, one
 * fixed query condition, nine display columns, one generic action from an extension point, a
 * default sort and a drag-and-drop handler that reorders rules. Every list-returning getter builds
 * its list on the first call, stores it in a field and returns that same instance afterwards. A
 * caller that changes a returned list therefore changes what later calls see. Getters for optional
 * features return null or constants.
 */
package com.belrorex.plugin.tools.workflowmanager.search;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmValidationUnitRuleClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.tools.workflowmanager.utils.ValidationUnitRuleDndOperation;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class ValidationUnitRuleSearcherPart implements ISqlSearcher{
	private final Logger logger	= Logger.getLogger(ValidationUnitRuleSearcherPart.class);

	/**
	 * These fields stay null until their getter first runs; from then on they hold the list or
	 * handler that the getter keeps returning.
	 */
	private List<SqlQueryCondition> conditions;
	private List<ColumnDefinitionBean> columns;
	private List<SQLFilterAction> filters;
	private IDnDOperations dnd;
	private ArrayList<Integer> sorts;
	private List<ViewerActionAbstract> generikActions;
	private List<String> moreFetchs;

	/**
	 * defaultConstructor
	 */
	public ValidationUnitRuleSearcherPart(){
		super();
	}
	
	@Override
	public String getTitle() {
		return "Unit Rules";
	}
	
	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}
	
	@Override
	public Class getDaoClassToQuery() {
		return OmValidationUnitRuleClient.class;
	}
	
	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null){
			conditions = new ArrayList<SqlQueryCondition>();
						
			// The only condition excludes the row whose validationUnitRuleId equals
			// IDefaultParams.BDD_DEFAULT_INTEGER_ID. It is built from a fixed string value, not
			// from a labelled text control as in the workflow condition searcher.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE,
					"validationUnitRuleId", String.valueOf(IDefaultParams.BDD_DEFAULT_INTEGER_ID)));
			
		}
		return conditions;
	}
	
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (columns == null){
			columns = new ArrayList<ColumnDefinitionBean>();
			// Each column names the client class, left alignment, a field path, a header label and
			// a width. The remaining slots are left null, with no group operation.
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.upFirstChar("validationUnitRuleId"), "ID", 50,null ,null,null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.upFirstChar("ordering"), "V", 50, null ,null,null, null, GroupOperationType.NOOP));
			// Min and Max show the name field of the related minOrderStatut and maxOrderStatut,
			// joined into one path by stackDaoFields.
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.stackDaoFields("minOrderStatut", "name"), "Min", 80, null ,null,null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.stackDaoFields("maxOrderStatut", "name"), "Max", 80, null ,null,null, null, GroupOperationType.NOOP));
			// Name is the only column given a CellEditModif, so it is the one column set up for
			// in-place editing.
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Name", 150, null ,null,new CellEditModif(), null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Desc", 150, null ,null,null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.upFirstChar("systemRule"), "Sys", 60, null ,null,null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.upFirstChar("userRule"), "Usr", 60, null ,null,null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationUnitRuleClient.class, SWT.LEFT, StringUtil.upFirstChar("orderOwnerManager"), "Own", 60, null ,null,null, null, GroupOperationType.NOOP));
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		// Using the canonical class name keeps the id the same across every instance of this
		// searcher.
		return ValidationUnitRuleSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		if (generikActions == null){
			String pointId= "com.belrorex.common.viewerAction";
			String actionId = "com.belrorex.plugin.tools.workflowmanager.action.ext.AddValidationUnitRule";

			generikActions = new ArrayList<ViewerActionAbstract>();
			// The list always holds exactly one entry, whatever the extension-point lookup returns
			// for this point and action id.
			generikActions.add(ExtensionPointManager.getViewerOpener(pointId, actionId, null));

		}
		return generikActions;
	}

	@Override
	public List<String> getMoreFetchs() {
		if (moreFetchs == null){
			moreFetchs = new ArrayList<String>();
		}
		return moreFetchs;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		if (sorts == null){
			sorts = new ArrayList<Integer>();
			// Rows are sorted by default on column index 1.
			sorts.add(Integer.valueOf(1));
		}
		return sorts;
	}

	@Override
	public boolean isRestricted() {
		return true;
	}

	@Override
	public int getOriention() {
		return SWT.BOTTOM;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		if (dnd == null){
			// Drops are handled by ValidationUnitRuleDndOperation, which rewrites the ordering of
			// the dropped rule and then renumbers the unit rules.
			dnd = new ValidationUnitRuleDndOperation();
		}
		return dnd;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		if (filters == null){
			filters = new ArrayList<SQLFilterAction>();
		}
		return filters;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return true;
	}

	/**
	 * From here on the searcher supplies no extra actions, SQL factory, sash sizes, tree line
	 * columns or root node, and each of these getters returns null.
	 */
	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}
}
