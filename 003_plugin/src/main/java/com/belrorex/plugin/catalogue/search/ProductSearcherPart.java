/*
 * Configures the catalog search over CatProductLocalClient records: six search conditions on the
 * related product, result columns taken from ProductTools, three extra associations to fetch, and
 * a drag and drop handler. Conditions, columns and fetch paths are each built on first request and
 * cached in fields for later calls. Data is not loaded when the view starts.
 */
package com.belrorex.plugin.catalogue.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class ProductSearcherPart implements ISqlSearcher {

	private List<SqlQueryCondition> conditions;
	private boolean init = true;

	private List<ColumnDefinitionBean> columns;
	/**
	 * Created along with the object, with null passed to SampleDnD, and the same instance is
	 * returned by getDnDOperations on every call.
	 */
	private IDnDOperations sampleDnd = new SampleDnD(null);
	/**
	 * Stays null until getMoreFetchs builds it on its first call.
	 */
	private List<String> moreFetchs;

	@Override
	public String getTitle() {
		return "Catalog";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@Override
	public Class getDaoClassToQuery() {
		return CatProductLocalClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null) {
			conditions = new ArrayList<SqlQueryCondition>();
			// The manufacturer and supplier references use the START operator and the name uses
			// LIKE, while the manufacturer combo and the product id compare with EQ.
			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnTextControl(
							QueryConditionOperator.START, StringUtil
									.stackDaoFields("catProduct",
											"manufacturerRef"), "Manuf. Ref."));

			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnTextControl(
							QueryConditionOperator.LIKE, StringUtil
									.stackDaoFields("catProduct", "name"),
							"Name"));

			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnCombo(
							QueryConditionOperator.EQ, StringUtil
									.stackDaoFields("catProduct",
											"catManufacturer", "manufacturerId"),
							"Manufacturer",
							ComboDaoDataManufacturerSGA.getInstance()));

			// The supplier reference is reached through the catStocks association of the product
			// rather than a field of the product itself.
			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnTextControl(
							QueryConditionOperator.START,
							StringUtil.stackDaoFields("catProduct",
									"catStocks", "supplierRef"),
							"Supplier Ref."));

			// The product id is a property of the local product, so it takes a plain name instead
			// of a stacked path.
			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnTextControl(
							QueryConditionOperator.EQ, "productLocalId",
							"Product Id"));

			// stock
			SqlQueryCondition stockCondition = SqlQueryConditionFactory
					.getNewSqlQueryConditionOnStringValue(
							QueryConditionOperator.GT, StringUtil
									.stackDaoFields("catProduct",
											"quantityAvail"), "0");

			// The quantityAvail > 0 condition is not added on its own; it is wrapped in a button
			// control labelled Stock Only, with false as the third argument.
			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnComplexButtonControl(
							stockCondition, "Stock Only", false));

		}

		return conditions;
	}

	/**
	 * Columns come from ProductTools, the same source the site searcher uses; the result of the
	 * first call is kept and reused.
	 */
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {
			columns = ProductTools.getProductDefinitionBeans();
			init = false;
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		return ProductSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {

		// Holds three association paths under catProduct, for tax, product type and subscription
		// period, built on the first call and reused afterwards.
		if (moreFetchs == null) {
			moreFetchs = new ArrayList<String>();
			moreFetchs.add(StringUtil.stackDaoFields("catProduct", "catTax"));
			moreFetchs
					.add(StringUtil.stackDaoFields("catProduct", "luProductType"));
			moreFetchs
					.add(StringUtil
							.stackDaoFields("catProduct", "luSubscriptionPeriod"));
		}

		return moreFetchs;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public int getOriention() {
		return SWT.BOTTOM;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return sampleDnd;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return false;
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
