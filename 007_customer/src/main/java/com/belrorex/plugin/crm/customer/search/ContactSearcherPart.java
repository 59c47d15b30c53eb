/*
 * Defines the contact search screen for a generic SQL searcher: the queried type
 * CustAccountContactClient, the search fields as query conditions, the result columns and the
 * default sort. The other hooks return null, false or fixed values. Conditions and columns are
 * built on first request and cached in fields, so later calls get the same list instances. Every
 * field path goes through either the custContact or the custAccount side of the queried object.
 */
package com.belrorex.plugin.crm.customer.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataPresentOwnerSGA;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class ContactSearcherPart implements ISqlSearcher {
	
	/**
	 * Result columns, filled once by getColumnDefinitionBeans; null until that first call.
	 */
	private List<ColumnDefinitionBean> columns;
	/**
	 * Stays true until the columns are built; the conditions use a null check on their own list
	 * instead.
	 */
	private boolean init = true;
	/**
	 * Search conditions, built lazily by getQueryConditions; null means they are not built yet.
	 */
	private List<SqlQueryCondition> conditions;
	public ContactSearcherPart() {

	
	}

	@Override
	public String getTitle() {
		return "Contact";
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@Override
	public Class getDaoClassToQuery() {
		// Every condition and column path below starts from this class, which the columns also
		// pass explicitly.
		return CustAccountContactClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// The twelve conditions are built only once; a caller that edits the returned list changes
		// what later calls see.
		if(conditions == null){
			conditions = new ArrayList<>();
			// Id and code fields use EQ for exact matches, and name and email fields use LIKE.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custContact", "contactId"), "ContactId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custContact", "firstName"), "Contact FirstName"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custContact", "lastName"), "Contact LastName"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custContact", "email"), "Email"));
			// An INSQL condition on contactId is wrapped with a QueryContactPhoneBookNumber
			// subquery, so Phone Number filters contact ids through that subquery and not through
			// a contact column of its own.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.INSQL, StringUtil.stackDaoFields("custContact", "contactId"), "Phone Number"), new QueryContactPhoneBookNumber()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custAccount", "name"), "Account"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custAccount", "custGroup", "name"), "Group"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custAccount", "accountId"), "AccountId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custAccount", "accountancyNumber"), "Accountancy"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custAccount", "siret"), "Siret"));
			// Both owner conditions filter the same currentOwner userId path; they differ only in
			// the combo data that lists the users to pick from.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("custAccount", "currentOwner", "userId"), "Present Owners", ComboDaoDataPresentOwnerSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("custAccount", "currentOwner", "userId"), "All Owners", ComboDaoDataOwnerSGA.getInstance()));
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if(init){
			columns = new ArrayList<>();
			// Every column has the same shape: left alignment, width -1, null options and
			// GroupOperationType.NOOP. Only the field path and the header change.
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "custGroup", "name"), "Group", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "accountId"), "AccountId", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "name"), "Account", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custContact", "contactId"), "ContactId", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custContact", "luTitle", "name"), "Title", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custContact", "lastName"), "LastName", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custContact", "firstName"), "FirstName", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custContact", "deleted"), "Deleted", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custContact", "email"), "Email", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "currentOwner", "login"), "Owner", -1, null, null, null, null, GroupOperationType.NOOP));
			// Clearing the flag after the list is filled makes later calls return the cached
			// columns.
			init = false;
		}
		return columns;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return false;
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
	public String getSearcherId() {
		// The id is the canonical class name, so moving or renaming the class changes it.
		return ContactSearcherPart.class.getCanonicalName();
	}


	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// A new list is made on each call. Read as zero-based positions in the list from
		// getColumnDefinitionBeans, 2 and 5 are the Account and LastName columns, so reordering
		// that list shifts the default sort.
		List<Integer> def = new ArrayList<>();
		def.add(2);
		def.add(5);
		return def;
	}

	@Override
	public List<String> getMoreFetchs() {
		return null;
	}

	@Override
	public int getOriention() {
		return SWT.LEFT;
	}

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}



}
