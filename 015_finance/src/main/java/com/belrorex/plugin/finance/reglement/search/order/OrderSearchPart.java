/*
 * Describes an order search screen to a generic SQL searcher: the DAO class to query, the filter
 * controls, the result columns, extra relations to fetch, the default sort and two actions. Each
 * of these lists is built on the first call to its getter and kept in a field, so later calls
 * return the same list instance. The two status ids used by the filter are read from ParameterPool
 * once, in the constructor, and stay fixed for the life of the object. Hooks this screen does not
 * use return null or a constant.
 */
package com.belrorex.plugin.finance.reglement.search.order;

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
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSalesRepSGA;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.finance.reglement.search.order.actions.CheckPaymentBatch;
import com.belrorex.plugin.finance.reglement.search.order.actions.OpenOrderStatusInfo;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class OrderSearchPart implements ISqlSearcher {
	
	private final Logger logger;
	/**
	 * These lists start empty, and an empty list is what tells its getter to fill it.
	 */
	private List<ColumnDefinitionBean> columns;
	private List<SqlQueryCondition> conditions;
	private List<ViewerActionAbstract> actions;
	private List<String> fetchs;
	private List<Integer> sCol;
	private boolean init;
	/**
	 * Used only when getQueryConditions first builds the combined status condition.
	 */
	private String orderCancelStatus;
	private String orderStatus;
	
	public OrderSearchPart() {

		super();
		logger = Logger.getLogger(getClass());
		this.columns = new LinkedList<ColumnDefinitionBean>();
		this.conditions = new LinkedList<SqlQueryCondition>();
		this.actions = new LinkedList<ViewerActionAbstract>();
		this.fetchs = new LinkedList<String>();
		this.sCol = new LinkedList<Integer>();
		init = true;
		// The parameters are read here rather than when conditions are built, so a parameter
		// changed after construction has no effect on this instance.
		orderCancelStatus = ParameterPool.getInstance().getStringParam("bo.id.luOrderStatut.cancel");
		orderStatus = ParameterPool.getInstance().getStringParam("bo.id.luOrderStatut.order");
	}
	@Override
	public String getTitle() {
		return "Orders";
	}
	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}
	@Override
	public String getSearcherId() {
		return OrderSearchPart.class.getCanonicalName();
	}
	@Override
	public IDnDOperations getDnDOperations() {
		return null;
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
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}
	/**
	 * Rows are OmOrderClient objects, which is why both decorators cast each element to that type.
	 */
	@Override
	public Class getDaoClassToQuery() {
		return OmOrderClient.class;
	}
	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Filled only while empty, so the conditions are created once per instance and the same
		// list is returned on every call.
		if (conditions.isEmpty()) {
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("bookDate", "Book Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnOrderControl(""));			
			// A condition on a fixed value instead of a user control: orders whose orderId equals
			// "1" are excluded.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "orderId", "1"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "custAccountBusiness.name", "Customer"));
			// Min and max use GE and LE on the same property, so both bounds are inclusive; with
			// min 100 and max 500, an order whose totalPriceTtc is exactly 500 is kept.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, "totalPriceTtc", "Min Amount"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, "totalPriceTtc", "Max Amount"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, "amountDue", "Min Amount Due"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, "amountDue", "Max Amount Due"));
			// Combo conditions match on the id of the related entity, while the matching list
			// column shows another property of that relation, such as the login.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, "salesMan.userId", "SalesRep", ComboDaoDataSalesRepSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, "luPaymentTerm.paymentTermId", "Payment Term", ComboDaoDataLuPaymentTermSGA.getInstance()));
			//Status
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, "currentStatut.orderStatutId", "Status", ComboDaoDataLuOrderStatutSGA.getInstance()));
			// Only orders whose mainOrder is true are listed.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ, "mainOrder", "true")); 
			//Add status Cancel and order
			SqlQueryCondition c1 = SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ, "currentStatut.orderStatutId", orderCancelStatus);
			SqlQueryCondition c2 = SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GE, "currentStatut.orderStatutId", orderStatus);
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCondition(QueryConditionOperator.OR,c1,c2));
		}
		return conditions;
	}
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (columns.isEmpty()) {
			// The first column shows the icon chosen by OrderStatusDecorator from the current
			// status, under a one-letter header.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "currentStatut", "orderStatutId" }), "C", 20, new OrderStatusDecorator(), null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"currentStatut", "name"}), "Status", 100, null, null, null, null, GroupOperationType.NOOP));
			// Book date is shown through the dd_MM_yyyy formatter from Convertion.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.CENTER, StringUtil.upFirstChar("bookDate"), "Date", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			// OrderIdDecorator supplies this column's text, so it shows firstOrderId and
			// versionNumber joined by a hyphen.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.CENTER, StringUtil.upFirstChar("orderId"), "O. N\u00b0", 70, new OrderIdDecorator(), null, null, null, GroupOperationType.NOOP));
			// Relation paths go through stackUFields, while direct properties of the order go
			// through upFirstChar.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "custAccountBusiness" , "name" }), "Customer", 230, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.upFirstChar("name") ,"Description", 190, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.RIGHT, StringUtil.upFirstChar("totalPriceTtc"), "TTC", 80, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.RIGHT, StringUtil.upFirstChar("amountDue"), "Amount Due", 80, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.CENTER, StringUtil.stackUFields(new String[] {"salesMan", "login" }), "SalesRep", 100, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.CENTER, StringUtil.stackUFields(new String[] {"luPaymentTerm", "name" }), "Payment Term", 90, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.CENTER, StringUtil.stackUFields(new String[] {"luPaymentMode", "name" }), "Payment Mode", 90, null, null, null, null, GroupOperationType.NOOP));
		}
		return columns;
	}
	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}
	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		// The two actions are created once; if a caller clears the list, it is refilled on the
		// next call.
		if (actions.isEmpty()) {
			actions.add(new CheckPaymentBatch());
			actions.add(new OpenOrderStatusInfo());
		}
		return actions;
	}
	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}
	@Override
	public List<String> getMoreFetchs() {
		// These related entities are handed to the searcher as extra fetch paths, and nested paths
		// such as invoiceAddresse then custContact are joined with stackDaoFields.
		if (fetchs.isEmpty()) {
			fetchs.add("luPaymentMode");
			fetchs.add("luPaymentTermDelay");
			fetchs.add("luPaymentTrigger");
			fetchs.add("omProjectContainer");			
			fetchs.add("invoiceAddresse");
			fetchs.add(StringUtil.stackDaoFields(new String[] {"invoiceAddresse", "custContact"}));
			fetchs.add(StringUtil.stackDaoFields(new String[] {"custAccountBusiness", "luAccountEntity"}));
		}
		return fetchs;
	}
	@Override
	public List<Integer> getDefaultSortedColumns() {
		// Filled with its single entry only once.
		if (sCol.isEmpty()) {
			sCol.add(-3);
		}
		return sCol;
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
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

}
