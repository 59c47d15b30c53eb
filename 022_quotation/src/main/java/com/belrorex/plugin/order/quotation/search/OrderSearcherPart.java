/*
 * Configures a search screen over OmOrderClient records for a generic SQL searcher framework,
 * supplying the filter fields, the result columns and extra association paths to fetch through the
 * ISqlSearcher hooks. Conditions, columns and fetch paths are each built on first request and
 * cached in fields, so later calls return the same list instance and any caller edits to it
 * persist. Most remaining hooks return fixed constants or null, and loadDataWhenStarting returns
 * false.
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
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * All state is the three lazily built lists and their guards; nothing here is synchronized, so
 * each list is built by whichever call reaches it first.
 */
public class OrderSearcherPart implements ISqlSearcher {

	/** The conditions. */
	private List<SqlQueryCondition> conditions;

	/**
	 * Guard for columns: true until getColumnDefinitionBeans has filled the list once, then false
	 * for the rest of the instance's life.
	 */
	private boolean init = true;

	/**
	 * Stays null until the first getColumnDefinitionBeans call, which is the only place it is
	 * assigned.
	 */
	private List<ColumnDefinitionBean> columns;

	/**
	 * Guard for fetchs, working like init but for getMoreFetchs.
	 */
	private boolean initFetch = true;

	/**
	 * Null until getMoreFetchs first runs.
	 */
	private List<String> fetchs;

	@Override
	public String getTitle() {
		return "Order";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		// The framework is asked for one search field per line.
		return 1;
	}

