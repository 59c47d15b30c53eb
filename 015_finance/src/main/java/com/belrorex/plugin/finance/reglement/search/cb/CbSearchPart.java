/*
 * Configures a restricted search over OmPaymentReceivedClient rows for a generic SQL search view.
 * It supplies the filter conditions shown to the user plus two fixed ones, the result columns,
 * extra association paths to fetch, and two viewer actions looked up through the extension point
 * manager. Conditions and columns are built on the first request and kept in fields, so later
 * calls return the same lists. The sort list, the fetch paths and the actions are rebuilt on every
 * call, and the remaining hooks return null. Search fields are laid out one per line.
 */
package com.belrorex.plugin.finance.reglement.search.cb;

import com.belrorex.common.action.ext.ExtensionPointManager;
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
import com.belrorex.common.tools.combos.ComboDaoDataFiaSatusSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentStatusSGA;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.eclipse.swt.SWT;

public class CbSearchPart implements ISqlSearcher {

	/**
	 * Filled by getColumnDefinitionBeans on its first call; the init flag, not a null check,
	 * decides whether it is built.
	 */
	private List<ColumnDefinitionBean> columns;
	/**
	 * Null until getQueryConditions first runs, after which the same list is reused.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * True until the column list has been built; cleared at the end of getColumnDefinitionBeans.
	 */
	private boolean init = true;

	@Override
	public String getTitle() {
		return "CB";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public String getSearcherId() {
		return CbSearchPart.class.getCanonicalName();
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
		return OmPaymentReceivedClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Built only on the first call; every later call returns this same list instance, so a
		// caller that changes it changes every later search.
		if (conditions == null) {
			conditions = new ArrayList<SqlQueryCondition>(); 
			// User-facing conditions come first: a date-period picker on dateTransaction, then
			// exact-match text fields keyed by property paths, some of which reach into
			// associations such as omBankOperation.bankOperationId.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("dateTransaction",
					"Transac. Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					"transactionNumber", "Transac. Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					"omBankOperation.bankOperationId", "Bank Op. Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					"omGroupDeposit.groupDepositId", "Deposit Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					"porteurName", "Cust. Name"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					"porteurEmail", "Cust. Email"));

			// Combo conditions take their choices from the singleton data providers passed here.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
					"luBank.bankId", "Bank", ComboDaoDataBankSGA.getInstance()));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
					"fiaEvaluation", "Evaluation", ComboDaoDataFiaSatusSGA.getInstance()));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
					"luPaymentStatut.paymentStatutId", "Status", ComboDaoDataLuPaymentStatusSGA.getInstance()));

			// Both amount bounds target montantPayment, GE for the minimum and LE for the maximum,
			// so with both filled the range is inclusive: 10 and 50 keep amounts from 10 through
			// 50.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE,
					"montantPayment", "Min Amount"));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE,
					"montantPayment", "Max Amount"));

			// The last two conditions carry fixed string values rather than controls, so every
			// search also requires luPaymentMode.paymentModeId equal to "5" and paymentReceivedId
			// different from "1".
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ,
					"luPaymentMode.paymentModeId", "5"));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE,
					"paymentReceivedId", "1"));

		}
		return conditions;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Builds the list only while init is true; later calls return the cached columns.
		if (init) {
			columns = new ArrayList<>();

			// The first two columns both read FiaEvaluation: this one, with an empty header and
			// width 25, uses CbStatusDecorator, whose text is empty, so it shows only an icon; the
			// next shows the CbFiaEvalDecorator label.
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER,
					StringUtil.upFirstChar("fiaEvaluation"), "", 25, new CbStatusDecorator(), null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER,
					StringUtil.upFirstChar("fiaEvaluation"), "Detail Evaluation", 160, new CbFiaEvalDecorator(), null,
					null, null, GroupOperationType.NOOP));

			// Properties behind an association are given as segment arrays to stackUFields, while
			// direct properties go through upFirstChar.
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER, StringUtil
					.stackUFields(new String[] { "luPaymentStatut", "name" }), "Status", 100, null, null, null, null,
					GroupOperationType.NOOP));

			// Only this column passes a formatter, so the transaction date is rendered with
			// Convertion.dateFormatter_dd_MM_yyyy_HH_mm.
			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER,
					StringUtil.upFirstChar("dateTransaction"), "Transac. Date", 110, null,
					Convertion.dateFormatter_dd_MM_yyyy_HH_mm, null, null, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER,
					StringUtil.upFirstChar("transactionNumber"), "Transac. Id", 80, null, null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER, StringUtil
					.stackUFields(new String[] { "omBankOperation", "bankOperationId" }), "Bank Op Id", 70, null, null,
					null, null, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER, StringUtil
					.stackUFields(new String[] { "omGroupDeposit", "groupDepositId" }), "Deposit Id", 70, null, null,
					null, null, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER,
					StringUtil.upFirstChar("porteurName"), "Cust. Name", 180, null, null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER,
					StringUtil.upFirstChar("porteurEmail"), "Cust. Email", 180, null, null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER,
					StringUtil.upFirstChar("montantPayment"), "Amount", 80, null, null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPaymentReceivedClient.class, SWT.CENTER,
					StringUtil.stackUFields(new String[] { "luBank", "name" }), "Bank", 100, null, null, null, null,
					GroupOperationType.NOOP));

			// Cleared only after every column is added, so if building throws, init stays true and
			// the next call starts again with a new list.
			init = false;
		}
		return columns;

	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// A new one-element list is made on each call, so a caller may change it without affecting
		// later calls.
		List<Integer> sCol = new ArrayList<>();
		sCol.add(Integer.valueOf(-3));
		return sCol;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}

	@Override
	public int getOriention() {
		return SWT.LEFT;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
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
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		// Two association paths, each built by stackDaoFields from its segments, are requested in
		// addition to the rows; a new list is returned each time.
		List<String> fetchs = new ArrayList<>();
		fetchs.add(StringUtil.stackDaoFields(new String[] { "omPaymentMaps.omOrder", "currentStatut" }));
		fetchs.add(StringUtil.stackDaoFields(new String[] { "omBankOperation", "luBankOperationType" }));
		return fetchs;
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		// Both actions are looked up by id under the com.belrorex.common.viewerAction extension
		// point and kept in this order.
		List<ViewerActionAbstract> actions = new LinkedList<>();

		ViewerActionAbstract action = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.finance.reglement.search.cb.actions.CheckFianet", null);
		actions.add(action);

		action = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.finance.reglement.search.cb.actions.OpenCBStatusInfo", null);
		actions.add(action);


		return actions;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

}
