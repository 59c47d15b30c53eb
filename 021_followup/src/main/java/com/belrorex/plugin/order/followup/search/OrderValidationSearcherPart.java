/*
 * Describes a search screen over order validations: its title, layout, the DAO class to query,
 * filter conditions, result columns and viewer options. The condition, column and fetch lists are
 * built on first request and cached in fields, so later calls return the same list instances.
 * Fixed conditions keep orders whose status lies between the canceled and supplying statuses,
 * exclude order 1, and require a blocking rule or a still-valid quote plus statut 1. Editable
 * controls follow, ending with a "My Validations" button tied to the OmOrderValidation4me sub
 * query. The remaining hooks return fixed values or null.
 */
package com.belrorex.plugin.order.followup.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataLuOrderStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderValidationClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class OrderValidationSearcherPart implements ISqlSearcher {

	/**
	 * Built lazily by getQueryConditions and returned as is, so any change a caller makes to the
	 * list persists for later calls.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * Filled once by getColumnDefinitionBeans; the order of additions is the column order.
	 */
	private List<ColumnDefinitionBean> columns;
	/**
	 * Created empty on first request and never filled here.
	 */
	private List<String> fetchs;

	@Override
	public String getTitle() {
		return "OrderValidation";
	}

	@Override
	public int getSearchFieldsPerLine() {
		// Sets how many search fields are placed on each line of the search area.
		return 6;
	}

	@Override
	public Class getDaoClassToQuery() {
		return OmOrderValidationClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// The list is built only when the field is null, so later calls return the cached
		// conditions.
		if (conditions == null) {
			conditions = new ArrayList<>();

			// Status ORDER
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GT, StringUtil.stackDaoFields(new String[] { "omOrder", "currentStatut", "orderStatutId" }),
					String.valueOf(LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId())));
			// Together with the GT condition above, this keeps orders whose current status id lies
			// strictly between the canceled and supplying status ids, both ends excluded.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.LT, StringUtil.stackDaoFields(new String[] { "omOrder", "currentStatut", "orderStatutId" }),
					String.valueOf(LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId())));

			// Exclude order 1
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, StringUtil.stackDaoFields(new String[] { "omOrder", "orderId" }), "1"));

			// Block or Valid Quote Limit
			SqlQueryCondition blocked = SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ, "blockingRule", "true");
			// The quote limit is compared with today's date, formatted using the pattern of
			// Convertion.dateFormat. GE keeps a quote that expires today.
			SqlQueryCondition validquote = SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GE, StringUtil.stackDaoFields(new String[] { "omOrder", "quoteValidLimit" }),
					Convertion.date2String(Convertion.currentDate(), Convertion.dateFormat.toPattern()));

			// started
			SqlQueryCondition started = SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ, "statut", "1");

			// blocked and validquote are joined into one OR condition, so either one lets a row
			// through.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCondition(QueryConditionOperator.OR, blocked, validquote));
			// started is added alone and requires statut equal to 1.
			conditions.add(started);

			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnOrderControl("omOrder"));
			// "From" and "To" bound the order creation date with GE and LE, so both chosen days
			// are included.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator.GE, StringUtil.stackDaoFields(new String[] { "omOrder", "createdDate" }), "From"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields(new String[] { "omOrder", "custAccountBusiness", "name" }),
					"Customer"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[] { "omOrder", "salesMan", "userId" }), "Order Owner",
					ComboDaoDataOwnerSGA.getInstance()));
			// "Amount HT >" uses GE and "Amount HT <" uses LE, so a price equal to the typed bound
			// still matches.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, StringUtil.stackDaoFields(new String[] { "omOrder", "productPrice" }), "Amount HT >"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[] { "omOrder", "luPaymentTerm", "paymentTermId" }), "PTerm",
					ComboDaoDataLuPaymentTermSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[] { "omOrder", "currentStatut", "orderStatutId" }), "O. Status",
					ComboDaoDataLuOrderStatutSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator.LE, StringUtil.stackDaoFields(new String[] { "omOrder", "createdDate" }), "To"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields(new String[] { "omOrder", "custAccountBusiness", "custGroup", "name" }),
					"Group"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[] { "omOrder", "custAccountBusiness", "currentOwner", "userId" }),
					"Account Owner", ComboDaoDataOwnerSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, StringUtil.stackDaoFields(new String[] { "omOrder", "productPrice" }), "Amount HT <"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[] { "omOrder", "luPaymentMode", "paymentModeId" }), "PMode",
					ComboDaoDataLuPaymentModeSGA.getInstance()));
			// The button starts at Boolean.FALSE and filters orderValidationId with INSQL against
			// OmOrderValidation4me. Its getSubQueryValue builds the sub select only when its first
			// parameter is Boolean true and returns null otherwise.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL, "orderValidationId",
					"My Validations", Boolean.FALSE), new OmOrderValidation4me()));
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Built once and cached like the conditions. Every column is left aligned with width -1.
		if (columns == null) {
			columns = new ArrayList<>();
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "DocRef" }), "DocRef", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "currentStatut", "name" }), "Status", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omValidationRule", "name" }), "Rule", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "name" }), "Name", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// HT and Due are summed when rows are grouped. All other columns use NOOP.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "customerPrice" }), "HT", -1, null, null, null, null,
					GroupOperationType.SUM));
			// Due is the only amount column given a formatter, Convertion.decimalFormatter.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "amountDue" }), "Due", -1, null, Convertion.decimalFormatter, null, null,
					GroupOperationType.SUM));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "luPaymentTerm", "name" }), "PTerm", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "luPaymentTermDelay", "name" }), "PDelay", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "luPaymentMode", "name" }), "PMode", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "custAccountBusiness", "accountId" }), "AccountId", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "custAccountBusiness", "name" }), "Account Name", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "salesMan", "login" }), "Owner", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// The three date columns (CreatedDate, Booking and Valid) all use the dd_MM_yyyy
			// formatter.
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "createdDate" }), "CreatedDate", -1, null,
					Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "bookDate" }), "Booking", -1, null,
					Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmOrderClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "quoteValidLimit" }), "Valid", -1, null,
					Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		// The fully qualified class name serves as the id, so it is unique to this class.
		return OrderValidationSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		// Returns null, so this searcher supplies no generic actions of its own.
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		// Created lazily and returned as the same empty list every time.
		if (fetchs == null) {
			fetchs = new ArrayList<>();
		}
		return fetchs;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// Returns null, so no column sort order is given by this searcher.
		return null;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public int getOriention() {
		// Reports SWT.UP as the orientation.
		return SWT.UP;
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
		// Returns true, so data is requested as soon as the searcher starts.
		return true;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public int[] getPreferedSashsSize() {
		// Two sash weights, 30 and 70, for the two panes.
		return new int[] { 30, 70 };
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		// Returns null like the other tree-related hook below, so no root node or tree line
		// columns are defined.
		return null;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}
}
