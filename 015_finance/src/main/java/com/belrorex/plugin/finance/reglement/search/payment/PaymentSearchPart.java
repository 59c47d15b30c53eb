/*
 * Configures a search screen over received client payments (OmPaymentReceivedClient): it gives its
 * caller a title, query conditions, table columns, one extra fetch path and a default sort.
 * Conditions and columns are built on the first request and cached, so every later call returns
 * the same list objects. Besides the labelled user filters, the conditions carry unlabelled
 * not-equal tests on payment mode and payment id, plus a "Pay no Link" button condition. The first
 * column gets its icon and text from PaymentStatusDecorator.
 */
package com.belrorex.plugin.finance.reglement.search.payment;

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
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentStatusSGA;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class PaymentSearchPart implements ISqlSearcher {

	@SuppressWarnings("unused")
	private final Logger										logger								= Logger.getLogger(getClass());

	/**
	 * Built in getColumnDefinitionBeans. Whether to rebuild it depends on init, not on this field
	 * being null.
	 */
	private List<ColumnDefinitionBean>							columns;
	/**
	 * Null until the first getQueryConditions call. The null value itself marks the list as not
	 * yet built.
	 */
	private List<SqlQueryCondition>								conditions;

	/**
	 * Nothing in this class adds to this list. getGenerikActions hands it out.
	 */
	private List<ViewerActionAbstract>							actions								= new ArrayList<ViewerActionAbstract>();

	/**
	 * True until the column list exists. getColumnDefinitionBeans sets it to false so the columns
	 * are built only once per instance.
	 */
	private boolean												init								= true;

	/**
	 * The literal "5" is always replaced in the constructor by the all.id.payment.cb.luPaymentMode
	 * parameter, so getQueryConditions never sees it.
	 */
	private String												CbPModeId							= "5";

	public PaymentSearchPart() {

		// Read once per instance. The conditions built from it are cached as well, so a later
		// change to the parameter is not picked up by an existing searcher.
		CbPModeId = ParameterPool.getInstance().getStringParam("all.id.payment.cb.luPaymentMode");
	}
	
	public String getTitle() {

		return "Payments";
	}

	public boolean isActionsCollectForbidden() {

		return false;
	}

	@Override
	public String getSearcherId() {

		// The id is the fully qualified class name, so every instance shares the same id.
		return PaymentSearchPart.class.getCanonicalName();
	}

	@Override
	public boolean isRestricted() {

		return true;
	}

	public int getSearchFieldsPerLine() {

		return 1;
	}

	@Override
	public Class<?> getDaoClassToQuery() {

		return OmPaymentReceivedClient.class;
	}

	@Override
	public boolean loadDataWhenStarting() {

		return false;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {

		// Lazy build. Every later call returns this same list, including any changes a caller made
		// to it.
		if (conditions == null) {

			conditions = new ArrayList<SqlQueryCondition>();

			// The twelve labelled conditions from here to Max Remaining are the user-facing
			// filters. The first takes a date period; the others take a text or combo value.
			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnDatePeriod("dateTransaction", "Transac. Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "transactionNumber", "Transac. Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "omBankOperation.bankOperationId", "Bank Op. Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "omGroupDeposit.bankDepositId", "Deposit Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "porteurName", "Cust. Name"));
			// The combo filters draw their choices from shared singleton combo data sources and
			// compare the selected id with EQ.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, "luPaymentMode.paymentModeId", "Payment Mode", ComboDaoDataLuPaymentModeSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, "luBank.bankId", "Bank", ComboDaoDataBankSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, "luPaymentStatut.paymentStatutId", "Status", ComboDaoDataLuPaymentStatusSGA.getInstance()));
			// A GE and an LE condition on the same field form an inclusive range. For example, Min
			// Amount 100 and Max Amount 500 match a montantPayment of 100, 300 or 500. Min and Max
			// Remaining work the same way on amountRemaining.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, "montantPayment", "Min Amount"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, "montantPayment", "Max Amount"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, "amountRemaining", "Min Remaining"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, "amountRemaining", "Max Remaining"));
			
			// These three conditions have no label and use fixed NE values: payment mode
			// CbPModeId, payment mode "1", and payment id "1".
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "luPaymentMode.paymentModeId", CbPModeId));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "luPaymentMode.paymentModeId", "1"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "paymentReceivedId", "1"));
			
			// The "Pay no Link" button wraps an AND of two equality tests, allPaid = "true" and
			// bank operation id = "1", and passes false as its last argument.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(SqlQueryConditionFactory.getNewSqlQueryConditionOnCondition(QueryConditionOperator.AND, SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ,
					"allPaid", "true"), SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ,
					"omBankOperation.bankOperationId", "1")), "Pay no Link", false));
		}

		return conditions;
	}

	@Override
	public int getOriention() {

		return SWT.LEFT;
	}	

	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {

		// Once init is false, the same list is returned without being rebuilt.
		if (init) {
			columns = new ArrayList<ColumnDefinitionBean>();

			// The first column is 20 wide with header "C". It gets its image and text from a
			// PaymentStatusDecorator, which is created only when the list is built.
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.CENTER
					, StringUtil.stackUFields(new String[] {"luPaymentStatut", "name"})
					,"C"
					, 20
					, new PaymentStatusDecorator()
					, null
					, null
					, null
					, GroupOperationType.NOOP));


			// This is the only column with a formatter, Convertion.dateFormatter_dd_MM_yyyy_HH_mm.
			// Every other column passes null in that position.
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.CENTER
					, StringUtil.upFirstChar("dateTransaction")
					, "Transac. Date"
					, 123
					, null
					, Convertion.dateFormatter_dd_MM_yyyy_HH_mm
					, null
					, null
					, GroupOperationType.NOOP));		

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.CENTER
					, StringUtil.upFirstChar("transactionNumber")
					, "Transac. Id"
					, 70
					, null	
					, null
					, null
					, null
					, GroupOperationType.NOOP));

			// A nested property path is given to StringUtil.stackUFields as its segments in order,
			// here omBankOperation then bankOperationId. A direct property goes through
			// upFirstChar instead.
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.CENTER
					, StringUtil.stackUFields(new String[] {"omBankOperation", "bankOperationId"})
					, "Bank Op Id"
					, 70
					, null	
					, null
					, null
					, null
					, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.CENTER
					, StringUtil.stackUFields(new String[] {"omGroupDeposit", "bankDepositId"})
					, "Deposit Id"
					, 65
					, null	
					, null
					, null
					, null
					, GroupOperationType.NOOP));

			// Cust. Name is the only left-aligned column and also the widest at 170.
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.LEFT
					, StringUtil.upFirstChar("porteurName")
					, "Cust. Name"
					, 170
					, null	
					, null
					, null
					, null
					, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.CENTER
					, StringUtil.stackUFields(new String[] {"luBank", "name"})
					, "Bank"
					, 90
					, null	
					, null
					, null
					, null
					, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.CENTER
					, StringUtil.stackUFields(new String[] {"luPaymentMode", "name"})
					, "Payment Mode"
					, 100
					, null	
					, null
					, null
					, null
					, GroupOperationType.NOOP));

			// Only Amount and Remaining are right-aligned. All other columns except Cust. Name are
			// centred.
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.RIGHT
					, StringUtil.upFirstChar("montantPayment")
					, "Amount"
					, 70
					, null	
					, null
					, null
					, null
					, GroupOperationType.NOOP));
			
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class
					, SWT.RIGHT
					, StringUtil.upFirstChar("amountRemaining")
					, "Remaining"
					, 70
					, null	
					, null
					, null
					, null
					, GroupOperationType.NOOP));
			
			init = false;
		}
		return columns;
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {

		// When the list is empty, a new empty list replaces it. A caller that holds the earlier
		// empty list therefore does not share the one returned now.
		if (actions.isEmpty()) {
			actions = new ArrayList<ViewerActionAbstract>();

		}
		return actions;
	}

	/**
	 * No extra actions, SQL factory resolver, drag-and-drop operations, sash sizes, root node
	 * definition, tree columns or filter actions are supplied. Each of those methods returns null.
	 */
	@Override
	public List<ViewerActionAbstract> getMoreActions() {

		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {

		return null;
	}	

	public IDnDOperations getDnDOperations() {

		return null;
	}

	@Override
	public List<String> getMoreFetchs() {

		// A new list is built on every call. It holds one path, from the bank operation to its
		// bank operation type, joined by StringUtil.stackDaoFields.
		List<String> fetchs = new ArrayList<String>();
		fetchs.add(StringUtil.stackDaoFields(new String[] {"omBankOperation", "luBankOperationType"}));

		return fetchs;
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

	public List<Integer> getDefaultSortedColumns() {
		
		// A new one-element list holding -1 is created on every call.
		List<Integer> sCol = new ArrayList<Integer>();
		sCol.add(Integer.valueOf(-1));
		
		return sCol;
	}

	public List<SQLFilterAction> getFilterActions() {

		return null;
	}
}
