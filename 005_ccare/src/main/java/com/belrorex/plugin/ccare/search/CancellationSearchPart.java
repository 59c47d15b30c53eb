/*
 * Tells an ISqlSearcher caller how to search OmOrderCancellationClient records: the title, the DAO
 * class, the filter conditions, the result columns and a few defaults. The conditions, columns and
 * default sort list are built lazily on the first call to their getters and kept in instance
 * fields. Every later call returns that same list object. The first result column draws its status
 * icon through CancellationStatusDecorator. The optional hooks return either null or an empty
 * list, the searcher is not restricted, and loadDataWhenStarting returns true.
 */
package com.belrorex.plugin.ccare.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataEmpUserPresentSGA;
import com.belrorex.common.tools.combos.ComboDaoDataReturnStatusSGA;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class CancellationSearchPart implements ISqlSearcher {
    private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
    /**
     * The columns, conditions and sCol lists are filled by their getters only while they are
     * empty, and the field itself is what gets returned. A caller that edits a returned list
     * therefore changes what later calls see. A caller that clears one gets it rebuilt on the next
     * call.
     */
    private List<ColumnDefinitionBean> columns = new LinkedList<>();
    private List<SqlQueryCondition> conditions = new LinkedList<>();
    /**
     * getGenerikActions and getMoreFetchs hand these lists out as they are, and nothing in this
     * class adds to them. Both stay empty unless a caller fills the returned list.
     */
    private List<ViewerActionAbstract> actions = new LinkedList<>();
    private List<String> fetchs = new LinkedList<>();
    private List<Integer> sCol = new LinkedList<>();

    @Override
    public String getTitle() {
        return "Returns Request";
    }

    @Override
    public String getSearcherId() {
        // The id is the fully qualified class name, so every instance of this searcher shares the
        // same id.
        return this.getClass().getCanonicalName();
    }

    @Override
    public boolean isRestricted() {
        // Returns false, where ResaSearchPart returns true.
        return false;
    }

    @Override
    public int getSearchFieldsPerLine() {
        return 1;
    }

    @Override
    public int getOriention() {
        return SWT.LEFT;
    }

    @Override
    public Class getDaoClassToQuery() {
        return OmOrderCancellationClient.class;
    }

    @Override
    public List<SqlQueryCondition> getQueryConditions() {
        // Conditions are added only when the list is empty, so repeated calls do not duplicate
        // them. The order of the add calls is the order the list returns.
        if (conditions.isEmpty()) {
            // The first two conditions are fixed NE tests against the string "1" and take no user
            // control. One is on orderCancellationId, the other on the path built from omOrder and
            // orderId.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
                    QueryConditionOperator.NE,
                    "orderCancellationId",
                    "1"));
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
                    QueryConditionOperator.NE,
                    StringUtil.stackDaoFields("omOrder", "orderId"),
                    "1"));

            // Status and Owner are combo conditions tested with EQ. Their choices come from the
            // singleton combo data sources passed here.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(
                    QueryConditionOperator.EQ,
                    StringUtil.stackDaoFields("luOrderCancellationStatut", "orderCancellationStatutId"),
                    "Status",
                    ComboDaoDataReturnStatusSGA.getInstance()));

            // Supplier is a free-text control compared with EQ rather than LIKE against the
            // supplier name path.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
                    QueryConditionOperator.EQ,
                    StringUtil.stackDaoFields("catSupplier", "name"),
                    "Supplier"));
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(
                    QueryConditionOperator.EQ,
                    StringUtil.stackDaoFields("createdByEmp", "userId"),
                    "Owner",
                    ComboDaoDataEmpUserPresentSGA.getInstance()));
            // Creation Date is a date-period condition on createdDate, and no operator is passed
            // for it.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(
                    "createdDate",
                    "Creation Date"));
        }
        return conditions;
    }

    @Override
    public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
        // Uses the same build-once guard as getQueryConditions, and the list order fixes the
        // column order from the icon column to Description.
        if (columns.isEmpty()) {
            // The status icon column gets one CancellationStatusDecorator, created once per
            // searcher because this block runs only while the list is empty.
            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.RIGHT,
                    "luOrderCancellationStatut.orderCancellationStatutId", "S", 20, new CancellationStatusDecorator(), null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.RIGHT,
                    "orderCancellationId", "Id", 60, null, null, null, null, GroupOperationType.NOOP));


            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.RIGHT,
                    StringUtil.stackUFields("omOrder", "firstOrderId"), "Order Id", 60, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.LEFT,
                    StringUtil.stackUFields("omOrder", "custAccountBusiness", "name"), "Account", 150, null, null, null, null, GroupOperationType.NOOP));


            // The date column passes Convertion.dateFormatter_dd_MM_yyyy in the slot that the
            // other columns leave null.
            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.CENTER,
                    "createdDate", "Date", 75, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.CENTER,
                    StringUtil.stackUFields("createdByEmp.login"), "Owner", 80, null, null, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.CENTER,
                    "luOrderCancellationStatut.name", "Status", 70, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.LEFT,
                    StringUtil.stackUFields("catSupplier", "name"), "Supplier", 80, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderCancellationClient.class, SWT.LEFT,
                    "description", "Description", 250, null, null, null, null, GroupOperationType.NOOP));
        }
        return columns;
    }

    @Override
    public List<ViewerActionAbstract> getGenerikActions() {
        return actions;
    }

    @Override
    public List<ViewerActionAbstract> getMoreActions() {
        // This hook and the later ones (DnD operations, filter actions, SQL factory resolver, sash
        // sizes, root node, tree line columns) return null rather than an empty value, so their
        // callers have to allow for null.
        return null;
    }

    @Override
    public boolean isActionsCollectForbidden() {
        return false;
    }

    @Override
    public List<String> getMoreFetchs() {
        return fetchs;
    }

    @Override
    public List<Integer> getDefaultSortedColumns() {
        // The list holds a single entry, -1, which is added on the first call only.
        if (sCol.isEmpty()) {
            sCol.add(-1);
        }
        return sCol;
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