	/**
	 * getDaoClassToQuery returns a raw Class, which is why the rawtypes warning is suppressed.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Class getDaoClassToQuery() {
		return OmOrderClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Uses a null check rather than a flag as the build guard; the order of add calls below is
		// the order of the conditions in the returned list.
		if (conditions == null) {
			conditions = new ArrayList<>();
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnOrderControl(""));
			// A fixed condition comparing orderId with "1" using NE, so an order whose orderId is
			// 1 never matches, whatever the user enters.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "orderId", "1"));
			// stackDaoFields chains the path omOrderDetails, omBuyOrderDetails, omBuyOrder,
			// buyOrderId, so this text filter reaches from the order through its details to the
			// linked buy order.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
																							StringUtil.stackDaoFields("omOrderDetails",
																														"omBuyOrderDetails",
																														"omBuyOrder",
																														"buyOrderId"),
																							"BuyOrderId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
																							"custOrderReference",
																							"Cust Order Ref"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
																							"name",
																							"Order Name"));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
																							StringUtil.stackDaoFields("custAccountBusiness",
																														"accountId"),
																							"CustomerId"));
			// Customer name and group use LIKE, while the identifier and reference fields above
			// use EQ and need an exact value.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
																							StringUtil.stackDaoFields("custAccountBusiness",
																														"name"),
																							"Customer Name"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
																							StringUtil.stackDaoFields("custAccountBusiness",
																														"custGroup",
																														"name"),
																							"Group"));
			// Multi-select conditions each take a combo data singleton as their list of choices;
			// the path ends on the id field, so selections are matched by id.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("luPaymentTerm",
																															"paymentTermId"),
																									"PTerm",
																									ComboDaoDataLuPaymentTermSGA.getInstance()));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("luPaymentTermDelay",
																															"paymentTermDelayId"),
																									"PDelay",
																									ComboDaoDataLuPaymentTermDelaySGA.getInstance()));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("luPaymentMode",
																															"paymentModeId"),
																									"PMode",
																									ComboDaoDataLuPaymentModeSGA.getInstance()));

			// Button control on allPaid with EQ; the last argument is passed as null.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.EQ,
																							"allPaid",
																							"Payed",
																							null));

			// This and the next condition both target productPrice, GE here and LE below, so
			// together they bound a range; with 100 and 500 entered, a price of exactly 100 or 500
			// still matches because both operators are inclusive.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE,
																							"productPrice",
																							"Amount HT >"));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE,
																							"productPrice",
																							"Amount HT <"));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("createdDate",
																						"Creation Date"));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("bookDate",
																						"Book Date"));

			// Date period on the buy order's sentDate, reached through the same detail chain as
			// BuyOrderId.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(StringUtil.stackDaoFields("omOrderDetails",
																													"omBuyOrderDetails",
																													"omBuyOrder",
																													"sentDate"),
																						"Buy Date"));

			// Unlike the multi-selects, a combo condition with EQ takes a single supplier, reached
			// through the buy order's catSupplier.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
																					StringUtil.stackDaoFields("omOrderDetails",
																												"omBuyOrderDetails",
																												"omBuyOrder",
																												"catSupplier",
																												"supplierId"),
																					"Supplier",
																					ComboDaoDataSupplierSGA.getInstance()));

			// This condition and the next filter the same salesMan.userId path and differ only in
			// the combo that supplies the choices.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("salesMan",
																															"userId"),
																									"Present Owners",
																									ComboDaoDataPresentOwnerSGA.getInstance()));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("salesMan",
																															"userId"),
																									"All Owners",
																									ComboDaoDataOwnerSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("currentStatut",
																															"orderStatutId"),
																									"Status",
																									ComboDaoDataLuOrderStatutSGA.getInstance()));
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Guarded by the init flag rather than a null check; the flag is cleared only after every
		// column has been added.
		if (init) {
			columns = new ArrayList<>();
			// Column paths are built with stackUFields and upFirstChar, not stackDaoFields as in
			// the conditions; every column here shares the same class, the value 16384, -1 and
			// NOOP or SUM as group operation.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("omProjectContainer",
							"custProject",
							"name"),
					"Project", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// DocRef is passed as a literal property name, without upFirstChar.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					"DocRef",
					"DocRef", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.upFirstChar("name"),
					"Name", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// HT and Due are the only columns with SUM as group operation; all others use NOOP.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.upFirstChar("customerPrice"),
					"HT", -1, null, null, null, null,
					GroupOperationType.SUM));
			// Due is the only numeric column given a formatter, Convertion.decimalFormatter.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.upFirstChar("amountDue"),
					"Due", -1, null, Convertion.decimalFormatter, null, null,
					GroupOperationType.SUM));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("luPaymentTerm",
							"name"),
					"PTerm", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("luPaymentTermDelay",
							"name"),
					"PDelay", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("luPaymentMode",
							"name"),
					"PMode", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("custAccountBusiness",
							"accountId"),
					"AccountId", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("custAccountBusiness",
							"name"),
					"Account Name", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("salesMan",
							"login"),
					"Owner", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("currentStatut",
							"name"),
					"Status", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// Creation date uses a formatter with time of day, while the Booking column below uses
			// a date-only one.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.upFirstChar("createdDate"),
					"CreatedDate", -1, null,
					Convertion.dateFormatter_dd_MM_yyyy_hh_mm_ss, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.upFirstChar("bookDate"),
					"Booking", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null,
					GroupOperationType.NOOP));
			// Contact name reached through the invoice address; the next column follows the same
			// chain from the delivery address.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("invoiceAddresse",
							"custContact", "lastName"),
					"Bill Contact", -1, null, null, null, null,
					GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(OmOrderClient.class,
					16384,
					StringUtil.stackUFields("deliveryAddresse",
							"custContact", "lastName"),
					"Delivery Contact", -1, null, null, null, null,
					GroupOperationType.NOOP));

			// Cleared last, so a call that fails partway leaves init true and a later call starts
			// a fresh list.
			init = false;
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		// The canonical class name serves as id, so it stays stable as long as the class keeps its
		// package and name.
		return OrderSearcherPart.class.getCanonicalName();
	}

	@Override
	public IDnDOperations getDnDOperations() {
		// Returns null rather than an object; the other hooks below that return null do the same
		// for their lists, arrays and definitions.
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
		// Built once behind initFetch; the entries are association paths in stackDaoFields form.
		if (initFetch) {
			fetchs = new ArrayList<>();
			fetchs.add("custContact");
			// Two entries share the omProjectContainer, custProject, custAccount prefix, the
			// second extending it to luAccountEntity.
			fetchs.add(StringUtil.stackDaoFields("omProjectContainer",
					"custProject",
					"custAccount"));
			fetchs.add(StringUtil.stackDaoFields("omProjectContainer",
					"custProject",
					"custAccount",
					"luAccountEntity"));
			// Fetch path to the entity of the business account that the customer conditions and
			// columns filter and show.
			fetchs.add(StringUtil.stackDaoFields("custAccountBusiness",
					"luAccountEntity"));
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
		// Orientation is given as the SWT.LEFT constant.
		return SWT.LEFT;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		// Returns false for loadDataWhenStarting.
		return false;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

}
