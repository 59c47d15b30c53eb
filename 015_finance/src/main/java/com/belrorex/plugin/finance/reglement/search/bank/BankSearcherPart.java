/*
 * Defines the bank-operation search screen for the generic SQL searcher framework: its filter
 * fields, its result columns, the entity class it queries and its toolbar actions. The framework
 * reads all of this through the getters. Conditions and columns are built on the first call, and
 * the same list objects are returned on every later call, so a caller's edits to them last as long
 * as this instance. Queries target OmBankOperationClient, and loadDataWhenStarting asks for
 * results as soon as the view opens. The BankImport and BankRapprochement actions are created anew
 * on each call to getGenerikActions.
 */
package com.belrorex.plugin.finance.reglement.search.bank;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataBankOperationTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataBankSGA;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.finance.reglement.search.bank.actions.BankImport;
import com.belrorex.plugin.finance.reglement.search.bank.actions.BankRapprochement;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class BankSearcherPart implements ISqlSearcher {

	/**
	 * Filter definitions; null until getQueryConditions first runs, then built once and reused.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * True until getColumnDefinitionBeans has built the column list; this flag, not a null check
	 * on columns, decides whether the list is rebuilt.
	 */
	private boolean init = true;

	private List<ColumnDefinitionBean> columns;

	public BankSearcherPart() {
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public String getTitle() {
		return "Bank";
	}

	/**
	 * Builds the list lazily, so the ParameterPool lookup for the excluded operation type happens
	 * only once per instance, on the first call.
	 */
	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null) {
			conditions = new ArrayList<SqlQueryCondition>();
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					"bankOperationId", "Bank Op. Id"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("operationDate",
					"Operation Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
					"name", "Op. Label"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
					"reference", "Reference"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
					"luBank.bankId", "Bank",
					ComboDaoDataBankSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
					"luBankOperationType.bankOperationTypeId", "Type",
					ComboDaoDataBankOperationTypeSGA.getInstance()));
			// The Min and Max Amount fields both filter on amount, one with GE and one with LE, so
			// filling both gives an inclusive range: Min 100 and Max 250 keeps amounts from 100 to
			// 250.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE,
					"amount", "Min Amount"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE,
					"amount", "Max Amount"));
			// exclude operations of the "other" type
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(
					SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE,
							"luBankOperationType.bankOperationTypeId",
							ParameterPool.getInstance().getStringParam(
									"bo.id.luBankOperationType.other")), "Valid Records", true));

			// Matches operations whose bankDepositId equals the entered value exactly, unlike the
			// LIKE label and reference fields.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					"bankDepositId", "Deposit Id"));

		}
		return conditions;
	}

	/**
	 * Builds nine columns once, each bound to a property of OmBankOperationClient. Both date
	 * columns use the dd_MM_yyyy formatter, and every column uses GroupOperationType.NOOP.
	 */
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {
			columns = new ArrayList<ColumnDefinitionBean>();

			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.CENTER, StringUtil.upFirstChar("bankOperationId"), "Bank Op. Id", 60, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.CENTER, StringUtil.upFirstChar("operationDate"), "Op. Date", 80, null, Convertion.dateFormatter_dd_MM_yyyy,
					null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.CENTER, StringUtil.upFirstChar("valueDate"), "Value Date", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null,
					null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Opération Label", 180, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.CENTER, StringUtil.upFirstChar("reference"), "Ref.", 60, null, null, null, null, GroupOperationType.NOOP));

			// The Bank and Type columns take their property from StringUtil.stackUFields over a
			// relation and its name field, rather than from upFirstChar on a single field. These
			// are the same relations the combo filters match by id.
			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.CENTER, StringUtil.stackUFields("luBank", "name"), "Bank", 100, null, null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.RIGHT, StringUtil.upFirstChar("amount"), "Amount", 60, null, null, null, null, GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.CENTER, StringUtil.stackUFields("luBankOperationType", "name"), "Type", 70, null, null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmBankOperationClient.class, SWT.CENTER, StringUtil.upFirstChar("bankDepositId"), "Deposit Id", 80, null, null, null, null,
					GroupOperationType.NOOP));

			// Cleared only after all nine adds; if one throws partway, the next call starts again
			// from a fresh list.
			init = false;

		}
		return columns;
	}

	@Override
	public boolean isRestricted() {
		return true;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	/**
	 * The fully qualified class name serves as the id, so it is the same for every instance.
	 */
	@Override
	public String getSearcherId() {
		return BankSearcherPart.class.getCanonicalName();
	}

	@Override
	public int getOriention() {
		return SWT.LEFT;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public Class getDaoClassToQuery() {

		return OmBankOperationClient.class;
	}

	/**
	 * Returns a new list holding new action instances on every call; both actions can run with no
	 * selection.
	 */
	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		List<ViewerActionAbstract> actions = new ArrayList<ViewerActionAbstract>();
		actions.add(new BankImport());
		actions.add(new BankRapprochement());
		return actions;
	}

	@Override
	public List<String> getMoreFetchs() {
		return null;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return true;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		List<Integer> sCol = new ArrayList<Integer>();
		sCol.add(-1);
		return sCol;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

}
