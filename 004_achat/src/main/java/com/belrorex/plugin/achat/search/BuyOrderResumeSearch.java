/*
 * Configures a search screen over buy-order detail rows. It supplies the filter conditions shown
 * above the results, the result columns, the associations to fetch with each row and one generic
 * action. Conditions and columns are built on their first request and cached in fields, so later
 * calls return the same list objects, while the fetch list and action list are rebuilt on every
 * call. Filters and columns reach through each detail's omBuyOrder, omOrder and catProductLocal
 * associations, which is why getMoreFetchs names those paths. The remaining getters return fixed
 * values or null.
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

public class BuyOrderResumeSearch implements ISqlSearcher{

	/**
	 * Built once by getQueryConditions and returned on every later call, so changes any caller
	 * makes to the list persist for the life of this searcher.
	 */
	private List<SqlQueryCondition> conditions;
	
	/**
	 * True until getColumnDefinitionBeans has filled columns; this flag, not a null check on the
	 * list, decides whether the columns are rebuilt.
	 */
	private boolean init = true;
	
	private List<ColumnDefinitionBean> columns;
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return "Delivery Resume";
	}

	public int getSearchFieldsPerLine() {
		return 1;
	}

	/**
	 * Name of the DAO to which the data must be queried to
	 */
	public String getDaoClassToQueryCanonicalName() {
		return OmBuyOrderDetailClient.class.getCanonicalName();
	}	
	
	
	/**
	 * It's a list of search conditions which can be added to appear under the main search section of this
     * 
     * The user can use the SqlQueryConditionFactory which add more simplicity
	 */
	public List<SqlQueryCondition> getQueryConditions() {	
		// Lazy build: the first call creates all conditions in display order. The canceled-status
		// lookup below therefore runs only once per searcher instance.
		if(conditions==null){
			conditions = new ArrayList<SqlQueryCondition>();
			// Paths start from the buy-order detail row, so the buy order's id is reached through
			// omBuyOrder then buyOrderId, whereas BuyOrderSearch queries buy orders directly and
			// uses plain buyOrderId.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"omBuyOrder","buyOrderId"}),"BuyOrderId:"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnOrderControl("omOrder"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"omBuyOrder","catSupplier","supplierId"}),"Supplier:",ComboDaoDataSupplierSGA.getInstance()));	
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,StringUtil.stackDaoFields(new String[]{"omOrder","custAccountBusiness","name"}),"CustName:"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"omOrder","salesMan","userId"}),"SalesRep",ComboDaoDataSalesRepSGA.getInstance()));	
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(StringUtil.stackDaoFields(new String[]{"omBuyOrder","sentDate"}),"Sourced:"));		
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("estimatedDelivery","Estimated Delivery:"));

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,StringUtil.stackDaoFields(new String[]{"catProductLocal","catProduct","quantityAvail"}),"Stock:"));	
			// Cost and TTC each get two text conditions on the same field, one with GE and one
			// with LE, so filling both gives a range with a lower and an upper bound.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE,StringUtil.stackDaoFields(new String[]{"omOrder","cost"}),"Order Cost > "));	
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE,StringUtil.stackDaoFields(new String[]{"omOrder","cost"}),"Order Cost < "));	
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE,StringUtil.stackDaoFields(new String[]{"omOrder","totalPriceTtc"}),"Order TTC > "));	
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE,StringUtil.stackDaoFields(new String[]{"omOrder","totalPriceTtc"}),"Order TTC < "));	
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,StringUtil.stackDaoFields(new String[]{"catProductLocal","catProduct","manufacturerRef"}),"ManufRef:"));	
			
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,StringUtil.stackDaoFields(new String[]{"omBuyOrder","currentStatut","buyStatutId"}),"Status",ComboDaoDataLuBuyOrderStatutSGA.getInstance()));	
			
			
			// Fixed condition with no label or control: it compares the order status id, as a
			// string, to the canceled status id with NE, so detail lines of canceled orders are
			// left out. The id is read from LuFactory only when the list is first built.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, 
							StringUtil.stackDaoFields(new String[]{"omOrder","currentStatut","orderStatutId"})
							, LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId().toString()));
			
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,StringUtil.stackDaoFields(new String[]{"omBuyOrder","luProductType","productTypeId"}),"Type:",ComboDaoDataLuProductTypeSGA.getInstance()));

			// Backlog compares two fields of the same row with NEPROP, quantityOrdered against
			// quantityDelivered, so a line ordered 10 and delivered 6 differs and can match, while
			// one ordered 10 and delivered 10 cannot.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(SqlQueryConditionFactory.getNewSqlQueryConditionOnFields(QueryConditionOperator.NEPROP, "quantityOrdered", "quantityDelivered"), "Backlog", true));

			// Not Invoiced matches omBuyOrder.buyOrderId with INSQL against the SQL supplied by
			// QueryBuyOrderIdNotFullyInvoiced; it passes false where the similar Not Delivred
			// button in BuyOrderSearch passes true.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(
					SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(
						QueryConditionOperator.INSQL, StringUtil.stackDaoFields(new String[]{"omBuyOrder","buyOrderId"}), "Not Invoiced", false)
					, new QueryBuyOrderIdNotFullyInvoiced()));
		}
		return conditions;
	}

	/**
	 * The fields indicated here will be showed in the result table
	 */
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {	
		if(init){
			columns = new ArrayList<ColumnDefinitionBean>();
			// One provider instance of each kind is shared by the columns that use it: the EDI
			// image provider colours BuyOrderId only, and the delivery provider colours every
			// other column.
			TreeColorProviderImageEdiDeliveries colorImageEdi = new TreeColorProviderImageEdiDeliveries();
			TreeColorProviderDeliveries color = new TreeColorProviderDeliveries();
			TreeColorProviderImageHasQuote colorImageHasQuot = new TreeColorProviderImageHasQuote();
			CellEditModif textEMNewQtyDeliverer = new CellEditModif(new TextCellEditor(), new NewQuantityDeliveredCellBeanEditor());
			CellEditModif textEMNewQtyCanceled = new CellEditModif(new TextCellEditor(), new NewQuantityCanceledCellBeanEditor());
			CellEditModif textEMCost = new CellEditModif(new TextCellEditor(), new CostCellBeanEditor());
			// datEM is attached to the Delivery column below, so estimatedDelivery can be changed
			// from the result table through a DateCellEditor.
			CellEditModif datEM = new CellEditModif(new DateCellEditor(), new DeliveryDateCellBeanEditor());

			
	        // Columns use stackUFields or upFirstChar paths while conditions use stackDaoFields,
	        // so the same property is named through different helpers in each list; keep both
	        // lists in step when renaming a path.
	        columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.LEFT,StringUtil.stackUFields(new String[]{"omBuyOrder","buyOrderId"}),"BuyOrderId", 75,colorImageEdi,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.LEFT,StringUtil.stackUFields(new String[]{"omOrder","DocRef"}),"OrderId", 75,color,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.LEFT,StringUtil.stackUFields(new String[]{"omBuyOrder","catSupplier","name"}),"Supplier", 70,color,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.LEFT,StringUtil.stackUFields(new String[]{"omOrder","custAccountBusiness","name"}),"Customer", 100,color,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.LEFT,StringUtil.stackUFields(new String[]{"omOrder","salesMan","login"}),"SalesRep", 100,color,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.RIGHT,StringUtil.stackUFields(new String[]{"omBuyOrder","sentDate"}),"Sourced", 80,color,Convertion.dateFormatter_dd_MM_yyyy,null,null,GroupOperationType.NOOP));
	        // estimatedDelivery is a field of the detail row itself, so it needs no stacked path,
	        // just as its date-period condition uses the bare name.
	        columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.RIGHT,StringUtil.upFirstChar("estimatedDelivery"),"Delivery", 80,color,Convertion.dateFormatter_dd_MM_yyyy,datEM,null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.LEFT,StringUtil.stackUFields(new String[]{"catProductLocal","catProduct","quantityAvail"}),"Stock", 50,color,null,null,null,GroupOperationType.NOOP));
			// Only the two money columns use GroupOperationType.SUM and all others NOOP, so cost
			// and TTC are the values summed when rows are grouped.
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.RIGHT,StringUtil.stackUFields(new String[]{"omOrder","cost"}),"OrderCost : ", 130,color,Convertion.decimalFormatter,null,null,GroupOperationType.SUM));
			columns.add(new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.RIGHT,StringUtil.stackUFields(new String[]{"omOrder","totalPriceTtc"}),"OrderTTC : ", 130,color,Convertion.decimalFormatter,null,null,GroupOperationType.SUM));
			init = false;
		}
		return columns;
	}
	
	private void addUnsortableBean(List<ColumnDefinitionBean> columns,ColumnDefinitionBean bean){
		bean.setSortable(false);
		columns.add(bean);		
	}
	
	public String getSearcherId(){
		return BuyOrderDetailSearcherPart.class.getCanonicalName();
	}

	/**
	 * Generic actions available on the result viewer.
	 */
	public List<ViewerActionAbstract> getGenerikActions() {
		// A new list is built on each call. The action is looked up through ExtensionPointManager
		// by extension point id and class name and then cast, so a registered opener that is not a
		// ViewerActionAbstract fails with ClassCastException here.
		List<ViewerActionAbstract> generik = new ArrayList<ViewerActionAbstract>();
		generik.add((ViewerActionAbstract)ExtensionPointManager.getOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.SelectCustomerAction"));
		return generik;
	}
	
	public List<String> getMoreFetchs(){
		// Rebuilt on every call. Each association named by a condition or column path is listed,
		// with parents before their children; for example omOrder comes before
		// omOrder.custAccountBusiness, which the Customer column reads.
		List<String> moreFetchs = new ArrayList<String>();
		
		moreFetchs.add("omBuyOrder");
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omBuyOrder","luProductType"}));
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omBuyOrder","catSupplier"}));
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omBuyOrder","currentStatut"}));
		
		moreFetchs.add("omOrder");
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omOrder","omProjectContainer","custProject"}));		
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omOrder","omProjectContainer","custProject","custAccount"}));		
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omOrder","custAccountBusiness"}));
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omOrder","custContact"}));
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omOrder","currentStatut"}));

		moreFetchs.add("catProductLocal");
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"catProductLocal","catProduct"}));
		
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omOrderDetail","omQuoteDetail"}));
		moreFetchs.add(StringUtil.stackDaoFields(new String[]{"omOrderDetail","omQuoteDetail","omQuote"}));

		
		return moreFetchs;
	}
	
	public List<Integer> getDefaultSortedColumns() {
		// Optional hooks that have no value here return null rather than an empty list or array.
		return null;
	}

	public boolean isRestricted() {
		return true;
	}

	
	public boolean isHorizontalSash() {
		return true;
	}

	public IDnDOperations getDnDOperations() {
		return null;
	}

	
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	
	public boolean loadDataWhenStarting() {
		return true;
	}

	
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}


	public int[] getPreferedSashsSize() {
		return null;
	}

}
