/*
 * Tells an ISqlSearcher caller how to search OmOrderReservationClient records: the title, the DAO
 * class, the filter conditions, the result columns, the extra fetch paths and the defaults.
 * Conditions, columns, fetch paths and the default sort list are each built lazily on the first
 * call to their getter. They are cached in instance fields and the same list object is returned
 * afterwards. The first column draws its icon through ResaStatusDecorator. Unlike
 * CancellationSearchPart, this searcher reports itself as restricted and supplies extra fetch
 * paths.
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
import com.belrorex.common.tools.combos.ComboDaoDataSupplierResaStatusSGA;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class ResaSearchPart implements ISqlSearcher {
    private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
    /**
     * The columns, conditions, fetchs and sCol lists are filled by their getters only while they
     * are empty, and the field itself is returned. Edits made by a caller persist, and a list the
     * caller clears is rebuilt on the next call.
     */
    private List<ColumnDefinitionBean> columns = new LinkedList<>();
    private List<SqlQueryCondition> conditions = new LinkedList<>();
    /**
     * getGenerikActions returns this list as it is, and nothing in this class adds to it.
     */
    private List<ViewerActionAbstract> actions = new LinkedList<>();
    private List<String> fetchs = new LinkedList<>();
    private List<Integer> sCol = new LinkedList<>();

    @Override
    public String getTitle() {
        return "Reservations Request";
    }

    @Override
    public String getSearcherId() {
        // The id is the fully qualified class name, so it is shared by every instance of this
        // searcher.
        return this.getClass().getCanonicalName();
    }

    @Override
    public boolean isRestricted() {
        return true;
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
        return OmOrderReservationClient.class;
    }

    @Override
    public List<SqlQueryCondition> getQueryConditions() {
        // The isEmpty guard adds the conditions once, in the order listed below.
        if (conditions.isEmpty()) {
            // A fixed NE test against the string "1" on orderReservationId, with no user control.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
                    QueryConditionOperator.NE,
                    "orderReservationId",
                    "1"));

            // Resa Ref. is a free-text control compared with EQ against supplierReservationRef.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
                    QueryConditionOperator.EQ,
                    "supplierReservationRef",
                    "Resa Ref."));
            // The order control on omOrder takes only the path, with no operator or label, unlike
            // the other factory calls here.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnOrderControl(
                    "omOrder"));

            // Manuf Ref is the only LIKE condition in this list. The Resa Ref. and Customer text
            // controls compare with EQ.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
                    QueryConditionOperator.LIKE,
                    StringUtil.stackDaoFields("catProductLocal", "catProduct", "manufacturerRef"),
                    "Manuf Ref"));

            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
                    QueryConditionOperator.EQ,
                    StringUtil.stackDaoFields("omOrder", "custAccountBusiness", "name"),
                    "Customer"));
            // Creation Date is a date-period condition on createdDate.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(
                    "createdDate",
                    "Creation Date"));
            // Status and Owner are EQ combo conditions whose choices come from the singleton combo
            // data sources passed here. The status path is a literal dotted string, while the
            // Owner path goes through stackDaoFields.
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(
                    QueryConditionOperator.EQ,
                    "luOrderReservationStatut.orderReservationStatutId",
                    "Status",
                    ComboDaoDataSupplierResaStatusSGA.getInstance()));
            conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(
                    QueryConditionOperator.EQ,
                    StringUtil.stackDaoFields("createdByEmp", "userId"),
                    "Owner",
                    ComboDaoDataEmpUserPresentSGA.getInstance()));
        }
        return conditions;
    }

    @Override
    public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
        // Uses the same build-once guard, and the list order fixes the column order from the icon
        // column to Owner.
        if (columns.isEmpty()) {
            // The status icon column gets one ResaStatusDecorator per searcher, because this block
            // runs only while the list is empty.
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER,
                    "luOrderReservationStatut.orderReservationStatutId", "S", 20, new ResaStatusDecorator(), null, null, null, GroupOperationType.NOOP));
            // Two columns bind orderReservationId: this one has an empty header and width 1, and
            // the next has header Id and width 60. Removing either one shifts the position of
            // every later column.
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER,
                    "orderReservationId", "", 1, null, null, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER,
                    "orderReservationId", "Id", 60, null, null, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER,
                    "createdDate", "Date", 75, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));

            // DocRef passes a width of -1, where every other column passes a positive width.
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT,
                    StringUtil.stackUFields("omOrder", "DocRef"), "DocRef", -1, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT,
                    StringUtil.stackUFields("omOrder", "custAccountBusiness", "name"), "Account", 100, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER,
                    "luOrderReservationStatut.name", "Status", 70, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT,
                    StringUtil.stackUFields("catProductLocal", "catProduct", "manufacturerRef"), "Manuf Ref", 100, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT,
                    StringUtil.stackUFields("catSupplier.name"), "Supplier", 80, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT,
                    "description", "Description", 80, null, null, null, null, GroupOperationType.NOOP));
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER,
                    "quantity", "Qte", 40, null, null, null, null, GroupOperationType.NOOP));


            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT,
                    "supplierReservationRef", "Resa. Ref", 80, null, null, null, null, GroupOperationType.NOOP));
            // Valide date and Status date pass Convertion.dateFormatter_dd_MM_yyyy, as the Date
            // column does, in the slot the other columns leave null.
            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER,
                    "validDate", "Valide date", 75, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER,
                    "lastStatutDate", "Status date", 75, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));

            columns.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT,
                    StringUtil.stackUFields("createdByEmp.login"), "Owner", 80, null, null, null, null, GroupOperationType.NOOP));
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
        // Adds two fetch paths once: the catManufacturer path under catProductLocal and
        // catProduct, and custEvent. Neither path is used as a column or a condition in this
        // class.
        if (fetchs.isEmpty()) {
            fetchs.add(StringUtil.stackDaoFields("catProductLocal", "catProduct", "catManufacturer"));

            fetchs.add("custEvent");
        }
        return fetchs;
    }

    @Override
    public List<Integer> getDefaultSortedColumns() {
        if (sCol.isEmpty()) {
            // The list holds a single entry, -1, which is added on the first call only.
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
