/*
 * Defines a search over OmOrderDetailClient rows (order lines) for the generic SQL searcher: its
 * title, search fields, result columns and the associations to fetch with each line. The
 * condition, column and fetch lists are each built on first request and cached, so later calls
 * return the same list object. Unlike the open-quote search, there is no fixed filter: all seven
 * conditions are user controls, mostly reaching through the parent order (omOrder) to its id,
 * customer, status, salesman and creation date. Two columns, quantity and total, carry a SUM group
 * operation, and the remaining getters return fixed values.
 */
package com.belrorex.plugin.order.quotation.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataLuOrderStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataPresentOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Searcher over OmOrderDetailClient rows: order lines.
 */
public class OrderLineSearcherPart implements ISqlSearcher {

	/**
	 * Null until getQueryConditions first runs; the null test decides whether the list is built.
	 */
	private List<SqlQueryCondition> conditions;

	/**
	 * True until getColumnDefinitionBeans fills columns, so columns is null before the first call.
	 */
	private boolean init = true;

	private List<ColumnDefinitionBean> columns;

	private boolean initFetch = true;

	/**
	 * Built once, guarded by initFetch rather than a null test.
	 */
	private List<String> fetchs;

	@Override
	public String getTitle() {
		return "Order Lines";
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
		// The property paths in the conditions and columns are resolved against this line class.
		return OmOrderDetailClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null) {
			// Seven user conditions, kept in the order they are added.
			conditions = new ArrayList<>();
			// The order id uses EQ, while the description and customer name use LIKE.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					StringUtil.stackDaoFields("omOrder", "orderId"), "OrderId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "description", "Description"));
			// A three-step path, from the line to its local product to the catalog product's
			// manufacturer reference; the Manuf Ref column reads the same path.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					StringUtil.stackDaoFields("catProductLocal", "catProduct", "manufacturerRef"), "Manuf Ref"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
					StringUtil.stackDaoFields("omOrder", "custAccountBusiness", "name"), "Customer Name"));
			// Status and owner are multi-select conditions on the status id and on the salesman's
			// user id, with the combo singletons supplying the choices.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("omOrder", "currentStatut", "orderStatutId"),
					"Status", ComboDaoDataLuOrderStatutSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("omOrder", "salesMan", "userId"),
					"Owners", ComboDaoDataOwnerSGA.getInstance()));
			// The date period applies to the parent order's creation date, not to a date on the
			// line.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(StringUtil.stackDaoFields("omOrder", "createdDate"), "Creation Date"));
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {
			// Nine columns in display order.
			columns = new ArrayList<>();
			// The Order column reads the parent order's docRef through omOrder, which
			// getMoreFetchs lists.
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.stackUFields("omOrder", "docRef"), "Order", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("orderLineSorting"), "Line", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal", "catProduct", "manufacturerRef"), "Manuf Ref", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Description", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// Qty and Total use GroupOperationType.SUM; every other column uses NOOP.
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("quantity"), "Qty", -1, null, null, null, null,
					GroupOperationType.SUM));
			// Price and Total are shown through Convertion.decimalFormatter; the other columns
			// pass null in that slot.
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("customerPrice"), "Price", -1, null, Convertion.decimalFormatter, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("totalPrice"), "Total", -1, null, Convertion.decimalFormatter, null, null,
					GroupOperationType.SUM));
			// The account name and status are read through omOrder, like the Order column.
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.stackUFields("omOrder", "custAccountBusiness", "name"), "Account Name", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.stackUFields("omOrder", "currentStatut", "name"), "Status", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// The flag is cleared only after all nine columns have been added.
			init = false;
		}
		return columns;
	}

	/**
	 * The id is the class's canonical name, so moving or renaming the class changes it.
	 */
	@Override
	public String getSearcherId() {
		return OrderLineSearcherPart.class.getCanonicalName();
	}

	/**
	 * Returns null, as do the action, sort, factory, root node, tree, filter and sash getters
	 * below. Callers receive no value rather than an empty list.
	 */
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
	public List<String> getMoreFetchs() {
		if (initFetch) {
			fetchs = new ArrayList<>();
			// omOrder serves the Order, Account Name and Status columns, and the nested
			// catProductLocal/catProduct path serves the Manuf Ref column.
			fetchs.add("omOrder");
			fetchs.add(StringUtil.stackDaoFields("catProductLocal", "catProduct"));
			initFetch = false;
		}
		return fetchs;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		// Returns false, like isActionsCollectForbidden.
		return false;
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
		// Returns SWT.LEFT, the same alignment that every column uses.
		return SWT.LEFT;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	/**
	 * Returns false, so no data is loaded when the searcher starts.
	 */
	@Override
	public boolean loadDataWhenStarting() {
		// Like the open-quote search, this starts with no rows loaded.
		return false;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

}
