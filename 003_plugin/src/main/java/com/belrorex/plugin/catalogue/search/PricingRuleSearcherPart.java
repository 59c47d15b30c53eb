/*
 * Configures a search view over CatPricingRuleClient records with seven search conditions and
 * twelve result columns. Conditions and columns are each built once on first request and cached in
 * fields, the conditions guarded by a null check and the columns by the init flag, so later calls
 * return the same lists. Three conditions compare a related entity's id with EQ against a combo
 * choice, one takes its value from a basic tree picker found through the extension point registry,
 * one matches a text field, and two filter on date periods. Data is not loaded at start, so the
 * user sets criteria first.
 */
package com.belrorex.plugin.catalogue.search;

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
import com.belrorex.common.tools.combos.ComboDaoDataCatPricingRuleTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSiteShopAccountSGA;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class PricingRuleSearcherPart implements ISqlSearcher

{

	/**
	 * Stays null until the first getQueryConditions call fills it.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * Guards the one-time column build in getColumnDefinitionBeans and is set false once the list
	 * exists.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;

	@Override
	public String getTitle() {
		return "Pricing";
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
		return CatPricingRuleClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null) {
			conditions = new ArrayList<SqlQueryCondition>();

			// Each combo condition compares the id reached through a stacked association path,
			// here siteShopAccount then shopAccountId, with the entry picked in the combo's shared
			// instance.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(
					QueryConditionOperator.EQ, StringUtil.stackDaoFields(
							"siteShopAccount", "shopAccountId"), "Shop:",
					ComboDaoDataSiteShopAccountSGA.getInstance()));

			conditions
					.add(SqlQueryConditionFactory
							.getNewSqlQueryConditionOnCombo(
									QueryConditionOperator.EQ,
									StringUtil.stackDaoFields("catManufacturer",
											"manufacturerId"), "Manufacturer:",
									ComboDaoDataManufacturerSGA.getInstance()));

			// The basic tree value comes from a viewer action looked up by extension point id and
			// action class name, with null as the third argument.
			conditions.add(SqlQueryConditionFactory
					.getSqlQueryConditionOnViewerAction(
							QueryConditionOperator.EQ, StringUtil
									.stackDaoFields("catBasicTree",
											"basicTreeId"), "BasicTree:",
							ExtensionPointManager
									.getViewerOpener(
											"com.belrorex.common.viewerAction",
											"com.belrorex.plugin.catalogue.action.ext.SelectBasicTreeAction",
											null)));
			
			// The manufacturer reference is compared with EQ through catProductLocal and
			// catProduct, whereas the catalog searcher uses START on the same kind of field.
			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnTextControl(
							QueryConditionOperator.EQ, StringUtil
									.stackDaoFields("catProductLocal",
											"catProduct", "manufacturerRef"),
							"Manuf. Ref.:"));

			conditions
					.add(SqlQueryConditionFactory
							.getNewSqlQueryConditionOnCombo(
									QueryConditionOperator.EQ,
									StringUtil.stackDaoFields("catPricingRuleType",
											"pricingRuleTypeId"), "Type:",
									ComboDaoDataCatPricingRuleTypeSGA.getInstance()));

			// The date period conditions take a plain property name rather than a stacked path,
			// because startDate and endDate belong to the pricing rule itself.
			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnDatePeriod("startDate",
							"Start Date"));

			conditions.add(SqlQueryConditionFactory
					.getNewSqlQueryConditionOnDatePeriod("endDate", "End Date"));

		}

		return conditions;
	}

	/**
	 * Builds twelve left-aligned columns once, each with width -1 and no group operation. Related
	 * values use stacked paths such as catProductLocal, catProduct, name, while the rule's own
	 * fields pass a single property name through upFirstChar.
	 */
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {
			columns = new ArrayList<ColumnDefinitionBean>();

			columns.add(new ColumnDefinitionBean(CatPricingRuleClient.class,
					SWT.LEFT, StringUtil.stackUFields("siteShopAccount",
							"shopLogin"), "Shop", -1,
					null, null, null, null,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(CatPricingRuleClient.class,
					SWT.LEFT, StringUtil.stackUFields("catManufacturer",
							"name"), "Manuf", -1,
					null, null, null, null,GroupOperationType.NOOP));
			
			columns.add(new ColumnDefinitionBean(CatPricingRuleClient.class,
					SWT.LEFT, StringUtil.stackUFields("catBasicTree",
							"name"), "Basictree", -1,
					null, null, null, null,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(CatPricingRuleClient.class,
					SWT.LEFT, StringUtil.stackUFields("catProductLocal",
							"catProduct", "manufacturerRef"), "Manuf. Ref",
					-1, null, null, null, null,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(CatPricingRuleClient.class,
					SWT.LEFT, StringUtil.stackUFields("catProductLocal",
							"catProduct", "name"), "Product",
					-1, null, null, null, null,GroupOperationType.NOOP));
			

			columns.add(new ColumnDefinitionBean(
					CatPricingRuleClient.class,
					SWT.LEFT,
					StringUtil.stackUFields("catPricingRuleType","name"),
					"Type", -1, null, null, null,
					null,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(
					CatPricingRuleClient.class,
					SWT.LEFT,
					StringUtil.stackUFields("catPreferedSupplierStrategy",
							"name"), "Supplier Strat",
					-1, null, null, null,
					null,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(CatPricingRuleClient.class,
					SWT.LEFT, StringUtil.stackUFields("catSupplier", "name"),
					"Supplier", -1, null, null,
					null, null,GroupOperationType.NOOP));

			// value and miniMarginPercentage are shown without a formatter; the latter appears
			// under the header Min Value.
			columns.add(new ColumnDefinitionBean(CatPricingRuleClient.class,
					SWT.LEFT, StringUtil.upFirstChar("value"), "Value",
					-1, null, null, null, null,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(
					CatPricingRuleClient.class,
					SWT.LEFT,
					StringUtil.upFirstChar("miniMarginPercentage"),
					"Min Value", -1, null, null,
					null, null,GroupOperationType.NOOP));

			// Both date columns use the dd_MM_yyyy formatter, so start and end display alike.
			columns.add(new ColumnDefinitionBean(
					CatPricingRuleClient.class,
					SWT.LEFT,
					StringUtil.upFirstChar("startDate"),
					"Start", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(
					CatPricingRuleClient.class,
					SWT.LEFT,
					StringUtil.upFirstChar("endDate"),
					"End", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null,GroupOperationType.NOOP));

			init = false;
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		return PricingRuleSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		return null;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	/**
	 * Not restricted, and the orientation is SWT.LEFT, while the other searchers here use
	 * SWT.BOTTOM.
	 */
	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public int getOriention() {
		return SWT.LEFT;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	/**
	 * Returns false, unlike the freight searcher, so rows are not loaded when the view starts.
	 */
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
