/*
 * Describes an invoice search screen for the ISqlSearcher framework: it names the OmInvoiceClient
 * DAO to query, limits invoices through one EQ condition fed by the selected CustAccountClient,
 * and lists the columns to show with their property paths, formatters and decorators. The
 * condition list, column list and default sort list are built on first request and kept in fields,
 * so later calls return the same list objects. Most remaining hooks answer null, false or a fixed
 * number.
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
import com.belrorex.common.tools.columnbean.SampleBooleanCellEditModif;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;

public class InvoicesSearchPart implements ISqlSearcher {

	/**
	 * Stays true until the first getColumnDefinitionBeans call builds columns; that call clears
	 * it, so the column list is built once per instance.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;
	private List<SqlQueryCondition> conditions;
	/**
	 * Filled by getDefaultSortedColumns on its first call; holds column indexes into the list
	 * returned by getColumnDefinitionBeans.
	 */
	private List<Integer> sCol = new LinkedList<Integer>();
	
	@Override
	public String getTitle() {
		return "Invoices";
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
	public boolean isActionsCollectForbidden() {
		return false;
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
	public String getSearcherId() {
		// The id is the class's canonical name, so moving or renaming the class changes it.
		return InvoicesSearchPart.class.getCanonicalName();
	}

	@Override
	public Class getDaoClassToQuery() {
		return OmInvoiceClient.class;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null){
			conditions = new ArrayList<>();
			// One EQ condition driven by selection: the upFirstChar form of accountId on a
			// selected CustAccountClient is matched against the invoice path stacked from
			// custAccountBusiness and accountId, so the list follows the chosen account.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSelectionListener(QueryConditionOperator.EQ, CustAccountClient.class.getCanonicalName(), StringUtil.upFirstChar("accountId"), StringUtil.stackDaoFields(new String[]{"custAccountBusiness", "accountId"})));
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init){
			columns = new ArrayList<>();
			// Shared by the first two columns: "All Paid" shows the flag itself, while "Late"
			// binds the same property but gets its text from PaymentOverDueDecorator, which reads
			// the whole invoice.
			String allPd = StringUtil.upFirstChar("allPaid");
			// Column order matters: getDefaultSortedColumns sorts on index 0, which is this
			// column, so inserting a column before it changes the default sort. The fifth argument
			// is -1 here and 20 only for the R and Payment columns.
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, allPd, "All Paid", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, allPd, "Late", -1, new PaymentOverDueDecorator(), null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("remindLevel"), "R", 20, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("remindDate"), "R date", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			// The only column given a SampleBooleanCellEditModif, in the slot that every other
			// column leaves null.
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("paymentPromised"), "Payment", 20, null, null, new SampleBooleanCellEditModif(), null, GroupOperationType.NOOP));
			// board
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("invoiceId"), "InvoiceId", -1, null, null, null, null, GroupOperationType.NOOP));
			// stackUFields joins omOrder and DocRef into one nested property path reaching the
			// linked order's DocRef; the later paths for account, status, salesman and payment
			// lookups are built the same way.
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {StringUtil.upFirstChar("omOrder"), "DocRef"}), "DocRef", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("invoiceDate"), "Date", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("dueDate"), "Due", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"custAccountBusiness", "name"}), "Business Account", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"currentStatut", "name"}), "Status", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"salesMan", "login"}), "Salesman", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("customerPrice"), "CustPrice", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("amountDue"), "Amount due", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("amountPaid"), "Amount paid", -1, null, null, null, null, GroupOperationType.NOOP));
			// payment
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"luPaymentMode", "name"}), "PMode", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"luPaymentTerm", "name"}), "PTerm", -1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"luPaymentTermDelay", "name"}), "PDelay", -1, null, null, null, null, GroupOperationType.NOOP));

			// Cleared only after all columns are added, so the next call skips the block and
			// returns this same list.
			init = false;
		}
		return columns;
	}


	@Override
	public int getOriention() {
		return 0;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// The isEmpty guard keeps repeated calls from adding index 0 again, so the list stays [0],
		// the "All Paid" column.
		if (sCol.isEmpty())
			sCol.add(0);
		return sCol;
	}


	@Override
	public boolean isRestricted() {
		return false;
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
