/*
 * Describes the factoring search view over posted invoice detail records: the filters, the table
 * columns, the generic actions and the associations fetched with each row. Conditions, columns and
 * actions are each built on first request and then returned as the same cached lists. Fetch paths
 * and default sort columns are rebuilt on every call. The "New Accounts" filter gets its SQL from
 * QueryAccountancyNumbersForCurrentFactoring.
 */
package com.belrorex.plugin.finance.reglement.search.factor;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.finance.reglement.search.factor.actions.CancelBalance;
import com.belrorex.plugin.finance.reglement.search.factor.actions.GenerateFactorFiles;
import com.belrorex.plugin.finance.reglement.search.factor.actions.LoadGrandLivre;
import com.belrorex.plugin.finance.reglement.search.factor.actions.UnPostLastFactorFiles;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.eclipse.swt.SWT;

public class FactoringSearcherPart implements  ISqlSearcher {

	/**
	 * Null until getQueryConditions first runs, then filled once and reused.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * True until getColumnDefinitionBeans has built the columns; it is cleared at the end of that
	 * build.
	 */
	private boolean init=true;
	private List<ColumnDefinitionBean> columns;
	/**
	 * Empty until getGenerikActions first runs.
	 */
	private List<ViewerActionAbstract> actions=new ArrayList<ViewerActionAbstract>();
	@Override
	public String getTitle() {
		return "Factoring";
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
		return OmPostInvoiceDetailClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Paths such as omPostInvoice.createdDate and omInvoice.invoiceId are walked from
		// OmPostInvoiceDetailClient, the class returned by getDaoClassToQuery.
		if(conditions==null){
			conditions=new ArrayList<SqlQueryCondition>();
			// A fixed condition with no control, so rows whose postInvoiceId equals "1" are always
			// left out.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "omPostInvoice.postInvoiceId", "1"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "omPostInvoice.numQuittanceSubrogative","N° Quittance"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("omInvoice.custAccountInvoice","accountancyNumber"),"N° Compte Client"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("omInvoice","invoiceId"),"N° Piece"));
			// Each of the two button conditions wraps a fixed-value condition, and their trailing
			// boolean differs: false for excluded records and true for the current factor file.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ, "excluded","true"), "Exclude Records",false));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ, StringUtil.stackDaoFields("omPostInvoice.omPostFactoring","posted"),"false"), "Current Factor File",true));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("omPostInvoice.createdDate", "Date Remise"));
			
			// An INSQL condition whose SQL comes from the sub-query object; it matches the
			// business account's accountancy number against that result.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.INSQL,StringUtil.stackDaoFields("omInvoice","custAccountBusiness","accountancyNumber"), "New Accounts",false), new QueryAccountancyNumbersForCurrentFactoring()));
		}
		
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Uses a flag rather than a null check, and the flag is cleared only after every column is
		// added.
		if(init){
			columns=new ArrayList<ColumnDefinitionBean>();
			// Column paths use stackUFields while the conditions use stackDaoFields for the same
			// associations, and the "E" column uses upFirstChar alone, so a new column should use
			// the helper already used in this list.
			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.LEFT, StringUtil.stackUFields("omInvoice","invoiceDate"), "Date Ecriture",100, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.CENTER, StringUtil.stackUFields("omInvoice","invoiceId"), "N° Piece", 90, null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.CENTER, StringUtil.stackUFields("omInvoice","custAccountInvoice","accountancyNumber"), "Code Client", 90, null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.CENTER, StringUtil.stackUFields("omPostInvoice","numQuittanceSubrogative"), "N° Quittance", 90, null, null, null, null,GroupOperationType.NOOP));
			
			
			// Every column passes GroupOperationType.NOOP, so no column is given a group
			// operation.
			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.RIGHT, StringUtil.stackUFields("omInvoice","amountDue"), "Montant", 90, null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.CENTER, StringUtil.stackUFields("omInvoice","dueDate"), "Date Echeance", 100, null, Convertion.dateFormatter_dd_MM_yyyy, null, null,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.LEFT, StringUtil.stackUFields("name"), "Libelle", 220, null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.LEFT, StringUtil.stackUFields("omInvoice","invoice"), "F", 23, null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmPostInvoiceDetailClient.class,SWT.LEFT, StringUtil.upFirstChar("excluded"), "E", 23, null, null, null, null,GroupOperationType.NOOP));
			init=false;
		}

		return columns;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public String getSearcherId() {
		return FactoringSearcherPart.class.getCanonicalName();
	}
	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}
	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}
	@Override
	public int getOriention() {
		return SWT.LEFT;
	}
	@Override
	public boolean isRestricted() {
		return true;
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		// The four actions are created on the first call, and later calls return the same
		// instances.
		if(actions.isEmpty()){
			actions.add(new LoadGrandLivre());
			actions.add(new GenerateFactorFiles());
			actions.add(new UnPostLastFactorFiles());
			actions.add(new CancelBalance());
		}
		return actions;
	}

	@Override
	public List<String> getMoreFetchs() {
		// A new list on each call, so a caller may change it without affecting later calls. Each
		// path names an association that the columns and conditions walk.
		List<String> fetch = new LinkedList<String>();
		fetch.add("omPostInvoice");
		fetch.add("omPostInvoice.omPostFactoring");
		fetch.add("omInvoice");
		fetch.add("omInvoice.custAccountInvoice");
		return fetch;
	}
	
	@Override
	public List<Integer> getDefaultSortedColumns() {
		// Returns a new two-element list holding 0 twice on each call.
		List<Integer> sCol=new ArrayList<Integer>();
		sCol.add(0);
		sCol.add(0);
		return sCol;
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
		return true;
	}
	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}
	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}
}
