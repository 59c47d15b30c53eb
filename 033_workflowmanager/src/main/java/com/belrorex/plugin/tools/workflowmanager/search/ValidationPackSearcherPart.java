/*
 * Configures a searcher that lists OmValidationPackClient records, leaving out the row whose
 * validationPackId equals IDefaultParams.BDD_DEFAULT_INTEGER_ID. Each list getter fills its field
 * on the first call and then returns that same instance. The SampleDnD helper is created the same
 * way. Four columns show id, name, description and singleValidation, and only the name column is
 * given a CellEditModif. The remaining interface methods return fixed answers or null.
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
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmValidationPackClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

@SuppressWarnings("unchecked")
public class ValidationPackSearcherPart implements ISqlSearcher {
	
	private final Logger logger = Logger.getLogger(ValidationPackSearcherPart.class);
		
	private List<SqlQueryCondition> conditions;
	private List<ColumnDefinitionBean> columns;
	private List<SQLFilterAction> filters;
	private SampleDnD dnd;
	private ArrayList<Integer> sorts;
	private List<ViewerActionAbstract> generikActions;
	
	
	public String getTitle(){
		return "Rule Packs";
	}
	
	public int getSearchFieldsPerLine() {
		return 1;
	}
	
	public Class getDaoClassToQuery() {
		return OmValidationPackClient.class;
	}
	
	public List<SqlQueryCondition> getQueryConditions() {
		if(conditions == null){
			// The integer id constant is turned into its decimal string because the factory used
			// here builds a condition on a string value.
			conditions = new ArrayList<SqlQueryCondition>();
			// Excludes the default placeholder record
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
					QueryConditionOperator.NE, 
					"validationPackId", 
					String.valueOf(IDefaultParams.BDD_DEFAULT_INTEGER_ID)));
		}
		return conditions;
	}
	
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if(columns == null){
			columns = new ArrayList<ColumnDefinitionBean>();
			// Plain property names pass through StringUtil.upFirstChar; no nested path is needed
			// because every column reads the pack record itself.
			columns.add(new ColumnDefinitionBean(OmValidationPackClient.class, SWT.LEFT,
					StringUtil.upFirstChar("validationPackId"),
					"ID", 50, null, null, null, null, 
					GroupOperationType.NOOP));
			// Name is the only column given a CellEditModif in the editor position; the other
			// three pass null there.
			columns.add(new ColumnDefinitionBean(OmValidationPackClient.class, SWT.LEFT,
					StringUtil.upFirstChar("name"),
					"Name", 150, null, null, new CellEditModif(), null, 
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationPackClient.class, SWT.LEFT,
					StringUtil.upFirstChar("description"),
					"Desc", 150, null, null, null, null, 
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationPackClient.class, SWT.LEFT,
					StringUtil.upFirstChar("singleValidation"),
					"Single", 60, null, null, null, null, 
					GroupOperationType.NOOP));
		}
		return columns;
	}

	public String getSearcherId() {
		return ValidationPackSearcherPart.class.getCanonicalName();
	}

	/**
	 * Returns an empty cached list rather than null, so actions a caller adds to it persist across
	 * calls.
	 */
	public List<ViewerActionAbstract> getGenerikActions() {
		if(generikActions == null){
			generikActions = new ArrayList<ViewerActionAbstract>();
		}
		return generikActions;
	}

	/**
	 * A new empty list on each call; additions are not kept.
	 */
	public List<String> getMoreFetchs() {
		return new ArrayList<String>();
	}

	/**
	 * The default sort is column index 1, built once and reused.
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
	 * A SampleDnD built with a null argument is created on first request, and that same instance
	 * is returned on every later call.
	 */
	public IDnDOperations getDnDOperations() {
		if(dnd == null){
			dnd =  new SampleDnD (null);
		}
		return dnd;
	}

	/**
	 * Starts empty and is cached, so filters added by a caller remain.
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
