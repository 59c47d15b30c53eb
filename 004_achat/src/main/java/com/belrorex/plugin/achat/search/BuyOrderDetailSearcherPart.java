/*
 * Defines a search over buy-order delivery lines (OmBuyOrderDetailClient) by answering a fixed set
 * of ISqlSearcher queries. Filter conditions and column definitions are each built on their first
 * request and cached in fields, so later calls return the same list instances. Generic actions and
 * extra fetch paths are rebuilt on every call. The dotted paths built by StringUtil tie the
 * filters, columns and fetch list to the same associations: omBuyOrder, omOrder, catProductLocal
 * and omOrderDetail.
 */
package com.belrorex.plugin.achat.search;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.swt.DateCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataLuBuyOrderStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuProductTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSalesRepSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.achat.tool.celleditor.CostCellBeanEditor;
import com.belrorex.plugin.achat.tool.celleditor.DeliveryDateCellBeanEditor;
import com.belrorex.plugin.achat.tool.celleditor.NewQuantityCanceledCellBeanEditor;
import com.belrorex.plugin.achat.tool.celleditor.NewQuantityDeliveredCellBeanEditor;
import com.belrorex.plugin.achat.tree.TreeColorProviderDeliveries;
import com.belrorex.plugin.achat.tree.TreeColorProviderImageEdiDeliveries;
import com.belrorex.plugin.achat.tree.TreeColorProviderImageHasQuote;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class BuyOrderDetailSearcherPart implements ISqlSearcher{
	/**
	 * Null until the first getQueryConditions call, which fills it once; every later call returns
	 * this same list, so changes made by a caller persist.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * Guards the one-time build of columns instead of a null check; it is set to false only after
	 * all columns have been added.
	 */
	private boolean init=true;
	private List<ColumnDefinitionBean> columns;

	@Override
	public String getTitle() {
		return "Delivery";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 3;
	}
	

	@Override
	public Class getDaoClassToQuery() {
		return OmBuyOrderDetailClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Builds the list only on first use. The lookups through LuFactory at the first two
		// conditions therefore run once per instance, not on every search.
		if (conditions == null) {
			conditions = new ArrayList<SqlQueryCondition>();
			//Not in status cancel 
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, 
										StringUtil.stackDaoFields("omOrder", "currentStatut", "orderStatutId"), 
										LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId().toString()));

			// Keeps only buy orders whose current status id compares greater than or equal to the
			// sent-to-supplier status id. It is a GE test on the id, so the result depends on how
			// status ids are ordered.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GE, 
										StringUtil.stackDaoFields("omBuyOrder", "currentStatut", "buyStatutId"),
										LuFactory.getInstance().getBuyOrderStatutSentToSupplier().getBuyStatutId().toString()));
			
			// stackDaoFields joins the names into one path through the associations, here from the
			// detail row to its buy order's id; the last argument is the control label.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, 
											StringUtil.stackDaoFields("omBuyOrder", "buyOrderId"), 
											"BuyOrderId:"));
			
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, 
											StringUtil.stackDaoFields("omBuyOrder", "catSupplier", "supplierId"), 
											"Supplier:", 
											ComboDaoDataSupplierSGA.getInstance()));
			
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, 
											StringUtil.stackDaoFields("catProductLocal", "catProduct", "manufacturerRef"), 
											"ManufRef:"));
			
			// Unlike the other conditions, this one takes only the association name, not a field
			// path.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnOrderControl("omOrder"));
			
			// Filters on the buy order's sent date, while the next period filter uses
			// estimatedDelivery stored on the detail row itself.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(StringUtil.stackDaoFields("omBuyOrder","sentDate"), 
											"Sourced"));
			
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("estimatedDelivery", 
											"Estimated Delivery"));
			
			
			// LIKE allows partial matches on the customer name, unlike the EQ text filters above.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, 
											StringUtil.stackDaoFields("omOrder", "custAccountBusiness","name"), 
											"CustName:"));
			
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("omOrder","salesMan","userId"),
											"SalesRep",
											ComboDaoDataSalesRepSGA.getInstance()));
			
			// Wraps a field-to-field comparison of quantityOrdered against quantityDelivered
			// (NEPROP) in a button labelled Backlog, so the filter compares two columns of the
			// same row rather than a field with a typed value.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(
											SqlQueryConditionFactory.getNewSqlQueryConditionOnFields(QueryConditionOperator.NEPROP, "quantityOrdered", "quantityDelivered"),"Backlog",true));
			
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, 
											StringUtil.stackDaoFields("omBuyOrder", "luProductType", "productTypeId"), 
											"Type:", 
											ComboDaoDataLuProductTypeSGA.getInstance()));
			
			// Uses the same status path as the GE condition earlier; both conditions are in the
			// list, so a status chosen here still has to pass that lower bound.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
											StringUtil.stackDaoFields("omBuyOrder", "currentStatut", "buyStatutId"), 
											"Status", 
											ComboDaoDataLuBuyOrderStatutSGA.getInstance())); 
			
			
			// An INSQL test on the buy order id, with QueryBuyOrderIdNotFullyInvoiced supplying
			// the subquery; the button is labelled Not Invoiced and is given Boolean false.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(
					SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL, StringUtil.stackDaoFields("omBuyOrder","buyOrderId"),
					"Not Invoiced", Boolean.valueOf(false)),  new QueryBuyOrderIdNotFullyInvoiced())); 
			
									
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// The first call builds every column; later calls skip straight to returning the cached
		// list.
		if(init==true){
			columns = new  ArrayList<ColumnDefinitionBean>();
			// These three providers are each created once and shared by many columns; BuyOrderId
			// and ManuRef use the two image providers, and every other column uses color.
			TreeColorProviderImageEdiDeliveries colorImageEdi = new TreeColorProviderImageEdiDeliveries();
			TreeColorProviderDeliveries color = new TreeColorProviderDeliveries();
			TreeColorProviderImageHasQuote hasQuote = new TreeColorProviderImageHasQuote();
			
			// Each CellEditModif pairs a JFace or custom cell editor with a bean editor. txtEM1
			// goes to Deliver, txtEM2 to Cancel, txtEM3 to Cost and datEM to Delivery; the other
			// columns get null and are not given an editor here.
			CellEditModif txtEM1 = new CellEditModif(new TextCellEditor(),new NewQuantityDeliveredCellBeanEditor() );
	    	CellEditModif txtEM2 = new CellEditModif(new TextCellEditor(),new NewQuantityCanceledCellBeanEditor() );
	    	CellEditModif txtEM3 = new CellEditModif(new TextCellEditor(),new CostCellBeanEditor() );
	    	CellEditModif datEM = new CellEditModif(new DateCellEditor(), new DeliveryDateCellBeanEditor());

			// Columns are added in display order. stackUFields builds the property path of each
			// value, for example omOrder and DocRef for the order reference; the integer is the
			// column width.
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "omOrder","DocRef"),		   		"OrderId",75,color,null,null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "omOrder","custAccountBusiness","name"),		"Customer",150,color,null,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "omBuyOrder","contactEmail"),		"Contact",150,color,null,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "omBuyOrder","buyOrderId"),					"BuyOrderId",75,colorImageEdi,null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "omBuyOrder","catSupplier", "name"), "Supplier", 80, color, null, null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "catProductLocal", "catProduct","manufacturerRef"), "ManuRef", 140, hasQuote, null, null,null, GroupOperationType.NOOP));
			// Reaches the quote through omOrderDetail, omQuoteDetail and omQuote, matching the
			// last two fetch paths in getMoreFetchs.
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "omOrderDetail","omQuoteDetail", "omQuote", "manufacturerInternalQuoteRef"), "Quote", 100, color, null, null,null, GroupOperationType.NOOP));
			
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields("catProductLocal", "catProduct", "name"),			"Product",100,color,null,null,null, GroupOperationType.NOOP));
			// Single-field properties use upFirstChar rather than a stacked path.
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("quantityOrdered"),							"Ordered",55,color,null,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("quantityDelivered"),						"Delivered",55,color,null,null,null, GroupOperationType.NOOP));
			// The next three columns use bare property names and go through addUnsortableBean, so
			// sorting is turned off for them; the other columns keep the bean's default.
			addUnsortableBean(columns, new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,"NewQuantityLeft",				"Remain",55,color,null,null,null, GroupOperationType.NOOP));
			addUnsortableBean(columns, new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,"NewQuantityDelivered",			"Deliver",50,color,null,txtEM1,null, GroupOperationType.NOOP));
			addUnsortableBean(columns, new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,"NewQuantityCanceled",				"Cancel",50,color,null,txtEM2,null, GroupOperationType.NOOP));
			// The money columns format their values with Convertion.decimalFormatter; the date
			// columns further down use the dd_MM_yyyy formatter.
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.stackUFields( "omOrder","totalPriceTtc"),		   		"OrderTTC",80,color,Convertion.decimalFormatter,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.stackUFields( "omOrder","cost"),		   		"OrderCost",80,color,Convertion.decimalFormatter,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("productSupplierPrice"),				"Cost",60,color,Convertion.decimalFormatter,txtEM3,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("productSupplierPriceInitial"),	"ICost",60,color,Convertion.decimalFormatter,null,null, GroupOperationType.NOOP));
			// Estimated delivery is the only date column with an editor, the datEM DateCellEditor
			// pairing, and it matches the Estimated Delivery period filter.
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("estimatedDelivery"),				"Delivery",80,color,Convertion.dateFormatter_dd_MM_yyyy,datEM,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.stackUFields("omBuyOrder","sentDate"),		"Sourced",80,color,Convertion.dateFormatter_dd_MM_yyyy,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.stackUFields("omBuyOrder","supplierOrderStatutComment"),"Statut",80,color,null,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.RIGHT,StringUtil.stackUFields("omBuyOrder","lastEdiMessage"),		"Last",80,color,null,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "catProductLocal","catProduct","quantityAvail"),		"Stock",100,color,null,null,null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class,SWT.LEFT,StringUtil.stackUFields( "catProductLocal","catProduct","luSubscriptionPeriod","name"),		"Subscription",100,color,null,null,null, GroupOperationType.NOOP));
			// Reset only after the list is complete, so the cached list is never left half-built
			// between calls.
			init=false;
		}
		return columns;
	}
	
	/**
	 * Turns off sorting on the bean before adding it, so the column joins the list already
	 * unsortable.
	 */
	private void addUnsortableBean(List<ColumnDefinitionBean> columns, ColumnDefinitionBean bean){
		bean.setSortable(false);
		columns.add(bean);
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public String getSearcherId() {
		return BuyOrderDetailSearcherPart.class.getCanonicalName();
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	/**
	 * Builds a new list on each call with one action looked up through ExtensionPointManager and
	 * cast to ViewerActionAbstract; the cast fails if the lookup returns another type.
	 */
	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		List<ViewerActionAbstract> generik = new ArrayList<ViewerActionAbstract>();
	    generik.add((ViewerActionAbstract) ExtensionPointManager.getOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.customer.action.ext.SelectCustomerAction"));
	    return generik;
	}

    @Override
	public List<String> getMoreFetchs() {
	    List<String> moreFetchs = new ArrayList<String>();
	    
	    moreFetchs.add("omBuyOrder");
	    moreFetchs.add(StringUtil.stackDaoFields("omBuyOrder","luProductType"));
	    moreFetchs.add(StringUtil.stackDaoFields("omBuyOrder","catSupplier"));
	    moreFetchs.add(StringUtil.stackDaoFields("omBuyOrder","currentStatut"));
	    
	    // The omOrder paths cover the order, its customer account, contact and status, which the
	    // order columns and filters read.
	    moreFetchs.add("omOrder");
	    moreFetchs.add(StringUtil.stackDaoFields("omOrder","omProjectContainer","custProject"));
	    moreFetchs.add(StringUtil.stackDaoFields("omOrder","omProjectContainer","custProject","custAccount"));
	    moreFetchs.add(StringUtil.stackDaoFields("omOrder","custAccountBusiness"));
	    moreFetchs.add(StringUtil.stackDaoFields("omOrder","custContact"));
	    moreFetchs.add(StringUtil.stackDaoFields("omOrder","currentStatut"));
	    
	    // catProductLocal and catProduct back the manufacturer reference, product name and stock
	    // columns and the ManufRef filter.
	    moreFetchs.add("catProductLocal");
	    moreFetchs.add(StringUtil.stackDaoFields("catProductLocal","catProduct"));
	    
	    moreFetchs.add(StringUtil.stackDaoFields("omOrderDetail","omQuoteDetail"));
	    moreFetchs.add(StringUtil.stackDaoFields("omOrderDetail","omQuoteDetail","omQuote"));
	    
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
		// Returns SWT.BOTTOM as the orientation, where other searchers might return another SWT
		// position constant.
		return SWT.BOTTOM;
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

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

}
