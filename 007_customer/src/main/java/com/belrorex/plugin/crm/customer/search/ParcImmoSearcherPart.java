/*
 * Defines the "ParcImmo" search screen over CustParcImmoClient rows. Its filters are an
 * account-selection link, two date periods and two exact text fields, and it shows an eight-column
 * result list. Conditions and columns are each built on the first call and cached in fields, so
 * later calls return the same lists. Every other ISqlSearcher method returns a constant or null.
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
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustParcImmoClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class ParcImmoSearcherPart implements ISqlSearcher {


	@Override
	public String getTitle() {
		return "ParcImmo";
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
		return CustParcImmoClient.class;
	}

	/**
	 * Stays null until the first getQueryConditions call; after that it always holds the same
	 * list.
	 */
	private List<SqlQueryCondition> conditions;
	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if( this.conditions == null ) {
			this.conditions = new ArrayList<SqlQueryCondition>();
			// The selection-listener condition is keyed by CustAccountClient's canonical name,
			// which is the DAO class CustomerSearcherPart queries. It reads the AccountId
			// property, the same name as that searcher's first column, and compares it with EQ
			// against this row's custAccount.accountId.
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnSelectionListener(QueryConditionOperator.EQ, 
					CustAccountClient.class.getCanonicalName(), StringUtil.upFirstChar("accountId"), 
					StringUtil.stackDaoFields("custAccount","accountId")) );
			//Date period 
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(
					"dateBought", "Bought Date") );
			// Each date-period condition pairs a date field with its label: dateBought with
			// "Bought Date", dateRenew with "Renew Date".
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(
					"dateRenew", "Renew Date") );
			//Reference
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.EQ, "invoiceRef", "InvoiceId") );
			// Both reference filters use EQ, so a partial invoice reference or LOB value will not
			// match.
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.EQ, "immoType", "LOB") );
		}
		return this.conditions;
	}

	/**
	 * Flag cleared after the first build so the column list is created only once.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Columns pass null for the colour provider. Nested paths are built by joining upFirstChar
		// segments with stackDaoFields; for example, custAccount and accountId become
		// "CustAccount" and "AccountId" before they are joined.
		if( this.init ) {
			this.columns = new ArrayList<ColumnDefinitionBean>();
			//accountId
			this.columns.add( new ColumnDefinitionBean(CustParcImmoClient.class,
					SWT.LEFT, 
					StringUtil.stackDaoFields(StringUtil.upFirstChar("custAccount"),StringUtil.upFirstChar("accountId")), 
					"AccountId", -1, null, 
					null, null, null, GroupOperationType.NOOP) );
			//Account
			this.columns.add( new ColumnDefinitionBean(CustParcImmoClient.class, 
					SWT.LEFT, 
					StringUtil.stackDaoFields(StringUtil.upFirstChar("custAccount"),StringUtil.upFirstChar("name")), 
					"Account", -1, null, 
					null, null, null, GroupOperationType.NOOP) );
			//Lob
			this.columns.add( new ColumnDefinitionBean(CustParcImmoClient.class, 
					SWT.LEFT, 
					StringUtil.upFirstChar("immoType"), 
					"LOB", -1, null, 
					null, null, null, GroupOperationType.NOOP) );
			//Product
			this.columns.add( new ColumnDefinitionBean(CustParcImmoClient.class, 
					SWT.LEFT, 
					StringUtil.upFirstChar("manufacturerRef"), 
					"ManufRef", -1, null, 
					null, null, null, GroupOperationType.NOOP) );
			this.columns.add( new ColumnDefinitionBean(CustParcImmoClient.class, 
					SWT.LEFT, 
					StringUtil.upFirstChar("name"), 
					"Product", -1, null, 
					null, null, null, GroupOperationType.NOOP) );
			//Bought
			this.columns.add( new ColumnDefinitionBean(CustParcImmoClient.class, 
					SWT.LEFT, 
					StringUtil.upFirstChar("dateBought"), 
					"Bought", -1, null, 
					Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP) );
			// Both date columns use Convertion.dateFormatter_dd_MM_yyyy, so bought and renew dates
			// display the same way.
			this.columns.add( new ColumnDefinitionBean(CustParcImmoClient.class, 
					SWT.LEFT, 
					StringUtil.upFirstChar("dateRenew"), 
					"Renew", -1, null, 
					Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP) );
			//Invoice Ref
			this.columns.add( new ColumnDefinitionBean(CustParcImmoClient.class, 
					SWT.LEFT, 
					StringUtil.upFirstChar("invoiceRef"), 
					"Invoice", -1, null, 
					null, null, null, GroupOperationType.NOOP) );
			this.init = false;
		}
		return this.columns;
	}

	@Override
	public String getSearcherId() {
		// Uses the class's canonical name as the searcher id, which keeps it distinct from the
		// account searcher's id.
		return ParcImmoSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		// Unlike the account searcher, no extra fetch is requested here, although two columns read
		// through custAccount.
		return null;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public int getOriention() {
		return SWT.LEFT;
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
	public boolean loadDataWhenStarting() {
		return false;
	}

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
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

}
