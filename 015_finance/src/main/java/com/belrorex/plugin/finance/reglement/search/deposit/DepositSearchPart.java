/*
 * Describes a restricted search screen over group deposits (OmGroupDepositClient) to the
 * ISqlSearcher framework. It sets out the filter conditions a user can fill in, two fixed
 * conditions always added to them, the eleven result columns and the single generic action
 * offered. The framework calls the getters. Conditions, columns and generic actions are built on
 * first request, and the same list objects are returned afterwards, so anything a caller changes
 * in them persists into later calls. Several of the remaining hooks return null.
 */
package com.belrorex.plugin.finance.reglement.search.deposit;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataBankSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.finance.reglement.search.deposit.actions.NewGroupDeposit;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;

public class DepositSearchPart implements ISqlSearcher {
	private List<ColumnDefinitionBean> columns;
	/**
	 * Built once by getQueryConditions; null means it has not been built yet.
	 */
	private List<SqlQueryCondition> conditions;
	private List<ViewerActionAbstract> actions = new ArrayList<ViewerActionAbstract>();
	/**
	 * True until getColumnDefinitionBeans has filled columns; this flag, not a null check on
	 * columns, decides whether the list is rebuilt.
	 */
	private boolean init = true;
	
	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}
	@Override
	public String getTitle() {
		return "Deposits";
	}
	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}
	@Override
	public String getSearcherId() {
		return DepositSearchPart.class.getCanonicalName();
	}
	@Override
	public boolean isRestricted() {
		return true;
	}
	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}
	@Override
	public Class getDaoClassToQuery() {
		return OmGroupDepositClient.class;
	}
	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		
		// On the first call all nine conditions are created; later calls return the same list
		// untouched.
		if( conditions == null){
			conditions = new ArrayList<SqlQueryCondition>();
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("depositDate", "Dep. Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "bankDepositId", "Deposit ID"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "bankOperationId", "Bank Op. Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,"luPaymentMode.paymentModeId","Payment Mode",ComboDaoDataLuPaymentModeSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,"luBank.bankId","Bank",ComboDaoDataBankSGA.getInstance()));
			// Min Amount and Max Amount both target totalDeposit, with GE and LE, so entering 100
			// and 500 asks for 100 ≤ totalDeposit ≤ 500, with both ends included.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, "totalDeposit", "Min Amount"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, "totalDeposit", "Max Amount" ));
			
			// The next two conditions carry fixed values and no control, so they restrict every
			// search: bankOperationId must be at least 1 or exactly -2, joined by OR into one
			// condition. Compared as numbers, 5 and -2 pass while 0 and -1 are left out.
			SqlQueryCondition c1= SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GE,"bankOperationId","1");
			SqlQueryCondition c2= SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ,"bankOperationId","-2");
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCondition(QueryConditionOperator.OR,c1,c2));
			
			// Also always excludes the deposit whose groupDepositId is 1.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "groupDepositId", "1"));
			
		}
		
	
		return conditions;
	}
	@Override
	public ISqlFactory getSqlFactoryResolver() {
			return null;
	}
	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans(){
		
	if (init){
			
		// The eleven columns are added in display order. depositDate appears twice: at index 0 in
		// the narrow column with date-only formatting, and at index 2 with the date-and-time
		// formatter. Any code that addresses columns by position must count that first column.
		columns = new ArrayList<ColumnDefinitionBean>();
		// DATE DEPOSIT (hidden, width 1)
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("depositDate"),"",1,null,Convertion.dateFormatter_dd_MM_yyyy,null,null,GroupOperationType.NOOP));
		// DATE CREATION
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("createdDate"),"Crea. Date",125,null,Convertion.dateFormatter_dd_MM_yyyy,null,null,GroupOperationType.NOOP));	
		// DATE DEPOSIT
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("depositDate"),"Dep. Date",125,null,Convertion.dateFormatter_dd_MM_yyyy_HH_mm,null,null,GroupOperationType.NOOP));		
		// BANK OP. ID 
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("bankOperationId"),"Bank Op. ID",80,null,null,null,null,GroupOperationType.NOOP));	
		// BANK DEPOSIT ID   
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("bankDepositId"),"Deposit ID",85,null,null,null,null,GroupOperationType.NOOP));
		// BANK   
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.stackUFields(new String[]{"luBank","name"}),"Bank",120,null,null,null,null,GroupOperationType.NOOP));
		// PAYMENT MODE   
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.stackUFields(new String[]{"luPaymentMode","name"}),"Payment Mode",100,null,null,null,null,GroupOperationType.NOOP));
		// COUNT PAYMENTS   
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("paymentCount"),"#",50,null,null,null,null,GroupOperationType.NOOP));
		// AMOUNT
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("totalDeposit"),"Amount",100,null,null,null,null,GroupOperationType.NOOP));
		// BANK OP. DELTA
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("letteringBalance"),"Bank Op. Delta",100,null,null,null,null,GroupOperationType.NOOP));
		// COMMENTS
		columns.add(new ColumnDefinitionBean(OmGroupDepositClient.class, SWT.CENTER,
				StringUtil.upFirstChar("comments"),"Comments",340,null,null,null,null,GroupOperationType.NOOP));
		
		
		// Set only after every column has been added, so the list is never left half built between
		// calls.
		init = false;
		
	}
		return columns;
	}
	@Override
	public List<ViewerActionAbstract> getGenerikActions(){
		// actions starts as an empty list, so the first call fills it with one NewGroupDeposit.
		// Later calls return that same list and action instance; if a caller empties the list, a
		// fresh action is added.
		if (actions.isEmpty()){
				actions = new ArrayList<ViewerActionAbstract>();
				actions.add(new NewGroupDeposit());
			
		}
		
		return actions;
	}
	@Override
	public List<String> getMoreFetchs() {
		return null;
	}
	@Override
	public List<Integer> getDefaultSortedColumns(){
		// A new single-entry list is built on every call, so callers may change it without
		// affecting later calls.
		List<Integer> sCol = new ArrayList<Integer>();
		sCol.add(-1);
		return sCol;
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
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}
}
