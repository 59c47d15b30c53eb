/*
 * Describes a searcher over CatBasicTreeClient rows: five search conditions, seven result columns,
 * and a two-level tree in which each basic tree row can show CatTreeMapClient rows. Every list is
 * built lazily on first request and then cached in a field, so repeated calls return the same
 * instances. getTreeLinesColumns and getRootNodeDefinitition both reuse the lists from
 * getColumnDefinitionBeans and getTreeMapColumns, so one column set serves both the table and the
 * tree lines. Drag and drop goes to a BasicTreeDnD created with the searcher.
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
import com.belrorex.common.sql.viewer.SqlNodeRelationDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.catalogue.tool.BasicTreeDnD;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * define the filter/view for searching supplier categories
 */
public class BasicTreeSearcherPart implements ISqlSearcher
{
    /**
     * Cached search conditions, null until getQueryConditions first runs.
     */
    private List<SqlQueryCondition> conditions;
    private List<ColumnDefinitionBean> columns;
    /**
     * One drag-and-drop handler per searcher instance, returned unchanged by every
     * getDnDOperations call.
     */
    private IDnDOperations basicTreeDnd = new BasicTreeDnD();
    /**
     * Column sets per tree level: index 0 holds basic tree columns and index 1 holds tree map
     * columns. It is filled by getTreeLinesColumns.
     */
    private ArrayList<List<ColumnDefinitionBean>> linesColumns;
    /**
     * Cached tree map columns, null until getTreeMapColumns first runs.
     */
    private List<ColumnDefinitionBean> treeMapColumns;


    public String getTitle()
    {
        return "SupplierCategory";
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
        return CatBasicTreeClient.class;
    }


    /**
     * @return the list of conditions for this searcher element
     */
    public List<SqlQueryCondition> getQueryConditions()
    {
        // Built only once, and the cached list is returned afterwards, so any change a caller
        // makes to it is seen by later calls. Ids and parent ids match exactly (EQ) while name and
        // description use LIKE. lastNode is a button control rather than a text field.
        if (this.conditions == null)
        {
            this.conditions = new ArrayList<SqlQueryCondition>();

            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "basicTreeId", "BasicTreeId:"));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "name", "Name:"));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "description", "Path:"));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.EQ, "lastNode", "LastNode", null));
            this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "parentTreeId", "ParentTreeId:"));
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

            // Seven CatBasicTreeClient columns in display order. The description field is shown
            // under the header Path, matching the Path: search field, and it is the only column
            // given an explicit width of 150.
            this.columns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.LEFT, StringUtil.upFirstChar("basicTreeId"), "BasicTreeId", -1, null, null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Name", -1, null, null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Path", 150, null, null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.LEFT, StringUtil.upFirstChar("lastNode"), "LastNode", -1, null, null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.LEFT, StringUtil.upFirstChar("searchRanking"), "SearchRank", -1, null, null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.LEFT, StringUtil.upFirstChar("productRefCount"), "Products", -1, null, null, null, null, GroupOperationType.NOOP));
            this.columns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.LEFT, StringUtil.upFirstChar("parentTreeId"), "ParentTreeId", -1, null, null, null, null, GroupOperationType.NOOP));
        }

        return this.columns;
    }


    /**
     * @return the identifiant for saving/restoring the elemnents, radio butons and spin compo
     */
    public String getSearcherId()
    {
        // The canonical class name is the key, so every instance of this class shares one saved
        // state.
        return BasicTreeSearcherPart.class.getCanonicalName();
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
        // Both node definitions take the cached column lists, so the tree nodes show the same
        // columns as getColumnDefinitionBeans and getTreeMapColumns.
        SqlNodeObjectDefinition btDdef = new SqlNodeObjectDefinition(CatBasicTreeClient.class, getColumnDefinitionBeans(), null);
        SqlNodeObjectDefinition treeMapdef = new SqlNodeObjectDefinition(CatTreeMapClient.class, getTreeMapColumns(), null);

        List<SqlNodeRelationDefinition> relations = new ArrayList<SqlNodeRelationDefinition>();
        // Pairs the basic tree node with the tree map node by matching basicTreeId on the basic
        // tree row against the nested catBasicTree.basicTreeId path of the tree map row.
        relations.add(new SqlNodeRelationDefinition(btDdef, treeMapdef, "basicTreeId", StringUtil.stackDaoFields(new String[] {"catBasicTree", "basicTreeId"}), null));

        List<SqlQueryCondition> moreCond = new ArrayList<SqlQueryCondition>();
        // Extra condition for the self relation: basicTreeId must not equal
        // IDefaultParams.BDD_DEFAULT_LONG_ID, which is turned into text by string concatenation
        // because the condition takes a string value.
        SqlQueryCondition pas1L = SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "basicTreeId", ""+IDefaultParams.BDD_DEFAULT_LONG_ID);
        moreCond.add(pas1L);
        // Self relation on the basic tree node that pairs basicTreeId on one side with
        // parentTreeId on the other, carrying the condition built above.
        relations.add(new SqlNodeRelationDefinition(btDdef, btDdef, "basicTreeId", "parentTreeId", moreCond));
        // The basic tree definition is the root handed back to the caller.
        return btDdef;
    }


    /*
     * (non-Javadoc)
     * @see com.belrorex.common.sql.ISqlSearcher#getTreeLinesColumns()
     */
    public List<List<ColumnDefinitionBean>> getTreeLinesColumns()
    {
        if (this.linesColumns == null)
        {
            // Order matters here: position 0 holds the basic tree columns and position 1 the tree
            // map columns, the same order as the two node definitions in getRootNodeDefinitition.
            this.linesColumns = new ArrayList<List<ColumnDefinitionBean>>();

            this.linesColumns.add(getColumnDefinitionBeans());
            this.linesColumns.add(getTreeMapColumns());
        }

        return this.linesColumns;
    }


    /**
     * @return the list of columns for the tree map lines
     */
    private List<ColumnDefinitionBean> getTreeMapColumns()
    {
        if (this.treeMapColumns == null)
        {
            // Both columns are read through the nested catAppTree of each tree map row: its
            // appTreeId appears as Id and its path appears as Name.
            this.treeMapColumns = new ArrayList<ColumnDefinitionBean>();
            this.treeMapColumns.add(new ColumnDefinitionBean(CatTreeMapClient.class, SWT.NONE, StringUtil.stackDaoFields(new String[] {"catAppTree", "appTreeId"}), "Id", 100, null, null, null, null, GroupOperationType.NOOP));
            this.treeMapColumns.add(new ColumnDefinitionBean(CatTreeMapClient.class, SWT.NONE, StringUtil.stackDaoFields(new String[] {"catAppTree", "path"}), "Name", 200, null, null, null, null, GroupOperationType.NOOP));
        }

        return this.treeMapColumns;
    }
}
