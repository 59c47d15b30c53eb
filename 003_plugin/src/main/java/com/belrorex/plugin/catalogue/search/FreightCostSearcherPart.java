/*
 * Describes a searcher over LuFreightCostClient rows that shows five columns and offers one
 * generic action, FreightCostAction, but no search conditions. Columns, conditions and actions are
 * built on first request and kept in fields. The column list runs its setup once using an init
 * flag rather than a null check. The default sort list, by contrast, is rebuilt on every call.
 */
package com.belrorex.plugin.catalogue.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.lu.LuFreightCostClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.plugin.catalogue.action.ext.FreightCostAction;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

/**
 * define the filter/view for searching freight costs
 */
public class FreightCostSearcherPart implements ISqlSearcher
{
    private final Logger logger = Logger.getLogger(FreightCostSearcherPart.class);
    /**
     * True until getColumnDefinitionBeans has filled columns. After that, the method skips setup
     * and returns the stored list.
     */
    private boolean init = true;
    private List<ColumnDefinitionBean> columns;
    private List<SQLFilterAction> filters;
    private List<ViewerActionAbstract> generikActions;
    private List<SqlQueryCondition> conditions;


    public String getTitle()
    {
        return "Freight Cost";
    }


    public boolean isActionsCollectForbidden()
    {
        return false;
    }


    public int getSearchFieldsPerLine()
    {
        return 1;
    }


    @Override
    public Class getDaoClassToQuery()
    {
        return LuFreightCostClient.class;
    }


    /**
     * @return the list of conditions for this searcher element
     */
    public List<SqlQueryCondition> getQueryConditions()
    {
        // Starts and stays empty, so no search field is offered. The same list is returned each
        // time.
        if (this.conditions == null)
        {
            this.conditions = new ArrayList<SqlQueryCondition>();
        }

        return this.conditions;
    }


    /**
     * @return the list of columns for this viewer element
     */
    public List<ColumnDefinitionBean> getColumnDefinitionBeans()
    {
        // The setup runs while init is true, and init is set false only after all five columns are
        // added, so later calls return the same list.
        if (this.init)
        {
            this.columns = new ArrayList<ColumnDefinitionBean>();

            this.columns.add(new ColumnDefinitionBean(LuFreightCostClient.class, SWT.LEFT, StringUtil.upFirstChar("freightCostId"), "Id", 50, null, null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(LuFreightCostClient.class, SWT.LEFT, StringUtil.upFirstChar("supplierId"), "SupplierId", 150, null, null, null, null, GroupOperationType.NOOP));
            // The Min and Max order bounds use decimalLongFormatter, while Cost uses
            // decimalFormatter.
            this.columns.add(new ColumnDefinitionBean(LuFreightCostClient.class, SWT.LEFT, StringUtil.upFirstChar("orderValueMin"), "Min", 100, null, Convertion.decimalLongFormatter, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(LuFreightCostClient.class, SWT.LEFT, StringUtil.upFirstChar("orderValueMax"), "Max", 100, null, Convertion.decimalLongFormatter, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(LuFreightCostClient.class, SWT.LEFT, StringUtil.upFirstChar("freightCost"), "Cost", 75, null, Convertion.decimalFormatter, null, null, GroupOperationType.NOOP));
            this.init = false;
        }

        return this.columns;
    }


    public String getSearcherId()
    {
        return FreightCostSearcherPart.class.getCanonicalName();
    }


    public List<ViewerActionAbstract> getGenerikActions()
    {
        // One FreightCostAction is created on the first call, and the same instance is returned
        // afterwards.
        if (this.generikActions == null)
        {
            this.generikActions = new ArrayList<ViewerActionAbstract>();
            this.generikActions.add(new FreightCostAction());
        }

        return this.generikActions;
    }


    public List<String> getMoreFetchs()
    {
        return null;
    }


    public List<Integer> getDefaultSortedColumns()
    {
        // A new list holding 1 and 2 is made on every call, so a caller changing it does not
        // affect the next call.
        List<Integer> sorts = new ArrayList<Integer>();
        sorts.add(1);
        sorts.add(2);

        return sorts;
    }


    /**
     * Unlike the catalogue searchers, this one is restricted, loads data at start and returns
     * orientation SWT.BOTTOM.
     */
    public boolean isRestricted()
    {
        return true;
    }


    public int getOriention()
    {
        return SWT.BOTTOM;
    }


    public IDnDOperations getDnDOperations()
    {
        // Supplies no drag-and-drop handler, unlike the two catalogue searchers, which return a
        // BasicTreeDnD.
        return null;
    }


    public List<SQLFilterAction> getFilterActions()
    {
        return null;
    }


    public boolean loadDataWhenStarting()
    {
        return true;
    }


    public List<ViewerActionAbstract> getMoreActions()
    {
        return null;
    }


    public ISqlFactory getSqlFactoryResolver()
    {
        return null;
    }


    public int[] getPreferedSashsSize()
    {
        return null;
    }


    /**
     * As in BundleSearcherPart, no root node definition or per-level tree columns are supplied.
     */
    public SqlNodeObjectDefinition getRootNodeDefinitition()
    {
        return null;
    }


    public List<List<ColumnDefinitionBean>> getTreeLinesColumns()
    {
        return null;
    }
}
