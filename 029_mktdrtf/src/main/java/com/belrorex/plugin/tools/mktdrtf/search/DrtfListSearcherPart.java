/*
 * Configures a SQL searcher for single DRTF records (MarketMarcomDrtfClient), laid out four search
 * fields per line. Its conditions filter by the group chosen through a selection of
 * MarketMarcomDrtfGroupClient, by text patterns on name, description and phone, by media and
 * source combos, and by event start and end date periods. Eight columns are returned, with the two
 * dates formatted as day-month-year. It does not load data when it starts, and it has no default
 * sort and no generic actions.
 */
package com.belrorex.plugin.tools.mktdrtf.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataMarketMarcomDrtfSGA;
import com.belrorex.common.tools.combos.ComboDaoDataMarketMediaSGA;
import com.belrorex.common.tools.combos.ComboDaoDataMarketSourceSGA;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.tools.mktdrtf.tool.DrtfCellBeanEditor;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class DrtfListSearcherPart implements ISqlSearcher{
	private final Logger logger = Logger.getLogger(DrtfListSearcherPart.class);
	
	private List<SqlQueryCondition> conditions;
	/**
	 * Nothing here sets it to false, so each getColumnDefinitionBeans call builds a new list.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;
	private List<SQLFilterAction> filters;
	private IDnDOperations dndOp;
	

	public String getTitle() {
		return "Drtf Liste";
	}

	public boolean isActionsCollectForbidden() {
		return false;
	}

	public int getSearchFieldsPerLine() {
		return 4;
	}

	public Class getDaoClassToQuery() {
		return MarketMarcomDrtfClient.class;
	}

	public List<SqlQueryCondition> getQueryConditions() {
		if (this.conditions == null) {
			this.conditions = new ArrayList<SqlQueryCondition>();	
			
			// Equality condition fed by the selection of group clients, which are identified by
			// their class's canonical name; it maps the group's marcomDrtfGroupId onto the
			// record's path marketMarcomDrtfGroup.marcomDrtfGroupId.
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnSelectionListener(QueryConditionOperator.EQ,MarketMarcomDrtfGroupClient.class.getCanonicalName()
					, StringUtil.upFirstChar("marcomDrtfGroupId")
					, StringUtil.stackDaoFields("marketMarcomDrtfGroup", "marcomDrtfGroupId")));	
			
			// Text fields compared with LIKE; the phone condition uses the path
			// marketMarcomEvent.publishedPhoneNumber through the related event.
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "name", "Name"));
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "description", "Description"));
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "marketMarcomEvent.publishedPhoneNumber", "Phone"));
			
			
			// Media uses the START operator and source uses EQ; both take their values from shared
			// combo data singletons.
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.START, "marketMedia.name", "Media", ComboDaoDataMarketMediaSGA.getInstance()));
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, "marketSource.name", "Source", ComboDaoDataMarketSourceSGA.getInstance()));
			
			// Date-period conditions on the related event's start and end dates, built with
			// stackDaoFields paths.
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod(StringUtil.stackDaoFields("marketMarcomEvent", "eventDate"), "Start Date"));	
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod( StringUtil.stackDaoFields("marketMarcomEvent", "endDate"), "Stop Date"));	
		}	
		return this.conditions;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.common.sql.ISqlSearcher#getColumnDefinitionBeans()
	 */
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// A new list on each call, so callers never share it.
		List<ColumnDefinitionBean> columnBeans = new ArrayList<ColumnDefinitionBean>();
		if (init) {
			new CellEditModif(new ComboViewerCellEditor(ComboDaoDataMarketMarcomDrtfSGA.getInstance()), new DrtfCellBeanEditor());
			
			columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class,SWT.LEFT,StringUtil.upFirstChar("marcomDrtfId"), "ID",100, null, null, null, null, GroupOperationType.NOOP));
			
			
			columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Name",200, null, null, null, null, GroupOperationType.NOOP));
			
						
			columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Description",200, null, null, null, null, GroupOperationType.NOOP));
			columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class,SWT.LEFT, StringUtil.stackUFields("marketMarcomEvent", "publishedPhoneNumber"),"Phone",100, null, null, null, null, GroupOperationType.NOOP));			
		
			
			// Media and source pass a single dotted path to stackUFields, while the other columns
			// pass the relation and field as two arguments.
			columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class,SWT.LEFT, StringUtil.stackUFields("marketMedia.name"),"Media",100, null, null, null, null, GroupOperationType.NOOP));
			columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class,SWT.LEFT,StringUtil.stackUFields("marketSource.name"),"Source",100, null, null, null, null, GroupOperationType.NOOP));
			
			// Both date columns use Convertion.dateFormatter_dd_MM_yyyy and the narrower width of
			// 80.
			columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class,SWT.LEFT, StringUtil.stackUFields("marketMarcomEvent", "eventDate"),"Start",80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class,SWT.LEFT, StringUtil.stackUFields("marketMarcomEvent", "endDate"),"Stop",80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
		}
		return columnBeans;
	}

	public String getSearcherId() {
		return DrtfListSearcherPart.class.getCanonicalName();
	}

	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	public List<String> getMoreFetchs() {
		return new ArrayList<String>();		
	}

	public List<Integer> getDefaultSortedColumns() {
		// No default sort columns.
		return new ArrayList<Integer>();
	}

	public boolean isRestricted() {
		return true;
	}

	public int getOriention() {
		return SWT.BOTTOM;
	}

	public IDnDOperations getDnDOperations() {
		if (this.dndOp == null) {
			// Created once with a null argument and reused afterwards.
			this.dndOp = new SampleDnD(null);
		}
		return this.dndOp;
	}

	public List<SQLFilterAction> getFilterActions() {
		// An empty filter list created once and returned as the same list on later calls.
		if (this.filters == null) {
			this.filters = new ArrayList<SQLFilterAction>();


		}
		return this.filters;
	}

	public boolean loadDataWhenStarting() {
		// Results are not loaded when the searcher starts.
		return false;
	}

	public List<ViewerActionAbstract> getMoreActions() {
		// Null is returned here and by the remaining optional hooks.
		return null;
	}

	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	public int[] getPreferedSashsSize() {
		return null;
	}

	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

}
