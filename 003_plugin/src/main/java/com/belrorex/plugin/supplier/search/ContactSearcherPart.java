/*
 * Describes a contact search screen for the generic SQL searcher framework. It names the contact
 * DAO to query, supplies the search fields as query conditions and the result columns, and returns
 * null for the optional hooks. Conditions and columns are built on first request and kept in
 * fields, so every later call returns the same list objects. The phone number field does not
 * filter a contact column directly. It matches contactId against the id list that
 * QueryContactPhoneBookNumber produces for the typed text.
 */
package com.belrorex.plugin.supplier.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class ContactSearcherPart implements ISqlSearcher {

	/**
	 * Result columns, null until the first getColumnDefinitionBeans call fills them.
	 */
	private List<ColumnDefinitionBean> columns;
	/**
	 * Search conditions, null until getQueryConditions builds them; the null test is what keeps
	 * them from being rebuilt.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * True until the columns have been built; getColumnDefinitionBeans clears it so later calls
	 * reuse the cached list.
	 */
	private boolean init = true;

	@Override
	public String getTitle() {
		return "Contact";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getDaoClassToQuery() {
		return CustContactClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Built once per instance and then shared, so any change a caller makes to the returned
		// list persists across calls.
		if (conditions == null){
			conditions = new ArrayList<SqlQueryCondition>();
			
			// The id field matches exactly with EQ, while the name and email fields below match
			// with LIKE.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "contactId", "ContactId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "firstName", "Contact FirstName"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "lastName", "Contact LastName"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "email", "Email"));
			
			// phone number is matched through a sub-query on the phone book
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.INSQL, StringUtil.stackDaoFields("contactId"), "Phone Number"),new QueryContactPhoneBookNumber()));
		}
		return conditions;
	}

	@Override
	public int getOriention() {
		return SWT.LEFT;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// The init flag guards the build instead of a null test, and it is cleared only after all
		// six columns have been added.
		if (init){
			columns = new ArrayList<ColumnDefinitionBean>();
			
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, "contactId", "ContactId", -1, null , null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, StringUtil.stackUFields("luTitle", "name"), "Title", -1, null , null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, "lastName", "LastName", -1, null , null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, "firstName", "FirstName", -1, null , null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, "deleted", "Deleted", -1, null , null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CustAccountContactClient.class, SWT.LEFT, "email", "Email", -1, null , null, null, null,GroupOperationType.NOOP));

			init = false;
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		// Uses the class's canonical name, so every instance reports the same id.
		return ContactSearcherPart.class.getCanonicalName();
	}
	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		// Returns null, as do the drag-and-drop, filter, tree, fetch, extra-action, factory, sash
		// and root-node hooks below.
		return null;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// A new list is made on each call, holding 2 and then 5, so a caller may change it without
		// affecting later calls.
		List<Integer> def = new ArrayList<Integer>();
		def.add(2);
		def.add(5);
		return def;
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
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

}
