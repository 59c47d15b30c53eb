/*
 * Describes a search over CustEventClient records for the generic SQL searcher framework: a title,
 * the filter conditions, the result table columns and the extra associations to fetch. Conditions
 * and columns are built on the first call to their getters and cached in fields, so every later
 * call returns the same list. Each remaining ISqlSearcher hook returns a fixed value, mostly null
 * or false, and data is not loaded when the searcher starts.
 */
package com.belrorex.plugin.crm.event.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataCatBasicTreeLobSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeIsComboSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataPresentOwnerSGA;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.enumeration.Separator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;

public class CommentSearcherPart implements ISqlSearcher {

	/**
	 * Built once by getQueryConditions; null means it has not been built yet.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * True until getColumnDefinitionBeans has filled columns; this flag, not a null check on
	 * columns, guards the one-time build.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;

	public String getTitle() {
		return "Comments";
	}

	public boolean isActionsCollectForbidden() {
		return false;
	}

	public int getSearchFieldsPerLine() {
		return 1;
	}

	public Class getDaoClassToQuery() {
		return CustEventClient.class;
	}

	@SuppressWarnings("unchecked")
	public List<SqlQueryCondition> getQueryConditions() {
		// The list is created only on the first call and the same instance is returned afterwards,
		// so any change a caller makes to it persists.
		if (conditions == null) {

			conditions = new ArrayList<SqlQueryCondition>();
			// Fixed condition with no label: it excludes events whose account id equals "1".
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "custAccount.accountId", "1"));

			// Fixed IN condition on the stacked path luEventType.eventTypeId. The value string
			// joins the seven ids 3, 4, 7, 8, 16, 17 and 18 with the BETWEEN_VALUES separator, as
			// "3" + sep + "4" + ... + sep + "18", which limits results to those event types.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.IN, StringUtil.stackDaoFields(new String[] { "luEventType", "eventTypeId" }), new StringBuilder("3").append(Separator.BETWEEN_VALUES.getSepName()).append("4").append(Separator.BETWEEN_VALUES.getSepName()).append("7").append(Separator.BETWEEN_VALUES.getSepName()).append("8").append(Separator.BETWEEN_VALUES.getSepName()).append("16").append(Separator.BETWEEN_VALUES.getSepName()).append("17").append(Separator.BETWEEN_VALUES.getSepName()).append("18").toString()));
			// User-facing multi-select on the same field as the fixed IN condition above, with its
			// choices taken from the event type combo source.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields(new String[] { "luEventType", "eventTypeId" }), "Event Type", ComboDaoDataLuEventTypeIsComboSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("eventDate", "Event Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.EQ, "done", "Done", null));
			// Both owner filters target empUserOwner.userId and differ only in the combo that
			// supplies their choices.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields(new String[] { "empUserOwner", "userId" }), "Present Owners", ComboDaoDataPresentOwnerSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields(new String[] { "empUserOwner", "userId" }), "All Owners", ComboDaoDataOwnerSGA.getInstance()));
			// The path runs from the event through custProject and its custProjectLobs to
			// catBasicTree.basicTreeId, with choices from the LOB tree combo.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields(new String[] { "custProject", "custProjectLobs", "catBasicTree", "basicTreeId" }), "LOBS", ComboDaoDataCatBasicTreeLobSGA.getInstance()));
		}
		return conditions;
	}

	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {

			columns = new ArrayList<ColumnDefinitionBean>();
			// Each property path goes through StringUtil.upFirstChar before use. The arguments set
			// alignment, header text, width and, where given, a date formatter.
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("eventDate"), "Event Date", 130, null, Convertion.dateFormatter_dd_MM_yyyy_HH_mm_ss, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("luEventType.name"), "Type", 70, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Label", 100, null, null, null, null, GroupOperationType.NOOP));
			// Same eventDate property as the first column, but formatted with
			// dateFormatter_WeekYear instead of the full date and time.
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("eventDate"), "Week", 65, null, Convertion.dateFormatter_WeekYear, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Description", 120, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("done"), "Done", 40, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("doneDate"), "Done Date", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("priority"), "Priority", 55, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("custAccount.name"), "Account", 90, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("custProject.name"), "Opportunity", 90, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("createdByEmp.login"), "Created By", 70, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("empUserOwner.login"), "Owner", 70, null, null, null, null, GroupOperationType.NOOP));

			// Cleared only after every column has been added, so this path never returns a
			// half-filled list.
			init = false;
		}
		return columns;
	}

	public String getSearcherId() {
		// The canonical class name serves as a stable id for this searcher.
		return CommentSearcherPart.class.getCanonicalName();
	}

	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	public List<String> getMoreFetchs() {
		// Builds a new list on each call, unlike the cached conditions and columns. It names the
		// associations fetched with each event: the order, the order's currentStatut through a
		// stacked path, the account and the contact.
		List<String> fetchs = new ArrayList<String>();
		fetchs.add("omOrder");
		fetchs.add(StringUtil.stackDaoFields(new String[] { "omOrder", "currentStatut" }));
		fetchs.add("custAccount");
		fetchs.add("custContact");
		return fetchs;
	}

	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	public boolean isRestricted() {
		return false;
	}

	public int getOriention() {
		return SWT.LEFT;
	}

	public IDnDOperations getDnDOperations() {
		return null;
	}

	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	public boolean loadDataWhenStarting() {
		// Returns false, so no data is loaded when the searcher starts.
		return  false;
	}

	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	public int[] getPreferedSashsSize() {
		return null;
	}

	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		 return null;
	}

	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

}
