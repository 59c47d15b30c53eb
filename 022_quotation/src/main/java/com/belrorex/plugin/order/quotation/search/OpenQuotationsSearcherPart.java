/*
 * Defines a search over OmQuoteClient rows for the generic SQL searcher: its title, search fields,
 * result columns and extra associations to fetch. The condition, column and fetch lists are each
 * built on their first request and kept in fields, so every later call returns the same list
 * object, and a caller's change to it lasts. The conditions pair one fixed filter on the project
 * id with user controls (text, combo, button and date period). The columns map quote properties,
 * including the nested manufacturer and supplier names, to headers. The remaining getters return
 * fixed values: null, false, one field per line or SWT.LEFT.
 */
package com.belrorex.plugin.order.quotation.search;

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
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataPresentOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Searcher over OmQuoteClient rows: open quotes.
 */
public class OpenQuotationsSearcherPart implements ISqlSearcher {

	/**
	 * Stays null until getQueryConditions first runs; that null test alone decides whether the
	 * list is built.
	 */
	private List<SqlQueryCondition> conditions;

	/**
	 * True until getColumnDefinitionBeans has filled columns, so columns is null before the first
	 * call.
	 */
	private boolean init = true;

	private List<ColumnDefinitionBean> columns;

	/**
	 * Guards fetchs in the same way init guards columns.
	 */
	private boolean initFetch = true;

	private List<String> fetchs;

	@Override
	public String getTitle() {
		return "Open Quotes";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getDaoClassToQuery() {
		// The property names used by the conditions and columns below are resolved against this
		// class.
		return OmQuoteClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null) {
			// Seven conditions are kept in this order: the fixed project filter first, then six
			// user fields.
			conditions = new ArrayList<>();
			// Open quotes are the manufacturer quotes not tied to a customer project (project 1).
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ,
					StringUtil.stackDaoFields("custProject", "projectId"), "1"));
			// The name is matched with LIKE, while the manufacturer reference below uses EQ.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "name", "Name"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					"manufacturerInternalQuoteRef", "Manuf Ref"));
			// Both combos filter on the id field of the nested manufacturer or supplier, and their
			// singletons supply the choices.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
					StringUtil.stackDaoFields("catManufacturer", "manufacturerId"), "Manufacturer", ComboDaoDataManufacturerSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
					StringUtil.stackDaoFields("catSupplier", "supplierId"), "Supplier", ComboDaoDataSupplierSGA.getInstance()));
			// The "Valid only" button condition is wrapped around a QueryQuoteDateIsValid
			// sub-query, and its INSQL operator applies that sub-query to quoteId.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(
					SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL, "quoteId", "Valid only", true),
					new QueryQuoteDateIsValid()));
			// A period condition on quoteValidDate, the same property that the Valid column shows.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("quoteValidDate", "Valid Date"));
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {
			// Seven columns in display order. Every one uses GroupOperationType.NOOP, so unlike
			// the order-line search, no column here has a group operation.
			columns = new ArrayList<>();
			columns.add(new ColumnDefinitionBean(OmQuoteClient.class, SWT.LEFT, StringUtil.upFirstChar("quoteId"), "Id", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmQuoteClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Name", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmQuoteClient.class, SWT.LEFT, StringUtil.upFirstChar("manufacturerInternalQuoteRef"), "Manuf Ref", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// These two columns read through catManufacturer and catSupplier, the associations
			// that getMoreFetchs lists.
			columns.add(new ColumnDefinitionBean(OmQuoteClient.class, SWT.LEFT, StringUtil.stackUFields("catManufacturer", "name"), "Manufacturer", -1, null, null, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmQuoteClient.class, SWT.LEFT, StringUtil.stackUFields("catSupplier", "name"), "Supplier", -1, null, null, null, null,
					GroupOperationType.NOOP));
			// Only the two date columns pass a formatter; the others pass null in that slot.
			columns.add(new ColumnDefinitionBean(OmQuoteClient.class, SWT.LEFT, StringUtil.upFirstChar("quoteValidDate"), "Valid", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null,
					GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmQuoteClient.class, SWT.LEFT, StringUtil.upFirstChar("createdDate"), "Created", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null,
					GroupOperationType.NOOP));
			// The flag is cleared only after every column has been added.
			init = false;
		}
		return columns;
	}

	/**
	 * The id is the class's canonical name, so moving or renaming the class changes it.
	 */
	@Override
	public String getSearcherId() {
		return OpenQuotationsSearcherPart.class.getCanonicalName();
	}

	/**
	 * Returns null, as do the action, sort, factory, root node, tree, filter and sash getters
	 * below. Callers receive no value rather than an empty list.
	 */
	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		if (initFetch) {
			fetchs = new ArrayList<>();
			// These are the associations that the Manufacturer and Supplier columns read through.
			fetchs.add("catManufacturer");
			fetchs.add("catSupplier");
			initFetch = false;
		}
		return fetchs;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		// Returns false, like isActionsCollectForbidden above.
		return false;
	}

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	@Override
	public int getOriention() {
		// Returns the SWT.LEFT constant, the same alignment that every column uses.
		return SWT.LEFT;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	/**
	 * Returns false, so no data is loaded when the searcher starts.
	 */
	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

}
