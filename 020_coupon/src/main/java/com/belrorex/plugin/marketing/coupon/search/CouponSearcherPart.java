/*
 * Describes a coupon search screen to a generic SQL searcher framework through the ISqlSearcher
 * getters. These give the title, the DAO class to query (MarketCouponClient), the columns of the
 * result table, the search form conditions, and one "new coupon" action loaded from an extension
 * point. The column and condition lists are built on the first request and kept in fields, so
 * later calls return the same list instances. The remaining getters return fixed values, a new
 * list on each call, or null where this searcher adds nothing. The class keeps no other state.
 */
package com.belrorex.plugin.marketing.coupon.search;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataMarketPricingTypeSGA;
import com.belrorex.data.market.MarketCouponClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;

public class CouponSearcherPart implements ISqlSearcher 
{
	
    @Override
    public String getTitle( )
    {
            return "Coupon Resume";
    }
    
    
    @Override
    public boolean isActionsCollectForbidden()
    {
            // Returns false, so collecting actions is not forbidden for this searcher.
            return false;
    }
    
    
    @Override
    public int getSearchFieldsPerLine()
    {
            // The search form puts one field on each line.
            return 1;
    }
    
    
    @Override
    public Class getDaoClassToQuery()
    {
            // Rows of this DAO class are what the search returns, and every column bean below
            // reads its property path from this same class.
            return MarketCouponClient.class;
    }
    
    
    
