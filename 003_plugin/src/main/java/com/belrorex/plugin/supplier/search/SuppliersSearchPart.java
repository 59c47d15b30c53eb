/*
 * Describes a plain supplier search screen for the generic SQL searcher framework, querying
 * supplier records directly by id and name. Conditions, columns and default sort columns are
 * filled into their field lists by the first call that finds them empty, and are cached after
 * that. The screen also offers one generic action, looked up by id from the viewer-action
 * extension point on each call. Data loads when the screen starts and the screen is flagged
 * restricted, while the other hooks return null or empty lists.
 */
package com.belrorex.plugin.supplier.search;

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
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class SuppliersSearchPart implements ISqlSearcher{

	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	/**
	 * Like the conditions and sCol lists below, this list is filled on the first request that
	 * finds it empty.
	 */
	private List<ColumnDefinitionBean> columns = new LinkedList<ColumnDefinitionBean>();
	private List<SqlQueryCondition> conditions = new LinkedList<SqlQueryCondition>();
	private List<ViewerActionAbstract> actions = new LinkedList<ViewerActionAbstract>();
	private List<String> fetchs = new LinkedList<String>();
	private List<Integer> sCol = new LinkedList<Integer>();

	@Override
	public String getTitle() {
		return "Suppliers";
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getDaoClassToQuery() {
		return CatSupplierClient.class ;
	}

	@Override
	public int getOriention(){
		return SWT.UP;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return true;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions.isEmpty()) {
			// A fixed condition with no input control, comparing supplierId with NE against "1";
			// the two conditions after it are user search fields.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "supplierId", "1"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "supplierId", "SupplierId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "name", "Name"));
		}
		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (columns.isEmpty()) {
			columns.add( new ColumnDefinitionBean(CatSupplierClient.class, SWT.CENTER, "supplierId", "id", 60, null , null, null, null, GroupOperationType.NOOP));
			// The name column has an empty header and is left aligned, unlike the centred id
			// column.
			columns.add( new ColumnDefinitionBean(CatSupplierClient.class, SWT.LEFT, "name", "", 250, null , null, null, null, GroupOperationType.NOOP));
		}
		return columns;
	} 

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		List<ViewerActionAbstract> generik = new ArrayList<ViewerActionAbstract>();
		// The opener is looked up and cast on every call. A null result ends up as a null entry in
		// the list, and an object of another type throws ClassCastException.
		generik.add((ViewerActionAbstract)ExtensionPointManager.getOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.supplier.action.AddSupplier"));
		return generik;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		if (actions.isEmpty()) {
			
		}
		// Returns the same field list on every call, and no code in this class adds to it.
		return actions;
	}


	@Override
	public List<String> getMoreFetchs() {
		return fetchs;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public String getSearcherId() {
		return getClass().getCanonicalName();
	}

	@Override
	public boolean isRestricted() {
		return true;
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// Adds 1 only on the first call, because the emptiness check skips it afterwards unless a
		// caller has emptied the list.
		if (sCol.isEmpty()) {
			sCol.add(1);
		}
		return sCol;
	}

	@Override
	public IDnDOperations getDnDOperations() {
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



	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

}
