/*
 * Defines the "Account" search screen over CustAccountClient: which filters the user can fill in,
 * which columns the result list shows, and which extra fetches and viewer actions go with it.
 * getQueryConditions and getColumnDefinitionBeans each build their list on the first call and keep
 * it in a field, so every later call returns the same list object. Any change made to a returned
 * list is therefore seen by later callers too. The other ISqlSearcher methods return constants, a
 * fresh list, or null.
 */
package com.belrorex.plugin.crm.customer.search;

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
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountCategorySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountSegmentSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountSourceSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEmpSizingSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuNafSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataPresentOwnerSGA;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.crm.customer.tree.AccountTreeColorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class CustomerSearcherPart implements ISqlSearcher {

	@Override
	public String getTitle() {
		return "Account";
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
		return CustAccountClient.class;
	}

	/**
	 * Stays null until the first getQueryConditions call, which fills it once; nothing else in
	 * this class assigns it.
	 */
	private List<SqlQueryCondition> conditions;
	
	/**
	 * Conditions are added in display order. Two fixed value conditions always apply. They are
	 * followed by text boxes, multi-select combos fed by the ComboDao*SGA singletons, and two raw
	 * SQL toggle buttons.
	 */
	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Lazy build: the null check is the only guard, so a second call skips all the factory
		// calls and returns the cached list.
		if( this.conditions == null ) {
			this.conditions = new ArrayList<SqlQueryCondition>();
			/*Fixed Conditions*/
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
					QueryConditionOperator.NE, "accountId", "1") );
			// Fixed conditions take no user input: rows whose accountId is "1", or whose
			// currentCategory.accountCategoryId is "13", are never returned.
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
					QueryConditionOperator.NE, "currentCategory.accountCategoryId", "13") );
			/*Control Conditions*/
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.LIKE, "name", "Account") );
			// Text controls differ by operator. Name and Group use LIKE, Siret/Siren uses START,
			// and the id, accountancy, phone and fax boxes need an exact EQ match.
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custGroup","name"), "Group") );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.EQ, "accountId", "AccountId") );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.EQ, "accountancyNumber", "Accountancy") );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.START, "siret", "Siret/Siren") );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.EQ, "mainPhone", "Main Phone") );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.EQ, "mainFax", "Main Fax") );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("luAccountSource","accountSourceId"), "Source", ComboDaoDataLuAccountSourceSGA.getInstance()) );
			// "Present Owners" and "All Owners" both filter the same currentOwner.userId path.
			// They differ only in the combo that supplies the selectable users.
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("currentOwner","userId"), "Present Owners", ComboDaoDataPresentOwnerSGA.getInstance() ) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("currentOwner","userId"), "All Owners", ComboDaoDataOwnerSGA.getInstance() ) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("luAccountType","accountTypeId"), "Type", ComboDaoDataLuAccountTypeSGA.getInstance()) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("currentCategory","accountCategoryId"), "Category", ComboDaoDataLuAccountCategorySGA.getInstance()) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("currentSegment","accountSegmentId"), "Segment", ComboDaoDataLuAccountSegmentSGA.getInstance()) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("luNaf","nafId"), "Naf", ComboDaoDataLuNafSGA.getInstance()) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("luEmpSizing","empSizingId"), "Staff", ComboDaoDataLuEmpSizingSGA.getInstance()) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("luPaymentTerm","paymentTermId"), "PTerm", ComboDaoDataLuPaymentTermSGA.getInstance()) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("luPaymentTermDelay","paymentTermDelayId"), "PDelay", ComboDaoDataLuPaymentTermDelaySGA.getInstance()) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
					StringUtil.stackDaoFields("luPaymentMode","paymentModeId"), "PMode", ComboDaoDataLuPaymentModeSGA.getInstance()) );
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(
					QueryConditionOperator.EQ, StringUtil.stackDaoFields("custRum","rumId"), "Rum Id") );
			/*Check no project or with project*/
			String sqlProj = "( SELECT vdp_p.AccountId ";
			// Builds a subquery that returns the AccountId of each CUST_Project row with
			// ProjectStatutId=1, under the two date and description conditions that follow.
			sqlProj += "        FROM   CUST_Project vdp_p ";
			sqlProj += "        WHERE  vdp_p.ProjectStatutId=1 ";
			// MID(NOW(),1,8) keeps the first eight characters of the MySQL timestamp, the
			// "YYYY-MM-" part, and CONCAT appends "01". The result is the first day of the current
			// month, so only projects estimated from that day onward count.
			sqlProj += "        AND    vdp_p.EstimatedDate >= CONCAT(MID(NOW(),1,8),'01') ";
			// The explicit IS NULL branch is required: "Description <> 'Auto Generated'" is
			// unknown for NULL, and without it projects with no description would be left out.
			sqlProj += "        AND   (vdp_p.Description   <> 'Auto Generated' OR vdp_p.Description IS NULL) )";
			// The NOT IN and IN variants reuse the same sqlProj text, so both buttons use exactly
			// the same project criteria; any edit to the subquery changes both.
			String sqlNoProj = "{alias}.accountId NOT IN "+sqlProj;
			// The SQL operator condition is wrapped in a button control built with false, and the
			// {alias} token is left in the string as-is.
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(
					SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
							QueryConditionOperator.SQL, "accountId", sqlNoProj), "Without Project", false) );
			String sqlWithProj = "{alias}.accountId IN "+sqlProj;
			conditions.add( SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(
					SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(
							QueryConditionOperator.SQL, "accountId", sqlWithProj), "With Project", false) );
		}
		return this.conditions;
	}

	
	/**
	 * Set to false at the end of the first getColumnDefinitionBeans call; it guards columns the
	 * way the null check guards conditions.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Builds the column list once. Every column shares one AccountTreeColorProvider instance,
		// a SWT alignment, a width argument of -1 and GroupOperationType.NOOP.
		if( this.init ) {
			this.columns = new ArrayList<ColumnDefinitionBean>();
			// Single colour provider object passed to every column below rather than one per
			// column.
			ITreeListObjectViewerColorProvider color = new AccountTreeColorProvider();
			//Id
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.upFirstChar("accountId"), "AccountId", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Name
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.upFirstChar("name"), "Name", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Group Name
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("custGroup","name"), "Group", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Type
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("luAccountType","name"), "Type", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Segment
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentSegment","name"), "Segment", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Owner
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentOwner","login"), "Owner", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//City
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentAddresse","city"), "City", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Main Phone
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.upFirstChar("mainPhone"), "MainPhone", -1, color, 
					FormatterUtil.getPhoneFormater(), null, null, GroupOperationType.NOOP) );
			//Source Name
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("luAccountSource","name"), "Source", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Emp Sizing
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("luEmpSizing","name"), "Staff", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Address
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentAddresse","street1"), "Street1", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			// Address columns read through currentAddresse. The Country column uses a
			// three-segment path (currentAddresse, luCountry, name).
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentAddresse","street2"), "Street2", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentAddresse","street3"), "Street3", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentAddresse","postalCode"), "Postal", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			// A "City" column on currentAddresse.city is also added earlier under the Owner block,
			// so the list holds it twice.
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentAddresse","city"), "City", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("currentAddresse","luCountry","name"), "Country", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Other
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("luPaymentTerm","name"), "PTerm", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			// Payment columns show the name of each lookup entity, while the matching search
			// conditions filter on the lookup id fields.
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("luPaymentTermDelay","name"), "PDelay", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.LEFT,
					StringUtil.stackUFields("luPaymentMode","name"), "PMode", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			//Credit
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.RIGHT,
					StringUtil.upFirstChar("totalCreditUsed"), "Cred. Used", -1, color, 
					Convertion.decimalFormatter, null, null, GroupOperationType.NOOP) );
			// Credit amounts are right-aligned and rendered through Convertion.decimalFormatter;
			// the other columns pass null for the formatter argument, except MainPhone, which uses
			// the phone formatter.
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.RIGHT,
					StringUtil.upFirstChar("totalCreditCovered"), "Cred. Ext.", -1, color, 
					Convertion.decimalFormatter, null, null, GroupOperationType.NOOP) );
			//Siret
			this.columns.add( new ColumnDefinitionBean(CustAccountClient.class,SWT.RIGHT,
					StringUtil.upFirstChar("siret"), "Siret", -1, color, 
					null, null, null, GroupOperationType.NOOP) );
			// Clearing the flag only after all columns are added means the list is built in a
			// single pass on the first call.
			this.init = false;
		}
		return this.columns;
	}

	@Override
	public String getSearcherId() {
		// The fully qualified class name serves as this searcher's id, so it differs from
		// ParcImmoSearcherPart's id.
		return CustomerSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		// Returns a new list on every call. It asks for the luAccountEntity association in
		// addition to the fields used by the columns.
		List<String> fetchs = new ArrayList<String>();
		fetchs.add("luAccountEntity");
		return fetchs;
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

	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		List<ViewerActionAbstract> generik = new ArrayList<ViewerActionAbstract>();
		// Looks up each action through ExtensionPointManager by extension point id and action
		// class name. The cast throws ClassCastException if the returned opener is not a
		// ViewerActionAbstract.
		generik.add( (ViewerActionAbstract) ExtensionPointManager.getOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.NewContactAction") );
		generik.add( (ViewerActionAbstract) ExtensionPointManager.getOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.AddExistingContactAction") );
		// A new list is built on each call, so each caller gets its own pair of action instances
		// as returned by getOpener.
		return generik;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		// Returns null, as do the drag-and-drop, filter-action, sash-size, root-node and tree-line
		// methods.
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