    /**
     * Guards the one-time build of the columns: true until the first getColumnDefinitionBeans call
     * has filled the list, then false.
     */
    private boolean init = true;
    private List<ColumnDefinitionBean> columns;
    @Override
    public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
        if (init)
        {
            columns = new ArrayList<ColumnDefinitionBean>();
            
            
            List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
            // Columns show in the order they are added. The path here comes from
            // StringUtil.upFirstChar, while most later columns use StringUtil.stackUFields.
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.upFirstChar("couponId"), "ID", 50, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Name", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Description", 150, null, null , null,null,GroupOperationType.NOOP));
            // A two-element path names a related object and then its field, so this column shows
            // luCouponCostCenter's name.
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"luCouponCostCenter","name"}), "CostCenter", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"couponValue"}), "CouponValue", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"luCouponPricingType","name"}), "PricingType", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"minOrderValue"}), "MinOrderValue", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"tranche"}), "Bracket", 70, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"nbTranche"}), "BracketQty", 70, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"stackable"}), "Cumulable", 70, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"permanent"}), "Permanent", 70, null, null , null,null,GroupOperationType.NOOP));
            // Only the two date columns pass Convertion.dateFormatter_dd_MM_yyyy; every other
            // column passes null in that position.
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"validStartDate"}), "DateStart", 80, null, Convertion.dateFormatter_dd_MM_yyyy , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"validStopDate"}), "DateStop", 80, null, Convertion.dateFormatter_dd_MM_yyyy , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"usageControled"}), "UsageControled", 90, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"usageMaxCount"}), "UsageMAX", 70, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"usageCurCount"}), "UsageCur", 70, null, null , null,null,GroupOperationType.NOOP));
            // Here one array element holds a dotted path, where other related fields use two
            // separate elements; both forms go through stackUFields.
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"custAccount.accountId"}), "AccountId", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"catAppTree","name"}), "AppTree", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"catProductLocal.catProduct","name"}), "Product", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"catManufacturer","name"}), "Manufacturer", 80, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"createdByEmp.login"}), "CreatedBy", 70, null, null , null,null,GroupOperationType.NOOP));
            _columnBeans.add(new ColumnDefinitionBean(MarketCouponClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"modifiedByEmp.login"}), "ModifiedBy", 70, null, null , null,null,GroupOperationType.NOOP));
            // The finished list replaces the one created at the start of the block, so the field
            // is set to the complete list only once it is built.
            columns = _columnBeans;
            // Later calls skip the build and return the cached list unchanged.
            init = false;

        }
        return columns;
    }
    
    
    private List<SqlQueryCondition> conditions;
    @Override
    public List<SqlQueryCondition> getQueryConditions() {
        // The conditions are built once and then reused, so each call after the first returns the
        // same list of condition objects.
        if (conditions == null)
        {
            Date sysDate = new Date();
            conditions = new ArrayList<SqlQueryCondition>();            
            
			// Text conditions compare the entered value with EQ against the field path built by
			// stackDaoFields.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
				QueryConditionOperator.EQ, 
				StringUtil.stackDaoFields(new String[]{"couponId"}), 
				"CouponId:"
			));            
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
				QueryConditionOperator.EQ, 
				StringUtil.stackDaoFields(new String[]{"name"}), 
				"Name:"
			));            
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
				QueryConditionOperator.EQ, 
				StringUtil.stackDaoFields(new String[]{"couponValue"}), 
				"Value:"
			));
			// Date-period conditions take only a field and a label, with no operator argument.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod( 
				StringUtil.stackDaoFields(new String[]{"validStartDate"}), 
				"StartDate:"
			));        
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod( 
				StringUtil.stackDaoFields(new String[]{"validStopDate"}), 
				"StopDate:"
			));            
			// Unlike the other conditions, this button condition passes the raw field name
			// "permanent" instead of a stackDaoFields path, and passes null as its last argument.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(
				QueryConditionOperator.EQ, 
				"permanent",  
				"Permanent",
                                null
			));            
			// Combo conditions filter on the id of the related lookup row
			// (luCouponPricingType.couponPricingTypeId), and the choices come from the shared
			// getInstance() data source.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(
				QueryConditionOperator.EQ, 
				StringUtil.stackDaoFields(new String[]{"luCouponPricingType.couponPricingTypeId"}), 
				"PricingType:",
				ComboDaoDataMarketPricingTypeSGA.getInstance()
			));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(
				QueryConditionOperator.EQ, 
				StringUtil.stackDaoFields(new String[]{"catManufacturer.manufacturerId"}), 
				"Target Manufacturer:",
				ComboDaoDataManufacturerSGA.getInstance()
			));
			// The target account filter is a plain text match on the dotted path
			// custAccount.accountId.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"custAccount.accountId"}), "Target Account:"));
			// This is the only condition that uses GT: it compares validStopDate, labelled "Active
			// Coupon", and passes Boolean.FALSE as its last argument.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(
				QueryConditionOperator.GT, 
				"validStopDate", 
				"Active Coupon", 
				Boolean.FALSE
			));
        }
		
        return conditions;
    }
    
    @Override
    public String getSearcherId() {
        // The id is the fully qualified class name,
        // com.belrorex.plugin.marketing.coupon.search.CouponSearcherPart, so moving or renaming
        // the class changes the searcher id.
        return CouponSearcherPart.class.getCanonicalName();
    }

    @Override
    public List<ViewerActionAbstract> getGenerikActions() {
        // A new list is built on each call.
        List<ViewerActionAbstract> generik = new ArrayList<ViewerActionAbstract>();
        // The action is looked up by its id under the com.belrorex.common.viewerAction extension
        // point. The cast means a contribution that is not a ViewerActionAbstract fails with a
        // ClassCastException here.
        generik.add( (ViewerActionAbstract)ExtensionPointManager.getOpener(
            "com.belrorex.common.viewerAction", 
            "com.belrorex.plugin.marketing.coupon.action.ext.NewCouponAction"
        ) );
        return generik;
    }

    @Override
    public List<String> getMoreFetchs() {
        // No extra fetches are requested; a new empty list is returned each time.
        return new ArrayList<String>();
    }

    @Override
    public List<Integer> getDefaultSortedColumns() {
        // Returns null, not an empty list, so no default sort columns are given.
        return null;
    }

    @Override
    public boolean isRestricted() {
        // Returns true on every call.
        return true;
    }

    
	@Override
	public int getOriention() {
		// Uses SWT.LEFT, the same constant that aligns every column above.
		return SWT.LEFT;
	}
	
    @Override
    public IDnDOperations getDnDOperations(){
        // Returns null, so this searcher gives no drag-and-drop operations.
        return null;
    }

    @Override
    public List<SQLFilterAction> getFilterActions() {
        // Returns null, so no filter actions are offered.
        return null;
    }
    
    @Override
    public boolean loadDataWhenStarting(){
        // Returning true asks for data to be loaded as soon as the searcher starts.
        return true;
    }
    
    public List<ViewerActionAbstract> getMoreActions(){
        return new ArrayList<ViewerActionAbstract>();
    }
    @Override
    public ISqlFactory getSqlFactoryResolver() {
        // Returns null, so no SQL factory resolver is supplied.
        return null;
    }

    @Override
    public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
        // Returns null, so there are no tree-line column sets.
        return null;
    }

    @Override
    public int[] getPreferedSashsSize() {
        // Returns null, so no preferred sash sizes are given.
        return null;
    }

    @Override
    public SqlNodeObjectDefinition getRootNodeDefinitition() {
        // Returns null, so no root node definition is supplied.
        return null;
    }

}
