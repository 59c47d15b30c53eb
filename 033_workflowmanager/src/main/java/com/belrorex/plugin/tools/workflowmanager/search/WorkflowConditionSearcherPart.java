/*
 * Configures a searcher view over workflow conditions, with four query conditions, three columns,
 * a default sort and a sample drag-and-drop handler. List getters build their list on first use,
 * keep it in a field and return the same instance on every later call. Unlike the unit-rule
 * searcher it offers no generic actions. Getters for optional features return null or constants.
 */
package com.belrorex.plugin.tools.workflowmanager.search;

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
import com.belrorex.data.om.OmWorkFlowConditionClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class WorkflowConditionSearcherPart implements ISqlSearcher{
	private final Logger logger	= Logger.getLogger(WorkflowConditionSearcherPart.class);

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
	public WorkflowConditionSearcherPart(){
		super();
	}
	
	@Override
	public String getTitle() {
		return "Conditions";
	}
	
	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}
	
	@Override
	public Class getDaoClassToQuery() {
		return OmWorkFlowConditionClient.class;
	}
	
	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null){
			conditions = new ArrayList<SqlQueryCondition>();
						
			// The first condition is fixed and hides the row whose workFlowConditionId equals
			// IDefaultParams.BDD_DEFAULT_INTEGER_ID.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE,
					"workFlowConditionId", String.valueOf(IDefaultParams.BDD_DEFAULT_INTEGER_ID)));
			// The next three are LIKE conditions tied to labelled text controls. They match on the
			// condition name, the name of its luConditionClass and the name of that class's
			// luRunOnClass.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
					"name", "Condition Name"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
					StringUtil.stackDaoFields("luConditionClass", "name"), "Condition Class"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
					StringUtil.stackDaoFields("luConditionClass", "luRunOnClass","name"), "Target Class"));			
		}
		return conditions;
	}
	
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (columns == null){
			columns = new ArrayList<ColumnDefinitionBean>();
			// The columns mirror those three search fields. Here the related names are given as
			// paths built with stackUFields, whereas the conditions build the same paths with
			// stackDaoFields.
			columns.add(new ColumnDefinitionBean(OmWorkFlowConditionClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Name", 100, null ,null,null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmWorkFlowConditionClient.class, SWT.LEFT, StringUtil.stackUFields("luConditionClass", "name"), "Condition", 100, null ,null,null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmWorkFlowConditionClient.class, SWT.LEFT, StringUtil.stackUFields("luConditionClass", "luRunOnClass", "name"), "Target", 100, null ,null,null, null, GroupOperationType.NOOP));
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		// The searcher id is this class's canonical name, the same for every instance.
		return WorkflowConditionSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		if (generikActions == null){
			// Left empty, so no generic actions are offered for conditions.
			generikActions = new ArrayList<ViewerActionAbstract>();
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
			// The default sort is on column index 1.
			sorts.add(Integer.valueOf(1));
		}
		return sorts;
	}

	/**
	 * The view is restricted, is oriented with SWT.BOTTOM and loads its data as soon as it starts.
	 */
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
			// Drag and drop goes through SampleDnD, constructed with a null argument.
			dnd = new SampleDnD(null);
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
	 * The remaining getters return null or false, so no extra actions, SQL factory, sash sizes,
	 * tree line columns or root node are provided.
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
