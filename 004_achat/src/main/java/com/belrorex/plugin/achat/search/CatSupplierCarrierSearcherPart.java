/*
 * Describes the supplier-carrier search screen to the SQL search framework through ISqlSearcher,
 * querying CatSupplierCarrierClient. Five search conditions and five result columns are built on
 * first request and then cached. Two columns carry cell editors, so URL and phone can be edited in
 * the result table, and those two columns are made unsortable. Unlike the buy-order searcher, it
 * returns true from loadDataWhenStarting, fetches no extra associations and offers no
 * drag-and-drop handler.
 */
package com.belrorex.plugin.achat.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.data.cat.CatSupplierCarrierClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.achat.tool.celleditor.NewCarrierTelephoneCellBeanEditor;
import com.belrorex.plugin.achat.tool.celleditor.NewCarrierUrlCellBeanEditor;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class CatSupplierCarrierSearcherPart implements ISqlSearcher {

	/**
	 * Cached conditions, null until first requested.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * True until the columns are built; getColumnDefinitionBeans clears it so the list is built
	 * only once.
	 */
	private boolean init = true  ;
	private List<ColumnDefinitionBean> columns;
	
	
	@Override
	public String getTitle() {
		return "SupplierCarrierSearcherPart";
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
		return CatSupplierCarrierClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (this.conditions==null){
			conditions = new ArrayList<SqlQueryCondition>();
			// All five conditions use EQ rather than LIKE, including name, telephone and URL.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"supplierCarrierId"}) , "Carrier ID") ); 
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"catSupplier","supplierId"}), "Supplier:", ComboDaoDataSupplierSGA.getInstance() ) );
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"telephone"}) , "Telephone") ); 
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"name"}) , "Name") ); 
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields(new String[]{"urlResearch"}) , "Url Tracking") ); 
			}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (this.init){
			columns = new ArrayList<ColumnDefinitionBean>();
			// Each editor pairs a JFace TextCellEditor with a bean editor. The URL editor goes to
			// the Url Tracking column and the telephone editor to the Phone column.
			CellEditModif txtEM1 = new CellEditModif(new TextCellEditor() , new NewCarrierUrlCellBeanEditor());
			CellEditModif txtEM2 = new CellEditModif(new TextCellEditor() , new NewCarrierTelephoneCellBeanEditor());
			// Plain columns pass null as the editor; only the two added through addUnsortableBean
			// carry one.
			columns.add(new ColumnDefinitionBean(CatSupplierCarrierClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"supplierCarrierId"}), "Carrier Id", 75, null , null , null , null, GroupOperationType.NOOP ));
			columns.add(new ColumnDefinitionBean(CatSupplierCarrierClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"catSupplier", "name"}), "Supplier", 150, null , null , null , null, GroupOperationType.NOOP ));
			columns.add(new ColumnDefinitionBean(CatSupplierCarrierClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"name"}), "Name", 100, null , null , null , null, GroupOperationType.NOOP ));
			// Editable columns go through addUnsortableBean, which turns sorting off before adding
			// the column.
			addUnsortableBean(columns, new ColumnDefinitionBean(CatSupplierCarrierClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"urlResearch"}), "Url Tracking", 100, null , null , txtEM1 , null, GroupOperationType.NOOP )  );
			addUnsortableBean(columns, new ColumnDefinitionBean(CatSupplierCarrierClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"telephone"}), "Phone", 100, null , null , txtEM2 , null, GroupOperationType.NOOP )  );
			// Cleared only after the list is filled, so later calls return the same cached
			// columns.
			this.init = false;
		}
		return this.columns;
	}

	/**
	 * The list parameter shadows the field; at both call sites it is the same list.
	 */
	private void addUnsortableBean(List<ColumnDefinitionBean> columns, ColumnDefinitionBean bean ) {
		bean.setSortable(false);
		columns.add(bean) ;
	}
	
	@Override
	public String getSearcherId() {
		return CatSupplierCarrierSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return new ArrayList<ViewerActionAbstract>();
	}

	@Override
	public List<String> getMoreFetchs() {
		// Returns a new empty list on each call, so no extra association is requested.
		return new ArrayList<String>();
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
		// No drag-and-drop handler for carriers, unlike the buy-order searcher.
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
