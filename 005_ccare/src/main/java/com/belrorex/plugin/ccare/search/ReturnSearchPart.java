/*
 * Defines a search over order returns, queried as OmOrderReturnClient rows: its title and id, the
 * filter fields, the result columns, the related paths to fetch and the default sort. Each getter
 * that returns a list fills its field on the first call and then hands back that same instance. A
 * caller's edits to a returned list therefore persist, and a list that has been emptied is filled
 * again on the next call. The first result column draws its content through ReturnStatusDecorator.
 * The remaining interface methods return constants or null.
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
import com.belrorex.common.tools.combos.ComboDaoDataReturnTypeSGA;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class ReturnSearchPart implements ISqlSearcher{
	
	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());

	/**
	 * Backing lists for the lazy getters below: each is created once per instance and returned
	 * directly, never rebuilt while it holds entries.
	 */
	private List<ColumnDefinitionBean> columns = new LinkedList<ColumnDefinitionBean>() ;
	private List<SqlQueryCondition> conditions = new LinkedList<SqlQueryCondition>();
	private List<ViewerActionAbstract> actions = new LinkedList<ViewerActionAbstract>();
	private List<String> fetchs = new LinkedList<String>();
	private List<Integer> sCol = new LinkedList<Integer>();
	
	@Override
	public String getTitle() {
		return "Returns Request";
	}

	
	@Override
	public String getSearcherId() {
		// The canonical class name serves as the id, so every instance shares it and it changes if
		// the class is moved or renamed.
		return getClass().getCanonicalName();
	}

	public boolean isRestricted(){
		return false ;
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
		// The column definitions below also pass OmOrderReturnClient.class, matching this query
		// type.
		return OmOrderReturnClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Built only when empty: the first call appends all thirteen conditions in display order
		// and later calls return the same list. If a caller clears it, the next call appends them
		// again; if a caller adds an entry first, none are built.
		if(conditions.isEmpty()){
			// The first two conditions use the NE operator with the fixed string value "1", one on
			// the return id and one on the linked order id path built by stackDaoFields.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "orderReturnId", "1" ));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, StringUtil.stackDaoFields(new String[]{"omOrder","orderId"} ), "1" ));
			// Combo conditions match with EQ on an id path and take their choices from a shared
			// singleton per lookup; the string argument is the field label.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"luOrderReturnStatut", "orderReturnStatutId" }),"Status", ComboDaoDataReturnStatusSGA.getInstance() ));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"luOrderReturnType", "orderReturnTypeId" }),"Type", ComboDaoDataReturnTypeSGA.getInstance() ));
			
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "rmaNumber","RMA number" ));
			// Date-period conditions take only a field and a label, with no operator argument.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("rmaRequestDate","RAM Request Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("rmaAcceptationDate","RMA Accept. Date"));
				// trackingNumber
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "trackingNumber","Tracking Number" ));
			// Conditions on related data pass a path built by stackDaoFields from the relation and
			// field names, here the supplier's name.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"catSupplier", "name" } ),"Supplier" ));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					StringUtil.stackDaoFields(new String[]{"omSupplierInvoice", "supplierInvoiceId" }),"Supplier Invoice Id" ));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
					StringUtil.stackDaoFields(new String[]{"omSupplierInvoice", "supplierInvoiceRef" }),"Supplier Invoice Ref." ));
			// The Owner filter matches the creator's user id through a combo of employee users,
			// while the Owner column further down shows that creator's login.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"createdByEmp", "userId" }),"Owner", ComboDaoDataEmpUserPresentSGA.getInstance() ));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("createdDate","Creation Date"));
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Same lazy pattern as the conditions; the order of the adds is the column order, starting
		// with the status icon, then id, DocRef and account.
		if(columns.isEmpty()){
			// Status column, 20 wide with header "S": ReturnStatusDecorator receives the row
			// element and picks an icon from its status instead of showing the id as text.
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.RIGHT,
					"luOrderReturnStatut.orderReturnStatutId",
					"S", 20,
					new ReturnStatusDecorator(), null,
					null, null,
					GroupOperationType.NOOP));
			// Id.
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.RIGHT,
					"orderReturnId", "Id", 60,
					null, null, null,
					null, GroupOperationType.NOOP));
			// DocRef.
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.RIGHT,
					StringUtil.stackUFields(new String[]{"omOrder","DocRef"}), "DocRef", 60,
					null, null, null,
					null, GroupOperationType.NOOP));

			//account
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.LEFT,
					StringUtil.stackUFields(new String[]{"omOrder","custAccountBusiness","name"}), "Account", 150,
					null, null, null,
					null, GroupOperationType.NOOP));
			
			// Only this date column gets Convertion.dateFormatter_dd_MM_yyyy; the RMA request and
			// acceptance date columns further down pass no formatter.
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.CENTER,
					"createdDate",
					"Date", 75,
					null, Convertion.dateFormatter_dd_MM_yyyy, null,
					null, GroupOperationType.NOOP));
			
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.CENTER,
					StringUtil.stackUFields(new String[]{"createdByEmp.login"}),
					"Owner", 80,
					null, null, null,
					null, GroupOperationType.NOOP));
			
			// Status
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.CENTER,
					"luOrderReturnStatut.name",
					"Status", 70,
					null, null, null,
					null, GroupOperationType.NOOP));
			
			// Type
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.CENTER,
					"luOrderReturnType.name",
					"Type", 70,
					null, null, null,
					null, GroupOperationType.NOOP));

			// supplier
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.LEFT,
					StringUtil.stackUFields(new String[]{"catSupplier","name"}), "Supplier", 80,
					null, null, null,
					null, GroupOperationType.NOOP));

			// supplier Invoice Id
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.LEFT,
					StringUtil.stackUFields(new String[]{"omSupplierInvoice","supplierInvoiceId"}), "Supplier Inv. Id", 60,
					null, null,null,
					null, GroupOperationType.NOOP));

			// Description
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.LEFT,
					"description", "Description", 250,
					null, null,null,
					null, GroupOperationType.NOOP));

			// rmaNumber
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.LEFT,
					"rmaNumber", "RMA Number", 100,
					null, null,null,
					null, GroupOperationType.NOOP));
			// trackingNumber
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.LEFT,
					"trackingNumber", "Tracking Number", 100,
					null, null,null,
					null, GroupOperationType.NOOP));
			// rmaRequestDate
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.CENTER,
					"rmaRequestDate", "RMA Req. Date", 100,
					null, null,null,
					null, GroupOperationType.NOOP));
			// rmaAcceptationDate
			columns.add(new ColumnDefinitionBean(OmOrderReturnClient.class,
					SWT.CENTER,
					"rmaAcceptationDate", "RMA Accept. Date", 100,
					null, null,null,
					null, GroupOperationType.NOOP));


		}
		return columns;
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		// Nothing is added inside the check, so every call returns the same empty list.
		if(actions.isEmpty()){
		}
		return actions;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		// Returns null, not an empty list; getFilterActions and the SQL factory, drag-and-drop,
		// sash, root node and tree column getters below do the same.
		return null ;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return true;
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public List<String> getMoreFetchs() {
		// Adds three related paths once: the account type reached through the order's customer
		// account, the return's detail lines, and each detail's order line.
		if(fetchs.isEmpty()){
			fetchs.add(StringUtil.stackDaoFields(new String[]{"omOrder","custAccountBusiness","luAccountType"}));
			fetchs.add("omOrderReturnDetails");
			fetchs.add(StringUtil.stackDaoFields(new String[]{"omOrderReturnDetails","omOrderDetail"}));
		}
		return fetchs;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// Filled once with the single entry -1; like the other lists, it is refilled only when
		// found empty.
		if(sCol.isEmpty()){
			sCol.add(-1);

		}
		return sCol;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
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
