/*
 * Describes the buy-order search screen to a generic SQL search framework through ISqlSearcher.
 * The framework asks it for the entity class to query, the search conditions, the result columns,
 * the extra associations to fetch and a set of optional features. The condition and column lists
 * are built on first request and then kept in fields, so later calls return the same list objects.
 * The fetch list is rebuilt on every call. One condition takes its SQL from
 * QueryBuyOrderIdNotFullyInvoiced, which returns the subquery only when its toggle value is true.
 */
package com.belrorex.plugin.achat.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataLuBuyOrderStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Search definition for buy orders: the query runs against OmBuyOrderClient, and the result
 * columns read their values from it.
 */
public class BuyOrderSearcherPart implements ISqlSearcher {

	/**
	 * Cached search conditions, null until the first getQueryConditions call fills them.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * Cached result columns, null until the first getColumnDefinitionBeans call fills them.
	 */
	private List<ColumnDefinitionBean> columns;
	/**
	 * One drag-and-drop handler per searcher instance, created with a null argument and returned
	 * by getDnDOperations.
	 */
	private IDnDOperations sampleDnd = new SampleDnD(null);


	@Override
	public String getTitle() {
		return "BuyOrder";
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
		return OmBuyOrderClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// The list is built once and kept, so the status id read from LuFactory below is captured
		// on the first call and not read again.
		if (this.conditions==null){
			conditions = new ArrayList<SqlQueryCondition>();
			// This fixed filter gets a value instead of a screen label. It keeps only orders whose
			// currentStatut.buyStatutId is at least the id of the "sent to supplier" status from
			// LuFactory, passed as a string.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GE, StringUtil.stackDaoFields(new String[]{"currentStatut","buyStatutId"}), LuFactory.getInstance().getBuyOrderStatutSentToSupplier().getBuyStatutId().toString()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "buyOrderId" , "BuyOrderId:") );
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"catSupplier","supplierId"}), "Supplier:", ComboDaoDataSupplierSGA.getInstance() ) );
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("sentDate","Sourced")) ;
			// This condition and the next one bound supplierTtcPrice from below and from above, so
			// filling both gives a range. The HT pair at the end does the same for
			// totalProductPriceNoFreight.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE,"supplierTtcPrice" ,"Amount TTC >")) ;
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE,"supplierTtcPrice" ,"Amount TTC <")) ;
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "supplierOrderReference" , "Supplier Ref:")	 ) ;
			// Account and contact use LIKE, while email, supplier reference and order id use EQ.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "companyName" , "Account")	 ) ;
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "contactName" , "Contact")	 ) ;
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "contactEmail" , "Email")	 ) ;
			// A button control, off by default, is wrapped in a subquery condition. buyOrderId is
			// tested with INSQL against the SQL from QueryBuyOrderIdNotFullyInvoiced, which
			// returns null unless the toggle value passed to it is true.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL, "buyOrderId" ,"Not Invoiced",false), new QueryBuyOrderIdNotFullyInvoiced())	 ) ;
	    	// Filters the same currentStatut.buyStatutId field as the first condition, here with a
	    	// status the user picks from a combo.
	    	conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"currentStatut","buyStatutId"}), "Status" , ComboDaoDataLuBuyOrderStatutSGA.getInstance() ) ) ;
	    	conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, "totalProductPriceNoFreight", "Amount HT >") );
	    	conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, "totalProductPriceNoFreight", "Amount HT <") );
	    	}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Built once and cached, like the conditions.
		if (this.columns==null) {
			columns = new ArrayList<ColumnDefinitionBean>();
			// Each column gives a property path on OmBuyOrderClient, a header, a width, an
			// optional formatter and a group operation.
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.LEFT, StringUtil.upFirstChar("buyOrderId") , "BuyOrderId", 70, null, null, null, null, GroupOperationType.NOOP));		
			// "currentStatut.name" reads through the status association, which getMoreFetchs also
			// asks to fetch.
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.LEFT,  StringUtil.upFirstChar("currentStatut.name"), "Statut", 75, null , null , null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("ediBuyOrder"), "EDI", 30, null , null , null, null, GroupOperationType.NOOP));
			// The sent date uses the dd_MM_yyyy formatter, and the price columns below use the
			// decimal formatters.
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("sentDate"), "Sent", 80, null , Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			// The supplier name comes from the nested path catSupplier then name, joined by
			// stackUFields.
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.stackUFields(new String[]{"catSupplier", "name"}), "Supplier", 60, null , null , null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("companyName"), "Account", 150, null , null , null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("contactName"), "Contact", 120, null , null , null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("contactEmail"), "Email", 150, null , null , null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("supplierFreightPrice"), "Freight", 80, null , Convertion.decimalPriceFormater , null, null, GroupOperationType.NOOP));
			// Only the product price and VAT columns use SUM; every other column uses NOOP.
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("supplierProductPrice"), "PPrice ", 110, null , Convertion.decimalPriceFormater , null, null, GroupOperationType.SUM));
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("supplierVatPrice"), "Vat ", 110, null , Convertion.decimalPriceFormater , null, null, GroupOperationType.SUM));
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.stackUFields(new String[]{"supplierTtcPrice"}), "TTC", 130, null , Convertion.decimalFormatter , null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,  StringUtil.upFirstChar("supplierOrderReference"), "Supplier Ref.", 100, null , null , null, null, GroupOperationType.NOOP));

		}
		
		return columns;
	}

	@Override
	public String getSearcherId() {
		// Uses the fully qualified class name, so the id differs from that of the other searchers
		// in this package.
		return BuyOrderSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return new ArrayList<ViewerActionAbstract>();
	}

	@Override
	public List<String> getMoreFetchs() {
		// A new list is built on each call, so a caller that changes it does not affect later
		// results.
		List<String> moreFetchs = new ArrayList<String>();
		moreFetchs.add("luProductType") ;
		// currentStatut is read by the status column and by the two status conditions.
		moreFetchs.add("currentStatut");
		return moreFetchs;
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
		return this.sampleDnd;
	}

	/**
	 * Filter actions, more actions, SQL factory, sash sizes, root node and tree lines all return
	 * null here, leaving each of these features unset.
	 */
	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		// Returns false, whereas the carrier searcher returns true.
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
