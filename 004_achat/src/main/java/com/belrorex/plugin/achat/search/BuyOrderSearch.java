/*
 * Configures a search screen over buy orders themselves: filter conditions, twelve result columns,
 * two extra fetches, a drag-and-drop handler and an open-buy-order action. Conditions and columns
 * are created on first request and cached. The DnD handler and action are created with the
 * searcher and reused, so every result list shares the same instances. Because rows are
 * OmBuyOrderClient objects, paths start at the buy order, as with plain buyOrderId.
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
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataLuBuyOrderStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.achat.action.ext.OpenBuyOrderAction;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class BuyOrderSearch implements ISqlSearcher{

	private List<SqlQueryCondition> conditions;
	
	private List<ColumnDefinitionBean> columns;
	

	/**
	 * Created once per searcher with a null argument and returned by getDnDOperations on every
	 * call.
	 */
	private IDnDOperations sampleDnd = new SampleDnD(null);
	/**
	 * Single action instance; getGenerikActions wraps it in a new list on each call.
	 */
	private ViewerActionAbstract acti = new OpenBuyOrderAction();
	/**
	 * @return the title
	 */
	public String getTitle() {
		return "BuyOrder";
	}

	public int getSearchFieldsPerLine() {
		return 1;
	}

	/**
	 * Name of the DAO to which the data must be queried to
	 */
	public String getDaoClassToQueryCanonicalName() {
		return OmBuyOrderClient.class.getCanonicalName();
	}	

	/**
	 * Returns the same class whose canonical name getDaoClassToQueryCanonicalName gives, so the
	 * two must be changed together.
	 */
	public Class getDaoClassToQuery() {
		return OmBuyOrderClient.class;
	}

	public boolean isActionsCollectForbidden() {
		return false;
	}
	
	
	/**
	 * It's a list of search conditions which can be added to appear under the main search section of this
     * 
     * The user can use the SqlQueryConditionFactory which add more simplicity
	 */
	public List<SqlQueryCondition> getQueryConditions() {
		// Built on the first call only; later calls return the same list.
		if(conditions==null){
			conditions = new ArrayList<SqlQueryCondition>();
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "buyOrderId","BuyOrderId:"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"catSupplier","supplierId"}),"Supplier:",ComboDaoDataSupplierSGA.getInstance()));	
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,"contactName","Contact"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"currentStatut","buyStatutId"}),"Status",ComboDaoDataLuBuyOrderStatutSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("sentDate","Sourced"));	
			// Must keep here that no DELIVERED
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(
					SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(
						QueryConditionOperator.INSQL, "buyOrderId", "Not Delivred", true)
					, new QueryBuyOrderStatusNotDelivred()));
		}
		return conditions;
	}

	/**
	 * The fields indicated here will be showed in the result table
	 */
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Lazy build guarded by a null check on the list itself.
		if(columns==null){
			columns = new ArrayList<ColumnDefinitionBean>();
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.LEFT,StringUtil.upFirstChar("buyOrderId"),"BuyOrderId", 80,null,null,null,null,GroupOperationType.NOOP));
	        // The status name is read through the currentStatut association, which getMoreFetchs
	        // lists.
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.LEFT,StringUtil.upFirstChar("currentStatut.name"),"Statut", 80,null,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.upFirstChar("ediBuyOrder"),"EDI", 30,null,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.upFirstChar("sentDate"),"Sent", 80,null,Convertion.dateFormatter_dd_MM_yyyy,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.stackUFields(new String[]{"catSupplier","name"}),"Supplier", 60,null,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.upFirstChar("supplierOrderReference"),"Supplier Ref.", 100,null,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.upFirstChar("companyName"),"Account", 150,null,null,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.upFirstChar("contactName"),"Contact", 150,null,null,null,null,GroupOperationType.NOOP));
	        // The three supplier price parts use decimalPriceFormater while TTC uses
	        // decimalFormatter, and none of these columns is summed (NOOP).
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.upFirstChar("supplierFreightPrice"),"Freight", 80,null,Convertion.decimalPriceFormater,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.upFirstChar("supplierProductPrice"),"PPrice", 80,null,Convertion.decimalPriceFormater,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.upFirstChar("supplierVatPrice"),"Vat", 80,null,Convertion.decimalPriceFormater,null,null,GroupOperationType.NOOP));
	        columns.add(new ColumnDefinitionBean(OmBuyOrderClient.class, SWT.RIGHT,StringUtil.stackUFields(new String[]{"supplierTtcPrice"}),"TTC", 130,null,Convertion.decimalFormatter,null,null,GroupOperationType.NOOP));

		}
        return columns;
	}
	
	public String getSearcherId(){
		return BuyOrderSearch.class.getCanonicalName();
	}

	/**
	 * Generic actions available on the result viewer.
	 */
	public List<ViewerActionAbstract> getGenerikActions() {
		List<ViewerActionAbstract> mylist = new ArrayList<ViewerActionAbstract>();
		mylist.add(acti);
		return mylist;
	}
	
	public List<String> getMoreFetchs(){
		// New list on each call; currentStatut backs both the Status condition and the Statut
		// column.
		List<String> moreFetchs = new ArrayList<String>();
		moreFetchs.add("luProductType");
		moreFetchs.add("currentStatut");
		
		return moreFetchs;
	}
	
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	public boolean isRestricted() {
		// Returns false here, whereas BuyOrderResumeSearch returns true.
		return false;
	}

	
	public boolean isHorizontalSash() {
		return true;
	}

	public IDnDOperations getDnDOperations() {
		return sampleDnd;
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
