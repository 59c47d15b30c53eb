/*
 * Describes a contact search screen for the SQL searcher framework. It queries CustContactClient
 * and offers four text search fields: an exact contact id, and pattern matches on first name, last
 * name and email. Results show in five columns, sorted by default on last name and then first
 * name. The condition and column lists are built on the first request, and the same list objects
 * are returned on every later call. Most optional hooks return null, the searcher is flagged
 * restricted, and it does not ask for data when it starts.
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
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class SimplerContactSearcherPart implements ISqlSearcher {

	private List<SqlQueryCondition> conditions;
	/**
	 * Stays true until getColumnDefinitionBeans has filled columns; once it is false, later calls
	 * return the same list instead of building a new one.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;

	@Override
	public String getTitle() {
		return "SimpleContact";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@Override
	public Class getDaoClassToQuery() {
		return CustContactClient.class;
	}


	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// The null check makes this a one-time build, so a caller that adds to or removes from the
		// returned list changes what every later call returns.
		if (conditions == null) {
			conditions = new ArrayList<SqlQueryCondition>();
			// The id field uses EQ, so only an exact id matches, while the name and email fields
			// use LIKE.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "contactId",
					"ContactId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
					"firstName", "Contact FirstName"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
					"lastName", "Contact LastName"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "email",
					"Email"));
		}
		return conditions;

	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {
			columns = new ArrayList<ColumnDefinitionBean>();

			columns.add(new ColumnDefinitionBean(CustContactClient.class, SWT.LEFT, StringUtil.upFirstChar("contactId"),
					"ContactId", -1, null, null, null, null, GroupOperationType.NOOP));

			// Unlike the other columns, Title is built from two field names, luTitle and name,
			// joined by stackDaoFields rather than from a single field.
			columns.add(new ColumnDefinitionBean(CustContactClient.class, SWT.LEFT, StringUtil.stackDaoFields(new String[] {
					StringUtil.upFirstChar("luTitle"), StringUtil.upFirstChar("name") }), "Title", -1, null, null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(CustContactClient.class, SWT.LEFT, StringUtil.upFirstChar("lastName"),
					"LastName", -1, null, null, null, null, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(CustContactClient.class, SWT.LEFT, StringUtil.upFirstChar("firstName"),
					"FirstName", -1, null, null, null, null, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(CustContactClient.class, SWT.LEFT, StringUtil.upFirstChar("email"), "Email",
					-1, null, null, null, null, GroupOperationType.NOOP));

			init = false;
		}

		return columns;
	}

	@Override
	public String getSearcherId() {
		// The canonical class name gives every instance of this class the same id.
		return SimplerContactSearcherPart.class.getCanonicalName();
	}

	@Override
	public int getOriention() {
		return SWT.LEFT;
	}

	@Override
	public List<String> getMoreFetchs() {
		return null;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// A new list is built on each call. The numbers are zero-based positions in the
		// getColumnDefinitionBeans list (0 ContactId, 1 Title, 2 LastName, 3 FirstName, 4 Email),
		// so inserting or reordering columns there changes which columns these sort on.
		List<Integer> def = new ArrayList<Integer>();
		// lastname firstname
		def.add(2);
		def.add(3);
		return def;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;

	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		return true;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}
}
