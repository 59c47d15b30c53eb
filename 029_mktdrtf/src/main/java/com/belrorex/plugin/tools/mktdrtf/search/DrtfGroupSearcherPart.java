/*
 * Configures a SQL searcher for DRTF groups (MarketMarcomDrtfGroupClient). It has no search
 * conditions, shows four columns, offers two creation actions taken from the viewer-action
 * extension point, uses DrtfDnDOperation for drag and drop, and loads data as soon as it starts.
 * Lists and objects held in fields are created on first request and then reused, while the action
 * and sort lists are built anew on each call.
 */
package com.belrorex.plugin.tools.mktdrtf.search;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.plugin.tools.mktdrtf.tool.DrtfDnDOperation;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class DrtfGroupSearcherPart implements ISqlSearcher {
	private List<SqlQueryCondition> conditions;
	/**
	 * Stays true until the first column build, so the columns are created once.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;
	private IDnDOperations dndOp;
	
	public DrtfGroupSearcherPart(){
		
	}
	
	public String getTitle() {
		return "Campains";
	}

	public boolean isActionsCollectForbidden() {
		return false;
	}

	public int getSearchFieldsPerLine() {
		return 1;
	}

	public Class getDaoClassToQuery() {
		return MarketMarcomDrtfGroupClient.class;
	}

	/**
	 * An empty list created once; since the same list is returned each time, anything a caller
	 * adds to it stays for later calls.
	 */
	public List<SqlQueryCondition> getQueryConditions() {
		if(this.conditions == null){
			this.conditions = new ArrayList<SqlQueryCondition>();
		}	
		
		
		
		return this.conditions;
	}
	

	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if(init){
			
			this.columns = new ArrayList<ColumnDefinitionBean>();		
			
			this.columns.add(new ColumnDefinitionBean(MarketMarcomDrtfGroupClient.class, SWT.LEFT, StringUtil.upFirstChar("marcomDrtfGroupId"), "Id",50, null, null, null, null, GroupOperationType.NOOP));
			// Shows the name of the group's type, reached through the group-type relation, under
			// the header "Announcer".
			this.columns.add(new ColumnDefinitionBean(MarketMarcomDrtfGroupClient.class, SWT.LEFT, StringUtil.stackUFields("marketMarcomDrtfGroupType", "name"), "Announcer",150, null, null, null, null, GroupOperationType.NOOP));
			this.columns.add(new ColumnDefinitionBean(MarketMarcomDrtfGroupClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Campain",150, null, null, null, null, GroupOperationType.NOOP));
			this.columns.add(new ColumnDefinitionBean(MarketMarcomDrtfGroupClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Description",150, null, null, null, null, GroupOperationType.NOOP));			
			this.init = false;
		}
		return this.columns;
	}

	public String getSearcherId() {
		return DrtfGroupSearcherPart.class.getCanonicalName();
	}

	public List<ViewerActionAbstract> getGenerikActions() {
		List<ViewerActionAbstract> generik = new ArrayList<ViewerActionAbstract>();		
		// Each call looks up the two openers by extension point id and action class name and casts
		// them to ViewerActionAbstract.
		generik.add((ViewerActionAbstract)ExtensionPointManager.getOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.tools.mktdrtf.action.AddDrtfGroupAction"));
		generik.add((ViewerActionAbstract)ExtensionPointManager.getOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.tools.mktdrtf.action.AddDrtfGroupTypeAction"));		
		return generik;
	}

	public List<String> getMoreFetchs() {
		return new ArrayList<String>();		
	}

	public List<Integer> getDefaultSortedColumns() {
		List<Integer> sorts = new ArrayList<Integer>();
		// Default sort on column positions 1 and then 2 of the column list.
		sorts.add(1);
		sorts.add(2);
		return sorts;
	}

	public boolean isRestricted() {
		return true;
	}

	public int getOriention() {
		return SWT.BOTTOM;
	}

	public IDnDOperations getDnDOperations() {
		if(this.dndOp == null){
			// Created on first request and reused afterwards.
			this.dndOp = new DrtfDnDOperation();
		}
		return this.dndOp;
	}

	public List<SQLFilterAction> getFilterActions() {
		// Null is returned here and by the other optional hooks below, while getMoreFetchs returns
		// an empty list.
		return null;
	}

	public boolean loadDataWhenStarting() {
		return true;
	}

	public List<ViewerActionAbstract> getMoreActions() {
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
