/*
 * Describes the search view over supplier-to-manufacturer reference records: the client class
 * queried, seven columns and four filter controls. The columns and conditions are created on the
 * first call, and the same list objects are returned after that. It reports itself as restricted
 * and gives each column an explicit width. It also formats cost with a decimal formatter. Its
 * SupplierManufRefDnD handler is created only when getDnDOperations first runs and is reused from
 * then on.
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
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.data.cat.CatSupplierManufRefClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.catalogue.tool.SupplierManufRefDnD;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class SupplierManufRefSearcherPart implements ISqlSearcher
{
	private List< SqlQueryCondition > conditions;
	private List< ColumnDefinitionBean > columns;
	/**
	 * Stays null until getDnDOperations first runs; after that it holds the handler that is
	 * returned on every call.
	 */
	private IDnDOperations supplierManufRefDnD;
	
	public SupplierManufRefSearcherPart()
	{
	}
	
	public boolean isActionsCollectForbidden()
	{
		return false;
	}
	
	public String getTitle()
	{
		return "Supplier-ManufRef";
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
	 * Builds the column list once and caches it. Each column gets a fixed width of 100, 30, 200 or
	 * 50, where the other two searchers pass -1.
	 */
	public List<ColumnDefinitionBean> getColumnDefinitionBeans()
	{
		if(columns == null)
		{
			columns = new ArrayList<ColumnDefinitionBean>();
			columns.add(new ColumnDefinitionBean(CatSupplierManufRefClient.class,SWT.LEFT, StringUtil.stackUFields(new String[]{"catSupplier","name"}),"Supplier",100, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierManufRefClient.class,SWT.LEFT, StringUtil.stackUFields(new String[]{"catManufacturer","name"}),"Manufacturer",100, null, null, null, null, GroupOperationType.NOOP));
			// Reads the confirmed flag of the linked manufacturer, a second field reached through
			// the same catManufacturer relation as the column above.
			columns.add(new ColumnDefinitionBean(CatSupplierManufRefClient.class,SWT.LEFT, StringUtil.stackUFields(new String[]{"catManufacturer","confirmed"}),"OK",30, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierManufRefClient.class,SWT.LEFT, StringUtil.upFirstChar("supplierRef"),"Supplier Ref",200, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierManufRefClient.class,SWT.LEFT, StringUtil.upFirstChar("description"),"Description",200, null, null, null, null, GroupOperationType.NOOP));
			// Cost is the only column with a formatter. It passes Convertion.decimalFormatter in
			// the slot that every other column leaves null.
			columns.add(new ColumnDefinitionBean(CatSupplierManufRefClient.class,SWT.LEFT, StringUtil.upFirstChar("cost"),"Cost",50, null, Convertion.decimalFormatter, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierManufRefClient.class,SWT.LEFT, StringUtil.upFirstChar("manufacturerRef"),"Manuf Ref",200, null, null, null, null, GroupOperationType.NOOP));
		}
		return columns;
	}

	public Class getDaoClassToQuery()
	{
		return CatSupplierManufRefClient.class;
	}

	public List<List<ColumnDefinitionBean>> getTreeLinesColumns()
	{
		return null;
	}

	/**
	 * Returns true; the other two searchers in this package return false.
	 */
	public boolean isRestricted()
	{
		return true;
	}

	/**
	 * Creates the filter list once. The two combos narrow by supplier id and manufacturer id, and
	 * each is fed by its own shared combo data instance.
	 */
	public List<SqlQueryCondition> getQueryConditions()
	{
		if(conditions == null)
		{
			conditions = new ArrayList<SqlQueryCondition >();
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,StringUtil.stackDaoFields(new String[]{"catSupplier","supplierId"}),"Supplier:",ComboDaoDataSupplierSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,StringUtil.stackDaoFields(new String[]{"catManufacturer","manufacturerId"}),"Manufacturer:",ComboDaoDataManufacturerSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,"supplierRef","Supplier Ref:"));
			// Button condition using ISNULL on manufacturerRef, for rows with no manufacturer
			// reference. It passes Boolean.TRUE where the button in the supplier-category searcher
			// passes null.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.ISNULL,"manufacturerRef","Unknow Ref",Boolean.TRUE));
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
	 * The canonical class name is the id, so it changes if this class is moved or renamed.
	 */
	public String getSearcherId()
	{
		return SupplierManufRefSearcherPart.class.getCanonicalName();
	}

	public List<ViewerActionAbstract> getGenerikActions()
	{
		return null;
	}

	/**
	 * Creates the handler on the first call and stores it in supplierManufRefDnD, so every later
	 * call returns the same object.
	 */
	public IDnDOperations getDnDOperations()
	{
		if(supplierManufRefDnD == null)
			supplierManufRefDnD = new SupplierManufRefDnD();
		return supplierManufRefDnD;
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
