/*
 * Configures a search over CustAccountClient records for overdue customers, giving the
 * ISqlSearcher framework a title, query conditions, result columns, extra fetch paths and a
 * default sort. Each list getter fills its field on the first call while it is empty and returns
 * that same list afterwards, so any change a caller makes to it is seen by later calls. The
 * conditions mix free-text fields, a sales-rep combo and ten toggle buttons. Each button is an
 * INSQL condition on accountId backed by an overdue-age or reminder subquery object. The remaining
 * hooks return fixed values or null.
 */
package com.belrorex.plugin.invoice.recovery.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataSalesRepSGA;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class CustomersSearchPart implements ISqlSearcher {

	private final Logger								logger	= Logger.getLogger(getClass());

	/**
	 * The column, condition, fetch and sort lists are built lazily by their getters and kept for
	 * the life of the instance.
	 */
	private List<ColumnDefinitionBean>					columns	= new LinkedList<ColumnDefinitionBean>();
	private List<SqlQueryCondition>						conditions = new LinkedList<SqlQueryCondition>();
	private List<com.belrorex.common.action.ext.ViewerActionAbstract>	actions	= new LinkedList<ViewerActionAbstract>();
	private List<String>					fetchs	= new LinkedList<String>();
	private List<Integer>					sCol		= new LinkedList<Integer>();

	public int[] getPreferedSashsSize() {
		return null;
	}

	public boolean isActionsCollectForbidden() {
		return false;
	}

	public String getTitle() {
		return "Customers Overdue";
	}

	public String getSearcherId() {
		// The canonical class name gives every instance of this searcher the same id.
		return getClass().getCanonicalName();
	}

	public boolean isRestricted() {
		return true;
	}

	public int getSearchFieldsPerLine() {
		return 5;
	}

	public int getOriention() {
		return SWT.UP;
	}

	public Class getDaoClassToQuery() {
		return CustAccountClient.class;
	}

	public List<SqlQueryCondition> getQueryConditions() {
		// Conditions are added only while the list is empty; if it were cleared from outside, the
		// next call would add all seventeen again.
		if (conditions.isEmpty()) {
			// This first condition has no label, no control and a null value, unlike the "All
			// Overdue" button below, which uses the same QueryAccountOverdueAll subquery.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.INSQL,"accountId", null), new QueryAccountOverdueAll()));
			// The text fields match name with LIKE, accountId and accountancyNumber with EQ, siret
			// with START, and the group name with LIKE; the last string argument is the label
			// passed for each control.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "name", "Account"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "accountId", "AccountId"));
			// The buttons are added out of age order, mixed in with the text fields, and list
			// position is the order handed to the framework.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "All Overdue", false), new QueryAccountOverdueAll()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "31 to 60 days Overdue", false), new QueryAccountOverdue60Days()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "First reminder", false), new QueryAccountReminder1()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "accountancyNumber", "Accountancy"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, "siret", "Siret/Siren"));
			// This is the only button created with the final flag set to true; every other button
			// passes false.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "1 to 15 days Overdue", true), new QueryAccountOverdue15Days()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "91 to 120 days Overdue", false), new QueryAccountOverdue120Days()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "Second reminder", false), new QueryAccountReminder2()));
			// The owner filter tests currentOwner.userId for equality against the entry chosen
			// from the sales-rep combo data.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, "currentOwner.userId", "SalesRep", ComboDaoDataSalesRepSGA.getInstance()));
			// stackDaoFields joins custGroup and name into one nested property path for the LIKE
			// match.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custGroup","name"), "Group"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "16 to 30 days Overdue", false), new QueryAccountOverdue30Days()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", ">120 days Overdue", false), new QueryAccountOverdueSup120Days()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "Injunction", false), new QueryAccountReminder4()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL,"accountId", "Zero reminder", false), new QueryAccountReminder0()));
		}
		return conditions;
	}

	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// There are ten columns on CustAccountClient, each with GroupOperationType.NOOP; alignment
		// varies from column to column, and only the last column sets the argument after the width
		// number.
		if (columns.isEmpty()) {
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.LEFT,
					StringUtil.stackUFields("accountId"), "AccId", 80, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.CENTER,
					StringUtil.stackUFields("accountancyNumber"), "AccountancyNum", 100, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.CENTER,
					StringUtil.stackUFields("name"), "Name", 80, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.CENTER,
					StringUtil.stackUFields("siret"), "Siret", 70, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.LEFT,
					StringUtil.stackUFields("totalCreditGranted"), "Credit Granted", 90, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.LEFT,
					StringUtil.stackUFields("totalCreditCovered"), "Credit Covered", 90, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.RIGHT,
					StringUtil.stackUFields("totalCreditUsed"), "Credit Used", 90, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.CENTER,
					StringUtil.stackUFields("totalOverdue"), "Overdue", 90, null, null, null, null, GroupOperationType.NOOP));
			// Two names passed to stackUFields build a nested path that reads the login of
			// currentOwner.
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.RIGHT,
					StringUtil.stackUFields("currentOwner", "login"), "Owner", 110, null, null, null, null, GroupOperationType.NOOP));
			// This is the only column with a decorator: TopCustomerDecorator is attached to the
			// cumulatedCa field.
			columns.add(new ColumnDefinitionBean(CustAccountClient.class, SWT.CENTER,
					StringUtil.stackUFields("cumulatedCa"), "Top", 40, new TopCustomerDecorator(), null, null, null, GroupOperationType.NOOP));
		}
		return columns;
	}

	public List<com.belrorex.common.action.ext.ViewerActionAbstract> getGenerikActions() {
		if (actions.isEmpty()) {

		}
		return actions;
	}

	public List<String> getMoreFetchs() {
		if (fetchs.isEmpty()) {
			// The two extra paths are added once, on the first call, and the same list is returned
			// afterwards.
			fetchs.add("luAccountEntity");
			fetchs.add("currentAddresse");
		}
		return fetchs;
	}

	public List<Integer> getDefaultSortedColumns() {
		if (sCol.isEmpty()) {
			// The sort list holds a single entry, added only on the first call.
			sCol.add(-2);
		}
		return sCol;
	}

	public IDnDOperations getDnDOperations() {
		return null;
	}

	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	public boolean loadDataWhenStarting() {
		return true;
	}

	public List<com.belrorex.common.action.ext.ViewerActionAbstract> getMoreActions() {
		return null;
	}

	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}
}
