/*
 * Describes a searcher for bundles, queried through CatBundleClient, where each result row pairs a
 * head product with a component product. The search form is split into two titled groups of five
 * matching fields, one on the head path and one on the component path. The result table mirrors
 * that split, with five head columns followed by five component columns. Conditions and columns
 * are built once on first request and cached. Both tree hooks return null, so unlike
 * BasicTreeSearcherPart no node definitions or per-level columns are supplied.
 */
package com.belrorex.plugin.catalogue.search;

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
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.catalogue.tool.BasicTreeDnD;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * define the filter/view for searching bundles
 */
public class BundleSearcherPart implements ISqlSearcher
{
    /**
     * Cached list of twelve entries (two titles plus ten conditions), null until
     * getQueryConditions first runs.
     */
    private List<SqlQueryCondition> conditions;
    /**
     * Cached list of ten result columns, null until getColumnDefinitionBeans first runs.
     */
    private List<ColumnDefinitionBean> columns;
    /**
     * Same BasicTreeDnD type as the supplier category searcher, with one instance per searcher,
     * returned by getDnDOperations.
     */
    private IDnDOperations basicTreeDnd = new BasicTreeDnD();


    public String getTitle()
    {
        return "Bundles";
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
        return CatBundleClient.class;
    }


    /**
     * @return the list of conditions for this searcher element
     */
    public List<SqlQueryCondition> getQueryConditions()
    {
        // Built only once. Later calls return the same list, so changes made by a caller persist.
        if (this.conditions == null)
        {
            this.conditions = new ArrayList<SqlQueryCondition>();

            // Title entries carry no query condition and divide the form into a head section and a
            // component section. The order of the adds is the order of the form.
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryNoConditionForTitle("SEARCH ON BUNDLE HEADER"));

            // References use START, so a typed prefix matches, while names use LIKE. The
            // manufacturer combo matches the manufacturer id exactly and takes its choices from
            // the shared ComboDaoDataManufacturerSGA instance.
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, StringUtil.stackDaoFields(new String[] {"head", "manufacturerRef"}), "Manuf. Ref."));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields(new String[] {"head", "name"}), "Name"));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[] {"head", "catManufacturer", "manufacturerId"}), "Manufacturer", ComboDaoDataManufacturerSGA.getInstance()));
            // The supplier reference is reached through the head's catStocks path rather than a
            // field of the head product itself.
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, StringUtil.stackDaoFields(new String[] {"head", "catStocks", "supplierRef"}), "Supplier Ref."));
            // Stock Only wraps a prebuilt condition, head quantityAvail greater than "0". The
            // button therefore supplies that fixed comparison instead of reading a typed value.
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GT, StringUtil.stackDaoFields(new String[] {"head", "quantityAvail"}), "0"), "Stock Only", false));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryNoConditionForTitle("SEARCH ON BUNDLE COMPONENT"));

            // Repeats the five head fields in the same order against the component path. The
            // labels are identical, so only the title above each group tells them apart.
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, StringUtil.stackDaoFields(new String[] {"component", "manufacturerRef"}), "Manuf. Ref."));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields(new String[] {"component", "name"}), "Name"));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[] {"component", "catManufacturer", "manufacturerId"}), "Manufacturer", ComboDaoDataManufacturerSGA.getInstance()));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, StringUtil.stackDaoFields(new String[] {"component", "catStocks", "supplierRef"}), "Supplier Ref."));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GT, StringUtil.stackDaoFields(new String[] {"component", "quantityAvail"}), "0"), "Stock Only", false));
        }

        return this.conditions;
    }


    /**
     * @return the list of columns for this viewer element
     */
    public List<ColumnDefinitionBean> getColumnDefinitionBeans()
    {
        if (this.columns == null)
        {
            this.columns = new ArrayList<ColumnDefinitionBean>();

            // Every column uses the product color provider from ProductTools. The H. and C. header
            // prefixes separate the head columns from the component columns that follow.
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"head", "manufacturerRef"}), "H. Manuf. Ref.", 150, ProductTools.getProductColorProvider(), null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"head", "name"}), "H. Name", 200, ProductTools.getProductColorProvider(), null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"head", "quantityAvail"}), "H. Stock", 50, ProductTools.getProductColorProvider(), null, null, null, GroupOperationType.NOOP));
            // Public prices are right-aligned and formatted with Convertion.decimalFormatter; the
            // other columns pass no formatter.
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.RIGHT, StringUtil.stackUFields(new String[] {"head", "publicPrice"}), "H. Public", 100, ProductTools.getProductColorProvider(), Convertion.decimalFormatter, null, null, GroupOperationType.NOOP));
            // The manufacturer name is read through the nested catManufacturer path, not through
            // the manufacturer id used by the search combo.
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.RIGHT, StringUtil.stackUFields(new String[] {"head", "catManufacturer", "name"}), "H. Manuf.", 150, ProductTools.getProductColorProvider(), null, null, null, GroupOperationType.NOOP));

            // The component columns mirror the head columns in order and width, so head column n
            // and column n+5 show the same field. For example, column 0 is H. Manuf. Ref. and
            // column 5 is C. Manuf. Ref.
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"component", "manufacturerRef"}), "C. Manuf. Ref.", 150, ProductTools.getProductColorProvider(), null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"component", "name"}), "C. Name", 200, ProductTools.getProductColorProvider(), null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {"component", "quantityAvail"}), "C. Stock", 50, ProductTools.getProductColorProvider(), null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.RIGHT, StringUtil.stackUFields(new String[] {"component", "publicPrice"}), "C. Public", 100, ProductTools.getProductColorProvider(), Convertion.decimalFormatter, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.RIGHT, StringUtil.stackUFields(new String[] {"component", "catManufacturer", "name"}), "C. Manuf.", 150, ProductTools.getProductColorProvider(), null, null, null, GroupOperationType.NOOP));
        }

        return this.columns;
    }


    /**
     * @return the identifiant for saving/restoring the elemnents, radio butons and spin compo
     */
    public String getSearcherId()
    {
        // The canonical class name keys the saved state, so it is shared by every instance of this
        // class.
        return BundleSearcherPart.class.getCanonicalName();
    }


    /**
     * @return a list of actions for this element
     */
    public List<ViewerActionAbstract> getGenerikActions()
    {
        return null;
    }


    /**
     * @return null by default
     */
    public List<String> getMoreFetchs()
    {
        return null;
    }


    /**
     * @return null by default
     */
    public List<Integer> getDefaultSortedColumns()
    {
        return null;
    }


    /**
     * @see ISqlSearcher#isRestricted()
     */
    public boolean isRestricted()
    {
        return false;
    }


    /**
     * @see ISqlSearcher#getOriention()
     */
    public int getOriention()
    {
        return SWT.LEFT;
    }


    /**
     * @see ISqlSearcher#getDnDOperations()
     */
    public IDnDOperations getDnDOperations()
    {
        // Returns the instance created with the searcher, not a new one per call.
        return basicTreeDnd;
    }


    /**
     * @see ISqlSearcher#getFilterActions()
     */
    public List<SQLFilterAction> getFilterActions()
    {
        return null;
    }


    /**
     * @see ISqlSearcher#loadDataWhenStarting()
     */
    public boolean loadDataWhenStarting()
    {
        // Returns false; FreightCostSearcherPart is the one searcher here that returns true.
        return false;
    }


    /**
     * @see ISqlSearcher#getMoreActions()
     */
    public List<ViewerActionAbstract> getMoreActions()
    {
        return null;
    }


    /**
     * @see ISqlSearcher#getSqlFactoryResolver()
     */
    public ISqlFactory getSqlFactoryResolver()
    {
        return null;
    }


    /**
     * @see ISqlSearcher#getPreferedSashsSize()
     */
    public int[] getPreferedSashsSize()
    {
        return null;
    }


    /*
     * (non-Javadoc)
     * @see com.belrorex.common.sql.ISqlSearcher#getRootNodeDefinitition()
     */
    public SqlNodeObjectDefinition getRootNodeDefinitition()
    {
        // No root node definition is supplied, and getTreeLinesColumns below likewise returns
        // null.
        return null;
    }


    /*
     * (non-Javadoc)
     * @see com.belrorex.common.sql.ISqlSearcher#getTreeLinesColumns()
     */
    public List<List<ColumnDefinitionBean>> getTreeLinesColumns()
    {
        return null;
    }
}
