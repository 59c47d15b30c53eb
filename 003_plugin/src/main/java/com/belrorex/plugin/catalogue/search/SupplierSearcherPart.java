/*
 * Defines the supplier search view: it queries CatSupplierClient, shows five left-aligned columns
 * and offers three text filters on id, name and accountancy number. The column list is built once,
 * guarded by the init flag. The condition list is built once, guarded by a null check. Both lists
 * are reused on each later call. It supplies no drag-and-drop handler, and its optional hooks
 * return null.
 */
package com.belrorex.plugin.catalogue.search;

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
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class SupplierSearcherPart implements ISqlSearcher
{
	private List< SqlQueryCondition > conditions;
	/**
	 * Stays true until the first getColumnDefinitionBeans call builds the columns. If it were set
	 * back to true, the next call would replace columns with a fresh list.
	 */
	private boolean init = true;
	private List< ColumnDefinitionBean > columns;
	
	public SupplierSearcherPart()
	{
	}
	
	public boolean isActionsCollectForbidden()
	{
		return false;
	}
	
	public String getTitle()
	{
		return "Supplier";
	}

	public int getSearchFieldsPerLine()
	{
		return 1;
	}

	public int getOriention()
	{
		return SWT.LEFT;
	}

	/**
	 * Tests the init flag rather than checking columns for null. The flag is cleared only after
	 * all five columns are added, so an exception while adding leaves it true and the next call
	 * starts over with a new list.
	 */
	public List<ColumnDefinitionBean> getColumnDefinitionBeans()
	{
		if(init)
		{
			columns = new ArrayList<ColumnDefinitionBean>();
			columns.add(new ColumnDefinitionBean(CatSupplierClient.class,SWT.LEFT,StringUtil.upFirstChar("supplierId"),"SupplierId",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierClient.class,SWT.LEFT,StringUtil.upFirstChar("name"),"Name",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierClient.class,SWT.LEFT,StringUtil.upFirstChar("accountancyNumber"),"Accountancy",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierClient.class,SWT.LEFT,StringUtil.upFirstChar("ediCapable"),"Edi",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierClient.class,SWT.LEFT,StringUtil.upFirstChar("mainPhone"),"Phone",-1, null, null, null, null, GroupOperationType.NOOP));
			
			init = false;
		}
		return columns;
	}

	public Class getDaoClassToQuery()
	{
		return CatSupplierClient.class;
	}

	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

	public boolean isRestricted()
	{
		return false;
	}

	/**
	 * Built once and then reused. Id and accountancy number are matched exactly with EQ, while
	 * name uses LIKE.
	 */
	public List<SqlQueryCondition> getQueryConditions()
	{
		if(conditions == null)
		{
			conditions = new ArrayList<SqlQueryCondition >();
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,"supplierId","SupplierId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,"name","Name"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,"accountancyNumber","Accountancy"));
		}
		return conditions;
	}
	public List<Integer> getDefaultSortedColumns()
	{
		return null;
	}

	public List<String> getMoreFetchs()
	{
		return null;
	}

	/**
	 * Uses the canonical class name, so all instances share one id, and it changes if the class is
	 * moved or renamed.
	 */
	public String getSearcherId()
	{
		return SupplierSearcherPart.class.getCanonicalName();
	}

	public List<ViewerActionAbstract> getGenerikActions()
	{
		return null;
	}

	/**
	 * Returns null, whereas the other two searchers in this package hand out a handler.
	 */
	public IDnDOperations getDnDOperations() {
		return null;
	}

	public List<SQLFilterAction> getFilterActions() 
	{
		return null;
	}

	public boolean loadDataWhenStarting()
	{
		return false;
	}

	public List<ViewerActionAbstract> getMoreActions() 
	{
		return null;
	}

	public ISqlFactory getSqlFactoryResolver() 
	{
		return null;
	}

	public int[] getPreferedSashsSize() 
	{
		return null;
	}

	public SqlNodeObjectDefinition getRootNodeDefinitition() 
	{
		return null;
	}	
}
