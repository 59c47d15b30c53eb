/*
 * Defines the Parc search over OmOrderDetailClient rows for the ISqlSearcher framework.
 * getQueryConditions supplies the filters, getColumnDefinitionBeans supplies the result columns,
 * and the other overrides return constants. Both lists are built on the first call, and the same
 * list objects are returned afterwards, so anything a caller adds to them stays. Of the six
 * conditions, two are fixed literals: the line-type OR and the status name. One is tied to a
 * CustAccountClient selection, and three take typed input: two text controls and a bought-date
 * period.
 */
package com.belrorex.plugin.crm.customer.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.formater.LobPathFormater;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;
import org.eclipse.swt.SWT;

import java.util.ArrayList;
import java.util.List;

public class ParcSearcherPart implements ISqlSearcher {
    /**
     * Null until the first getQueryConditions call fills it; the null check is the only guard, so
     * the list is never rebuilt afterwards.
     */
    private List<SqlQueryCondition> conditions;
    /**
     * Guards the one-time build of columns; true means columns has not been built yet.
     */
    private boolean init = true;
    private List<ColumnDefinitionBean> columns;
    private List<SQLFilterAction> filters;
    private List<String> fetchs;
    /**
     * A single formatter instance, created with the searcher and handed only to the LOB column
     * definition.
     */
    LobPathFormater lobpath = new LobPathFormater();

    @Override
    public String getTitle() {
        return "Parc";
    }

    @Override
    public Class getDaoClassToQuery() {
        return OmOrderDetailClient.class;
    }

    @Override
    public List<SqlQueryCondition> getQueryConditions() {
        if (conditions == null) {
            conditions = new ArrayList();

            // Built with the selection-listener factory from the CustAccountClient class name and
            // StringUtil.upFirstChar of accountId. It is matched with EQ against the account id
            // reached from each detail through omOrder and custAccountBusiness.
            conditions.add(
                    SqlQueryConditionFactory.getNewSqlQueryConditionOnSelectionListener(
                            QueryConditionOperator.EQ,
                            CustAccountClient.class.getCanonicalName(),
                            StringUtil.upFirstChar("accountId"),
                            StringUtil.stackDaoFields("omOrder", "custAccountBusiness", "accountId")));

            {
                // c1 and c2 are never added on their own; they are only the operands of the OR
                // below, so a detail passes when luLineType.lineTypeId equals either literal, 1 or
                // 6.
                SqlQueryCondition c1 = SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
                                QueryConditionOperator.EQ,
                                StringUtil.stackDaoFields("luLineType.lineTypeId"), "1");


                SqlQueryCondition c2 = SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
                        QueryConditionOperator.EQ,
                        StringUtil.stackDaoFields("luLineType.lineTypeId"), "6");

                conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCondition(QueryConditionOperator.OR, c1, c2));
            }

            // Fixed literal filter: only details whose order's current status name equals Invoice
            // to print are matched.
            conditions.add(
                    SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
                            QueryConditionOperator.EQ,
                            StringUtil.stackDaoFields("omOrder", "currentStatut", "name"), "Invoice to print"));

            // Typed-value conditions on the detail's own id and on the manufacturer reference;
            // both use EQ, not the LIKE that the Project search uses for names.
            conditions.add(
                    SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
                            QueryConditionOperator.EQ,
                            "orderDetailId", "OrderDetail Id"));

            conditions.add(
                    SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
                            QueryConditionOperator.EQ,
                            StringUtil.stackDaoFields("catProductLocal", "catProduct", "manufacturerRef"), "Manuf Ref"));

            // Period filter on omOrder.billDate, the same field the Date Bough column displays.
            conditions.add(
                    SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(StringUtil.stackDaoFields("omOrder", "billDate"), "Bought Date"));

        }
        return this.conditions;
    }

    @Override
    public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
        // init turns false only after the last add, so if any constructor call throws, the next
        // call starts again from a fresh list.
        if (init) {
            columns = new ArrayList();

            columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT,
                    StringUtil.stackDaoFields("omOrder", "custAccountBusiness", "accountId"),
                    "Account Id", 90, null, null, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT,
                    StringUtil.stackDaoFields("orderDetailId"),
                    "OrderDetail Id", 90, null, null, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT,
                    StringUtil.stackDaoFields("catProductLocal", "catProduct", "manufacturerRef"),
                    "Manuf. Ref", 100, null, null, null, null, GroupOperationType.NOOP));

            // Only the LOB column passes lobpath, in the slot where the date column passes a date
            // formatter, so the catBasicTree description goes through it.
            columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT,
                    StringUtil.stackDaoFields("catProductLocal", "catProduct", "catBasicTree", "description"),
                    "LOB", 150, null, lobpath, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT,
                    StringUtil.stackDaoFields("description"),
                    "Product", 300, null, null, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT,
                    StringUtil.stackDaoFields("quantity"),
                    "Quantity", -1, null, null, null, null, GroupOperationType.NOOP));


            columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT,
                    StringUtil.stackDaoFields("omOrder", "billDate"),
                    "Date Bough", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT,
                    StringUtil.stackDaoFields("omOrder", "currentStatut", "name"),
                    "Statut", 100, null, null, null, null, GroupOperationType.NOOP));
            init = false;
        }
        return columns;
    }

    @Override
    public String getSearcherId() {
        return ParcSearcherPart.class.getCanonicalName();
    }

    @Override
    public List<String> getMoreFetchs() {
        // Unlike the other lists, this one is recreated empty on every call, so this searcher
        // names no extra fetch paths and drops any entries a caller added.
        fetchs = new ArrayList();
        return fetchs;
    }

    /**
     * This and the overrides below return constants: null for every optional list or object, false
     * for each flag, one search field per line and SWT.LEFT orientation.
     */
    @Override
    public List<Integer> getDefaultSortedColumns() {
        return null;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public List<SQLFilterAction> getFilterActions() {
        return null;
    }

    @Override
    public List<ViewerActionAbstract> getGenerikActions() {
        return null;
    }

    @Override
    public boolean isActionsCollectForbidden() {
        return false;
    }

    @Override
    public List<ViewerActionAbstract> getMoreActions() {
        return null;
    }

    @Override
    public boolean loadDataWhenStarting() {
        return false;
    }

    @Override
    public ISqlFactory getSqlFactoryResolver() {
        return null;
    }

    @Override
    public IDnDOperations getDnDOperations() {
        return null;
    }

    @Override
    public int getSearchFieldsPerLine() {
        return 1;
    }

    @Override
    public int[] getPreferedSashsSize() {
        return null;
    }

    @Override
    public int getOriention() {
        return SWT.LEFT;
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
