/*
 * Describes a searchable view of supplier-category records for the SQL search framework: the
 * client class to query, the columns to show and the filter controls to offer. The column and
 * condition lists are built on the first request, and later requests get the same list objects, so
 * any change a caller makes to them lasts as long as this searcher. Columns read direct fields and
 * also fields reached through the supplier and basic-tree relations. Filters reach those same
 * relations through paths built by a different helper. One sample drag-and-drop handler is made
 * with the object and handed out on every request.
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
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class SupplierCategorySearcherPart implements ISqlSearcher
{
	private List< SqlQueryCondition > conditions;
	private List< ColumnDefinitionBean > columns;
	/**
	 * Created once per searcher with a null argument; getDnDOperations returns this same instance
	 * to every caller.
	 */
	private IDnDOperations sampleDnd = new SampleDnD(null);
	
	public SupplierCategorySearcherPart()
	{
	}
	
	public boolean isActionsCollectForbidden()
	{
		return false;
	}
	
	public String getTitle()
	{
		return "SupplierCategory";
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
	 * Builds the seven column definitions on the first call and caches them in columns; later
	 * calls return that same list. Every column is left-aligned, passes -1 as its width and uses
	 * no group operation.
	 */
	public List<ColumnDefinitionBean> getColumnDefinitionBeans()
	{
		if(columns == null)
		{
			columns = new ArrayList<ColumnDefinitionBean>();
			// Fields reached through a relation build their path with stackUFields from the
			// relation and field names. Direct fields below pass one name through upFirstChar
			// instead.
			columns.add(new ColumnDefinitionBean(CatSupplierCategoryClient.class,SWT.LEFT, StringUtil.stackUFields(new String[]{"catSupplier","supplierId"}),"Supplier",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierCategoryClient.class,SWT.LEFT, StringUtil.upFirstChar("supplierCategory"),"SupCateg",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierCategoryClient.class,SWT.LEFT, StringUtil.upFirstChar("categoryMark"),"Mark",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierCategoryClient.class,SWT.LEFT, StringUtil.upFirstChar("newCategory"),"New",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierCategoryClient.class,SWT.LEFT, StringUtil.stackUFields(new String[]{"catBasicTree","basicTreeId"}),"Bt Id",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierCategoryClient.class,SWT.LEFT, StringUtil.stackUFields(new String[]{"catBasicTree","name"}),"Bt Name",-1, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(CatSupplierCategoryClient.class,SWT.LEFT, StringUtil.stackUFields(new String[]{"catBasicTree","description"}),"Bt Desc",-1, null, null, null, null, GroupOperationType.NOOP));
		}
		return columns;
	}

	public Class getDaoClassToQuery()
	{
		return CatSupplierCategoryClient.class;
	}

	/**
	 * Returns null, as most of the optional hooks below do. The exceptions are the searcher id,
	 * the drag-and-drop handler and the two boolean flags.
	 */
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns()
	{
		return null;
	}

	public boolean isRestricted()
	{
		return false;
	}

	/**
	 * Creates the filter list once, in display order, and reuses it on later calls, the same way
	 * getColumnDefinitionBeans does.
	 */
	public List<SqlQueryCondition> getQueryConditions()
	{
		if(conditions == null)
		{
			conditions = new ArrayList<SqlQueryCondition >();
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,"supplierCategory","SupCateg:"));
			// This GE condition and the next LE one both target categoryMark, so filling both
			// gives a range. For example, entering 2 and 5 asks for marks of at least 2 and at
			// most 5.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE,"categoryMark","Mark >="));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE,"categoryMark","Mark <="));
			// newCategory is tested for equality through a button control rather than a text
			// field, and the last argument is null here.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.EQ,"newCategory","New",null));
			// Relation filters build their paths with stackDaoFields, not the stackUFields used
			// for the same relations in the columns. When a relation changes, update both places.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,StringUtil.stackDaoFields(new String[]{"catBasicTree","basicTreeId"}),"BasicTreeId:"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,StringUtil.stackDaoFields(new String[]{"catBasicTree","name"}),"BT Name:"));
			// Equality filter on the supplier id; its choices come from the shared
			// ComboDaoDataSupplierSGA instance.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,StringUtil.stackDaoFields(new String[]{"catSupplier","supplierId"}),"Supplier:",ComboDaoDataSupplierSGA.getInstance()));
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
	 * Uses the canonical class name, so every instance of this searcher shares one id, and moving
	 * or renaming the class changes it.
	 */
	public String getSearcherId()
	{
		return SupplierCategorySearcherPart.class.getCanonicalName();
	}

	public List<ViewerActionAbstract> getGenerikActions()
	{
		return null;
	}

	/**
	 * Always hands out the handler created with the object, never a new one.
	 */
	public IDnDOperations getDnDOperations()
	{
		return sampleDnd;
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
