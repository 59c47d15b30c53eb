/*
 * Configures a search view over LuFreightClient records that shows freight brackets as five
 * columns and offers no search fields. The column, condition and action lists are each built on
 * first request, kept in fields and returned as the same instance on later calls, so any change a
 * caller makes to them is seen on later calls. The default sort list is built fresh on each call,
 * and the other settings are fixed values or null. Rows are loaded as soon as the view starts,
 * since there are no criteria for the user to fill in first.
 */
package com.belrorex.plugin.catalogue.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.lu.LuFreightClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.plugin.catalogue.action.ext.FreightPriceAction;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class FreightPriceSearcherPart implements ISqlSearcher {
	
	private final  Logger logger = Logger.getLogger(FreightPriceSearcherPart.class);
	
	/**
	 * True until the first getColumnDefinitionBeans call builds the columns; it is then set false
	 * and never reset, so the list is built only once.
	 */
	private boolean init = true;
	
	private List<ColumnDefinitionBean> columns;
	private List<SQLFilterAction> filters;
	private List<ViewerActionAbstract> generikActions;
	private List<SqlQueryCondition> conditions;

	@Override
	public String getTitle() {
		return "Freight Cost";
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
		return LuFreightClient.class;
	}

	/**
	 * Created empty on the first call and never filled, so the view gets no search fields; the
	 * same empty list is returned afterwards.
	 */
	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if(conditions==null){
			conditions = new ArrayList<SqlQueryCondition>();
		}
		return conditions;
	}

	/**
	 * Builds the five columns on the first call: Id, the order value bounds Min and Max formatted
	 * with decimalLongFormatter, and Est. Cost and Price formatted with decimalFormatter. Id is 50
	 * wide and the others 100, all left aligned with no group operation.
	 */
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if(init){
			columns= new ArrayList<ColumnDefinitionBean>();
			
			columns.add(new ColumnDefinitionBean(LuFreightClient.class, SWT.LEFT,
					StringUtil.upFirstChar("freightId"), "Id", 50, null, null, null,null ,GroupOperationType.NOOP));
			
			columns.add(new ColumnDefinitionBean(LuFreightClient.class, SWT.LEFT,
					StringUtil.upFirstChar("orderValueMin"), "Min", 100, null, Convertion.decimalLongFormatter, null,null ,GroupOperationType.NOOP));
			
			columns.add(new ColumnDefinitionBean(LuFreightClient.class, SWT.LEFT,
					StringUtil.upFirstChar("orderValueMax"), "Max", 100, null, Convertion.decimalLongFormatter, null,null ,GroupOperationType.NOOP));
			
			columns.add(new ColumnDefinitionBean(LuFreightClient.class, SWT.LEFT,
					StringUtil.upFirstChar("freightCost"), "Est. Cost", 100, null, Convertion.decimalFormatter, null,null ,GroupOperationType.NOOP));

			columns.add(new ColumnDefinitionBean(LuFreightClient.class, SWT.LEFT,
					StringUtil.upFirstChar("freightPrice"), "Price", 100, null, Convertion.decimalFormatter, null,null ,GroupOperationType.NOOP));
			
			init=false;
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		return FreightPriceSearcherPart.class.getCanonicalName();
	}

	/**
	 * Lazily creates a one-element list, so the same FreightPriceAction instance is handed out on
	 * every later call.
	 */
	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		if(generikActions==null){
			generikActions = new ArrayList<ViewerActionAbstract>();
			generikActions.add(new FreightPriceAction());
		}
		return generikActions;
	}

	@Override
	public List<String> getMoreFetchs() {
		return null;
	}

	/**
	 * A new list holding only index 1 is built on every call, so a caller that alters it does not
	 * affect later calls.
	 */
	@Override
	public List<Integer> getDefaultSortedColumns() {
		List<Integer> sorts = new ArrayList<Integer>();
		sorts.add(1);
		return sorts;
	}

	@Override
	public boolean isRestricted() {
		return true;
	}

	@Override
	public int getOriention() {
		return SWT.BOTTOM;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	/**
	 * Returns true; with no query conditions there is nothing the user must enter before data is
	 * loaded.
	 */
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
