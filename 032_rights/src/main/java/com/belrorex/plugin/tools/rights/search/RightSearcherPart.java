/*
 * Configures a generic SQL search screen over component-role links (LuAppComponentRoleClient). It
 * supplies two search conditions: a multi-select on role id with choices from a role combo, and a
 * LIKE match on component name. It also supplies five result columns, of which only the Right
 * column has a formatter and a cell editor. The condition and column lists are each built on the
 * first call and cached, so later calls return the same list objects. Most other hooks return
 * null, false, fixed values or fresh empty lists.
 */
package com.belrorex.plugin.tools.rights.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.swt.RightsCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataLuAppRoleSGA;
import com.belrorex.common.tools.formater.RightFormater;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class RightSearcherPart implements ISqlSearcher{

	/**
	 * Guards the one-time build of the column list; it is true until getColumnDefinitionBeans
	 * first runs and false afterwards.
	 */
	private boolean init=true;
	/**
	 * Built lazily by getQueryConditions, so it is null until that method is first called.
	 */
	private List<SqlQueryCondition> conditions;
	private List<ColumnDefinitionBean> columns;

	@Override
	public String getTitle() {
		return "Rights";
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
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
		return LuAppComponentRoleClient.class;
	}

	@Override
	public List<String> getMoreFetchs() {
		return new ArrayList<String>();
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Only the first call builds the list; any change a caller makes to the returned list is
		// seen by later calls.
		if(this.conditions==null){
			conditions= new ArrayList<SqlQueryCondition>();
			// The role field path is built from the nested names luAppRole and appRoleId, and the
			// selectable values come from the role combo singleton.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(
							StringUtil.stackDaoFields(new String[]{"luAppRole","appRoleId"}),"Role:", ComboDaoDataLuAppRoleSGA.getInstance())
						);
			// Matches component names with the LIKE operator on the nested field luAppComponent
			// then name.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE 
							,StringUtil.stackDaoFields(new String[]{"luAppComponent","name"}),"Component:")
						);
		}
		return conditions; 
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Uses the init flag rather than a null check on columns to decide whether to build.
		if(this.init){
			columns= new ArrayList<ColumnDefinitionBean>();
			// Must run on the SWT UI thread, because Display.getCurrent() returns null on any
			// other thread.
			CellEditModif rightsEditor= new CellEditModif(new RightsCellEditor(Display.getCurrent().getActiveShell(),SWT.NONE),null);
			rightsEditor.setForceSaving(true);
			// The first four columns are read-only displays of role id, role name, component id
			// and component name, with widths 50, 100, 50 and 400.
			columns.add(new ColumnDefinitionBean(LuAppComponentRoleClient.class, SWT.LEFT,
					StringUtil.stackUFields(new String[]{"luAppRole","appRoleId"}),"R.Id",50,  null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(LuAppComponentRoleClient.class, SWT.LEFT,
					StringUtil.stackUFields(new String[]{"luAppRole","name"}),"Role",100,  null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(LuAppComponentRoleClient.class, SWT.LEFT,
					StringUtil.stackUFields(new String[]{"luAppComponent","appComponentId"}),"C.Id",50,  null, null, null, null,GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(LuAppComponentRoleClient.class, SWT.LEFT,
					StringUtil.stackUFields(new String[]{"luAppComponent","name"}),"Component",400,  null, null, null, null,GroupOperationType.NOOP));
			// The property name becomes ComponentRight after the first character is upper-cased;
			// it is the only column given the RightFormater and the force-saving rights editor
			// built above.
			columns.add(new ColumnDefinitionBean(LuAppComponentRoleClient.class, SWT.LEFT,
					StringUtil.upFirstChar("componentRight"),"Right",60,  null, new RightFormater(),rightsEditor, null,GroupOperationType.NOOP));
			
			// Clearing the flag makes every later call return the list built here, including its
			// single editor instance.
			init=false;
		}
		return columns;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public String getSearcherId() {
		// The id is the canonical class name, so all instances report the same id.
		return RightSearcherPart.class.getCanonicalName();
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
	public int getOriention() {
		return SWT.LEFT;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return new ArrayList<ViewerActionAbstract>();
	}
}
