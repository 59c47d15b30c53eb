/*
 * Configures a searcher listing OmValidationPatternClient records for the order status selected in
 * a LuOrderStatutClient viewer. A single ValidationPatternDndOperation, tagged through
 * ClientPoolTagger for this class, serves two roles. It is registered as the condition's
 * input-change callback and is also returned as the drag-and-drop handler. Whichever of
 * getQueryConditions or getDnDOperations runs first creates it. Lists are built on first access
 * and cached, and the blocking and active flag columns get SampleBooleanCellEditModif editors.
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
import com.belrorex.common.tools.columnbean.SampleBooleanCellEditModif;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.tools.workflowmanager.utils.ValidationPatternDndOperation;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

@SuppressWarnings("unchecked")
public class ValidationPatternSearcherPart implements ISqlSearcher {
	
	private final Logger logger = Logger.getLogger(ValidationPatternSearcherPart.class);
		
	private List<SqlQueryCondition> conditions;
	private List<ColumnDefinitionBean> columns;
	private List<SQLFilterAction> filters;
	private ArrayList<Integer> sorts;
	/**
	 * Shared by the condition callback and the drag-and-drop role; both getters create it only
	 * while it is still null, so sequential calls end up with one instance.
	 */
	private ValidationPatternDndOperation dndOp;
	
	
	public String getTitle(){
		return "ValidationRule";
	}
	
	public int getSearchFieldsPerLine() {
		return 1;
	}
	
	public Class getDaoClassToQuery() {
		return OmValidationPatternClient.class;
	}
	
	public List<SqlQueryCondition> getQueryConditions() {
		if(conditions == null){
			conditions = new ArrayList<SqlQueryCondition>();
			// Filters on the order status selected in the linked viewer
			SqlQueryCondition cond = SqlQueryConditionFactory.getNewSqlQueryConditionOnSelectionListener(
					QueryConditionOperator.EQ, 
					LuOrderStatutClient.class.getCanonicalName(), 
					StringUtil.upFirstChar("orderStatutId"),  
					StringUtil.stackDaoFields(new String[]{"luOrderStatut", "orderStatutId"}));
			conditions.add(cond);
			// Uses the same null check as getDnDOperations, so the callback set below is the very
			// object the viewer later uses for drag-and-drop; creating a second instance would
			// split the two roles.
			if(dndOp == null)			
				dndOp = new ValidationPatternDndOperation(ClientPoolTagger.getInstance().createClientTag(this.getClass()));
			// The DnD operation is notified when the selected status changes
			cond.setCallBackOnInputChange(dndOp);
		}
		return conditions;
	}
	
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if(columns == null){
			columns = new ArrayList<ColumnDefinitionBean>();
			// Sequence appears twice: first with a blank header and width 1, then as the Sq
			// column. The default sort index 1 therefore lands on a sequence column whether the
			// viewer counts columns from 0 or from 1.
			columns.add(new ColumnDefinitionBean(OmValidationPatternClient.class, SWT.LEFT,
					StringUtil.upFirstChar("sequence"), "", 1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationPatternClient.class, SWT.LEFT,
					StringUtil.upFirstChar("sequence"), "Sq", 60, null, null, null, null, GroupOperationType.NOOP));
			// The rule name is read from the related record through the nested omValidationRule
			// then name path.
			columns.add(new ColumnDefinitionBean(OmValidationPatternClient.class, SWT.LEFT,
					StringUtil.stackDaoFields(new String[]{"omValidationRule", "name"}),
					"Rule", 200, null, null, null, null, GroupOperationType.NOOP));
			// Block and Live pass SampleBooleanCellEditModif in the editor position; the other
			// three columns pass null there.
			columns.add(new ColumnDefinitionBean(OmValidationPatternClient.class, SWT.LEFT,
					StringUtil.upFirstChar("blockingRule"), "Block", 60, null, null, new SampleBooleanCellEditModif(), null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmValidationPatternClient.class, SWT.LEFT,
					StringUtil.upFirstChar("active"), "Live", 60, null, null, new SampleBooleanCellEditModif(), null, GroupOperationType.NOOP));
		}
		return columns;
	}

	public String getSearcherId() {
		return ValidationPatternSearcherPart.class.getCanonicalName();
	}

	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	public List<String> getMoreFetchs() {
		return new ArrayList<String>();
	}

	/**
	 * A single sort on index 1, which, as noted for the columns, resolves to sequence under either
	 * numbering.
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
	 * Returns the instance that getQueryConditions may already have registered as its callback,
	 * keeping both roles on one object.
	 */
	public IDnDOperations getDnDOperations() {
		if(dndOp == null)			
			dndOp = new ValidationPatternDndOperation( ClientPoolTagger.getInstance().createClientTag(this.getClass()) );
		return dndOp;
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
