/*
 * Configures a searchable table of LuOrderStatutClient rows for a generic SQL search view. Each
 * list-returning getter builds its list on the first call, stores it in a field and returns that
 * same list afterwards. Together they give the view one query condition, the column layout, a
 * default sort, drag-and-drop support and an empty filter list. Several other methods return null
 * or fixed values, covering extra actions, sash sizes, tree structure and the SQL factory, and
 * loading is requested on start.
 */
package com.belrorex.plugin.tools.params.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.formater.DotSeparatorFormater;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class LuOrderStatutSearcherPart implements ISqlSearcher 
{


		// Internal class property
		private final Logger logger = Logger.getLogger(LuOrderStatutSearcherPart.class) ;
		/**
		 * Each of these stays null until its getter first runs, and is reused afterwards; callers
		 * receive the stored list itself, so changes they make show up in later calls.
		 */
		private List<SqlQueryCondition> conditions  = null  ;
		private List<ColumnDefinitionBean> columns  = null  ;
		private List<SQLFilterAction> filters  = null  ;
		private ArrayList<Integer> sorts  = null  ;
		private SampleDnD dnd = null ;

		/************************************************************************
		 * 
		 * Return the gui title
		 * 
		 ************************************************************************/
		public String getTitle() 
		{
			return "OrderStatut" ;
		}

		public int getSearchFieldsPerLine() 
		{
			return 1 ;
		}
		/************************************************************************
		 * 
		 * Return the class to query
		 * 
		 ************************************************************************/
		public Class getDaoClassToQuery()
		{
			return LuOrderStatutClient.class ;
		}


		/************************************************************************
		 * 
		 * Return the conditions of the query : the default id is excluded
		 * 
		 ************************************************************************/
		public List<SqlQueryCondition> getQueryConditions()
		{
			if (this.conditions == null)
			{
				this.conditions = new ArrayList<SqlQueryCondition>() ;
				// The single condition excludes the row whose orderStatutId equals the default
				// integer id, with that id turned into a string by concatenation.
				this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "orderStatutId", ""+IDefaultParams.BDD_DEFAULT_INTEGER_ID)) ;  
			}
			return this.conditions ;
		}

		/************************************************************************
		 * 
		 * Return the columns definition
		 * 
		 ************************************************************************/
		public List<ColumnDefinitionBean> getColumnDefinitionBeans()
		{
			if (this.columns == null)
			{
				this.columns = new ArrayList<ColumnDefinitionBean>() ;
				// The first column binds orderStatutId with an empty header and width 1, so it
				// takes almost no space; the second column shows the same property as ID at width
				// 60.
				this.columns.add( new ColumnDefinitionBean(LuOrderStatutClient.class, SWT.LEFT,StringUtil.upFirstChar("orderStatutId") , "", 1,null, null,null,null,GroupOperationType.NOOP)) ;
				this.columns.add( new ColumnDefinitionBean(LuOrderStatutClient.class, SWT.LEFT,StringUtil.upFirstChar("orderStatutId") , "ID", 60,null, null,null,null,GroupOperationType.NOOP)) ;
				this.columns.add( new ColumnDefinitionBean(LuOrderStatutClient.class, SWT.LEFT,StringUtil.upFirstChar("name") , "Name", 150,null, null,null,null,GroupOperationType.NOOP)) ;
				this.columns.add( new ColumnDefinitionBean(LuOrderStatutClient.class, SWT.LEFT,StringUtil.upFirstChar("autoNext") , "Auto", 20,null, null,null,null,GroupOperationType.NOOP)) ;
				// Right-aligned, unlike the other columns.
				this.columns.add( new ColumnDefinitionBean(LuOrderStatutClient.class, SWT.RIGHT,StringUtil.upFirstChar("nextValidOrderStatutId") , "Next", 40,null, null,null,null,GroupOperationType.NOOP)) ;
				// Class names are shown through a DotSeparatorFormater.
				this.columns.add( new ColumnDefinitionBean(LuOrderStatutClient.class, SWT.LEFT,StringUtil.upFirstChar("callBackClass") , "Class", 150,null, new DotSeparatorFormater(),null,null,GroupOperationType.NOOP)) ;
				// Only WebName and Description get a CellEditModif; no other column has one.
				this.columns.add( new ColumnDefinitionBean(LuOrderStatutClient.class, SWT.LEFT,StringUtil.upFirstChar("webName") , "WebName", 150,null, null,new CellEditModif(),null,GroupOperationType.NOOP)) ;
				this.columns.add( new ColumnDefinitionBean(LuOrderStatutClient.class, SWT.LEFT,StringUtil.upFirstChar("description") , "Description", 350,null, null,new CellEditModif(),null,GroupOperationType.NOOP)) ;
			}
			return this.columns ;
		}	

		//****************************************************************************************
		// Return the searcher ID
		//****************************************************************************************
		@Override
		public String getSearcherId() 
		{
			// The canonical class name serves as the searcher id.
			return LuOrderStatutSearcherPart.class.getCanonicalName() ;
		}

		/************************************************************************
		 * 
		 * Action liee a la recherche. 
		 * 
		 ************************************************************************/
		public List<ViewerActionAbstract> getGenerikActions()
		{
			return null ;
		}



		@Override
		public List<String> getMoreFetchs()
		{
			// Returns a new empty list on every call, unlike the cached lists.
			return new ArrayList<String>() ;
		}

		/************************************************************************
		 * 
		 * Return the columns id to sort  
		 * 
		 ************************************************************************/
		public List<Integer> getDefaultSortedColumns()
		{
			if (sorts == null)
			{
				sorts = new ArrayList<Integer>()  ;
				// The default sort uses index 1 of the column definitions list.
				sorts.add(1) ;
			}
			return sorts ;
		}


		public boolean isRestricted()
		{
			return true ;
		}


		public int getOriention()
		{
			return SWT.BOTTOM ;
		}


		public IDnDOperations getDnDOperations() 
		{
			if (this.dnd  ==  null)
			{
				// Built once with a null argument, then the same instance is returned.
				this.dnd = new SampleDnD(null) ;
			}
			return this.dnd ;
		}


		public List<SQLFilterAction> getFilterActions()
		{
			if (filters == null)
			{
				// Starts empty, and nothing in this class adds to it.
				filters = new ArrayList<SQLFilterAction>() ;
			}
			return filters ;
		}

		public boolean loadDataWhenStarting() 
		{
			return true ;
		}

		public List<ViewerActionAbstract> getMoreActions() 
		{
			return null ;
		}


		public ISqlFactory getSqlFactoryResolver() 
		{
			return null;
		}

		public int[] getPreferedSashsSize() 
		{
			return null ;
		}

		public boolean isActionsCollectForbidden() 
		{

			return false ;
		}

		@Override
		public SqlNodeObjectDefinition getRootNodeDefinitition() 
		{
			return null ;
		}

		@Override
		public List<List<ColumnDefinitionBean>> getTreeLinesColumns() 
		{
			return null ;
		}

	}
