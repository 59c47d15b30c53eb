/*
 * Supplies the search form, table layout and actions for a viewer over MarketComparatorStatClient
 * records. The viewer filters on comparator name, Drtf id and a stat date period, and shows five
 * columns, of which only Click and Cost get a cell editor. The query conditions, the add-records
 * action and the SQL factory resolver are each created on first request and cached in fields, so
 * later calls return the same objects. The nested CostCellBeanEditor writes an edited cost
 * straight back through MarketFactory.
 */
package com.belrorex.plugin.tools.mktfeed.searcher;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorStatClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.tools.mktfeed.action.ext.AddNewRecords;
import com.belrorex.plugin.tools.mktfeed.celleditor.MarketComparatorStatCostCellBeanEditor;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

/**
 * 
 * Searcher for the market comparator stats input
 *   
 */
public class StatsInputSearcherPart implements ISqlSearcher
{
	/**
	 * Cached query conditions, null until getQueryConditions first runs.
	 */
	private List<SqlQueryCondition> conditions;
	private boolean init = true;
	/** the viewer columns definition */
	private List<ColumnDefinitionBean> columns;

	/**
	 * Editors are kept in fields so the columns built below can share them.
	 */
	private CellEditModif clickEditor;
	
	private CellEditModif costEditor;
	
	/**
	 * Built once by getGenerikActions and reused in each list it returns.
	 */
	private ViewerActionAbstract addNewRecords;
	
	private ISqlFactory factoryResolver;

	public String getTitle()
	{
		return "Stats Input";
	}

	public boolean isActionsCollectForbidden()
	{
		return false;
	}

	public String getSearcherId()
	{
		return StatsInputSearcherPart.class.getCanonicalName();
	}


	public boolean isRestricted()
	{
		return true;
	}
	
	public int getSearchFieldsPerLine()
	{
		return 1;
	}
	
	public Class getDaoClassToQuery()
	{
		return MarketComparatorStatClient.class;
	}
	
	public SqlNodeObjectDefinition getRootNodeDefinitition()
	{
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<SqlQueryCondition> getQueryConditions()
	{
		// Built on the first call only; later calls return the same list, so a caller changing it
		// changes what every later caller sees.
		if (conditions == null)
		{
			conditions = new ArrayList<SqlQueryCondition>();
			// Property paths follow associations, here from the stat row to its customer account
			// name.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "custAccount.name", "Comparator"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "marketMarcomDrtf.marcomDrtfId", "Drtf"));
			// A date-period condition on statDate.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("statDate", "Date"));
		}
		return conditions;
	}

	public List<ColumnDefinitionBean> getColumnDefinitionBeans()
	{
		// While init is true, each call builds new column and editor objects and replaces the
		// previous ones.
		if (init)
		{
			columns = new ArrayList<ColumnDefinitionBean>();
			// Click uses a bare text editor with no modifier, while Cost also gets a modifier that
			// handles the value.
			clickEditor = new CellEditModif(new TextCellEditor(), null);
			costEditor = new CellEditModif(new TextCellEditor(),new MarketComparatorStatCostCellBeanEditor());
			columns.add(new ColumnDefinitionBean(MarketComparatorStatClient.class, SWT.CENTER, StringUtil.upFirstChar("statDate"), "Date", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(MarketComparatorStatClient.class, SWT.LEFT, StringUtil.upFirstChar("custAccount.name"), "Comparator", 180, null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(MarketComparatorStatClient.class, SWT.LEFT, StringUtil.upFirstChar("marketMarcomDrtf.marcomDrtfId"), "Drtf", 180, null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(MarketComparatorStatClient.class, SWT.LEFT, StringUtil.upFirstChar("click"), "Click", 180, null, null, clickEditor, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(MarketComparatorStatClient.class, SWT.LEFT, StringUtil.upFirstChar("cost"), "Cost", 180, null, null, costEditor, null,GroupOperationType.NOOP));
		}
		return columns;
	}

	public List<ViewerActionAbstract> getGenerikActions()
	{
		// A fresh list each call, holding the one cached action instance.
		List<ViewerActionAbstract> actions = new ArrayList<ViewerActionAbstract>();		
		if(addNewRecords==null)
			addNewRecords = new AddNewRecords(this);		
		actions.add(addNewRecords);
		return actions;
	}

	public List<ViewerActionAbstract> getMoreActions()
	{
		return null;
	}

	public List<String> getMoreFetchs()
	{
		return null;
	}

	public List<Integer> getDefaultSortedColumns()
	{
		List<Integer> sCol = new ArrayList<Integer>();
		// Index 0 is the Date column, so rows sort by stat date by default.
		sCol.add(0);
		return sCol;
	}

	public int getOriention()
	{
		return SWT.LEFT;
	}

	public IDnDOperations getDnDOperations()
	{
		return null;
	}

	public List<SQLFilterAction> getFilterActions()
	{
		return null;
	}

	public List<List<ColumnDefinitionBean>> getTreeLinesColumns()
	{
		return null;
	}

	public boolean loadDataWhenStarting()
	{
		return false;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one resolver.
	 */
	@Override
	public synchronized ISqlFactory getSqlFactoryResolver()
	{
		if(factoryResolver==null)
		{
			// The resolver is bound to the DAO class this searcher queries,
			// MarketComparatorStatClient.
			factoryResolver = new SqlFactoryResolver(getDaoClassToQuery());
		}		
		return factoryResolver;
	}
	
	/**
	 * Maps a cost cell to the row's DAO object; setBean must be called before getValue or modify,
	 * because both dereference bean.
	 */
	class CostCellBeanEditor implements ICellBeanModifier
	{

	/** column definition being modified */
		private ColumnDefinitionBean bean;
		
		public CostCellBeanEditor()
		{
			
		}
		
		public boolean canModify(Object element, String property)
		{
			// always editable
			return true;
		}

		/**
		 * Returns the cost as text, the form that a text cell editor edits.
		 */
		public Object getValue(Object element, String property)
		{
			MarketComparatorStatClient comp = (MarketComparatorStatClient)bean.getDaoObject(element);
			return String.valueOf(comp.getCost());
		}

		/**
		 * Parses the edited text to a double and saves the record at once under the system user id
		 * with the generic pool tag.
		 */
		public void modify(Object element, String property, Object value)
		{
			
			MarketComparatorStatClient comp = (MarketComparatorStatClient)bean.getDaoObject(element);
			comp.setCost(Convertion.toDouble((String)value));			
			MarketFactory.getInstance().saveMarketComparatorStat(comp, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());	
					
		}

		public ColumnDefinitionBean getBean()
		{
			return bean;
		}

		public void setBean(ColumnDefinitionBean _bean)
		{
			bean = _bean;
		}

		public boolean isForceSaving()
		{
			// Always true; setForceSaving ignores its argument, so the setting cannot be turned
			// off.
			return true;
		}

		public void setForceSaving(boolean forceSaving)
		{
			
		}
		


	}
	public int[] getPreferedSashsSize()
	{
		return null;
	}
	
}
