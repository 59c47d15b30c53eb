/*
 * Defines an SQL search panel over PhonePlanDeNumClient phone plan entries, with two search fields
 * per line, results loaded at start, and the searcher marked restricted. The single search
 * condition matches the incoming phone number exactly. The five result columns show id, type,
 * internal number, published number and attribution; only type and attribution carry cell editors.
 * Conditions, columns and the filter list are built once and cached, while getMoreFetchs and
 * getDefaultSortedColumns build a new list on every call. A toggleable "IT Numbers" filter keeps
 * only rows whose number type id equals the pool or marcom fixed type id from PhoneFactory.
 */
package com.belrorex.plugin.tools.mktdrtf.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataPhoneNumTypeSGA;
import com.belrorex.data.factory.PhoneFactory;
import com.belrorex.data.phone.PhonePlanDeNumClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.tools.mktdrtf.tool.PhoneTypeCellBeanEditor;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;

public class PlanNumSearcherPart implements ISqlSearcher {
	/**
	 * Receives errors thrown while the IT filter evaluates a row.
	 */
	private final Logger logger = Logger.getLogger(PlanNumSearcherPart.class);
	
	private List<SqlQueryCondition> conditions;
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;
	private List<SQLFilterAction> filters;

	
	@Override
	public String getTitle() {
		return "Plan Num";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 2;
	}

	@Override
	public Class getDaoClassToQuery() {
		return PhonePlanDeNumClient.class;
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
    	if (conditions == null) {
    		conditions = new ArrayList<SqlQueryCondition>();
    		// Passes the raw field name, without StringUtil.stackDaoFields, and uses EQ, so only
    		// an exact internal number matches.
    		conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "incomingPhoneNumber", "Internal"));
    	}
    	return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {
			columns = new ArrayList<ColumnDefinitionBean>();
        
			// Type column editor: a combo fed by ComboDaoDataPhoneNumTypeSGA, paired with a
			// PhoneTypeCellBeanEditor in one CellEditModif.
			CellEditModif phoneTypeEditor = new CellEditModif(new ComboViewerCellEditor(ComboDaoDataPhoneNumTypeSGA.getInstance()), new PhoneTypeCellBeanEditor());

			// Each column passes null in the editor slot except type and attribution, and every
			// column uses GroupOperationType.NOOP. The type column reaches the nested name of
			// phoneNumType through StringUtil.stackUFields.
			columns.add(new ColumnDefinitionBean(PhonePlanDeNumClient.class, SWT.LEFT, StringUtil.upFirstChar("planDeNumId"), "Id",
					50, null, null, null,  null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(PhonePlanDeNumClient.class, SWT.LEFT, StringUtil.stackUFields("phoneNumType", "name"), "Type",
					120, null, null, phoneTypeEditor,  null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(PhonePlanDeNumClient.class, SWT.LEFT, StringUtil.upFirstChar("incomingPhoneNumber"), "Internal",
					100, null, null, null,  null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(PhonePlanDeNumClient.class, SWT.LEFT, StringUtil.upFirstChar("publishedPhoneNumber"), "Published",
					100, null, null, null,  null, GroupOperationType.NOOP));
			// Attribution is edited as free text through a TextCellEditor, with null as the second
			// CellEditModif argument.
			columns.add(new ColumnDefinitionBean(PhonePlanDeNumClient.class, SWT.LEFT, StringUtil.upFirstChar("attribution"), "Attibution",
					300, null, null, new CellEditModif(new TextCellEditor(), null),  null, GroupOperationType.NOOP));
		
			// Cleared only after all five columns are added, so later calls reuse this list.
			init  = false;
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		return PlanNumSearcherPart.class.getCanonicalName();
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
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		// A new empty list on each call, so anything a caller adds is not kept.
		return new ArrayList<String>();
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		// Returns column indexes 1 then 2 as the default sort keys, in a fresh list each time.
		List<Integer> sorts = new ArrayList<>();
		sorts.add(1);
		sorts.add(2);
		return sorts;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		return true;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		// The filter list and its action are built once, then reused.
		if (filters == null) {
			filters = new ArrayList<>();
			// keeps only pool and marcom fixed numbers
			ViewerFilter itViewerFilter = new ViewerFilter() {
				// Keeps a row when its number type id equals either the pool type id or the marcom
				// fixed type id. Any exception, such as a non-PhonePlanDeNumClient element or a
				// null type, is logged and the row is hidden.
				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) 
				{
					try {
						if (((PhonePlanDeNumClient)element).getPhoneNumType().getNumTypeId().equals(PhoneFactory.getInstance().getPoolNumType().getNumTypeId())) {
							return true;
						}
						if (((PhonePlanDeNumClient)element).getPhoneNumType().getNumTypeId().equals(PhoneFactory.getInstance().getMarcomFixedNumType().getNumTypeId())) {
							return true;
						}
					} catch (Exception e) {
						logger.error("", e);
					}
					return false;
				}
			};
	          
			// Created with true as its first argument, the OFF icon path as the first image and
			// the ON icon path as the second.
			SQLFilterAction itFilter = new SQLFilterAction(true, "IT Numbers", ImagesResourcesManager.getImageDescriptor("icons/SMALL/INTERNET_OFF_SMALL.png"), 
					ImagesResourcesManager.getImageDescriptor("icons/SMALL/INTERNET_ON_SMALL.png"), 
					itViewerFilter);
			filters.add(itFilter);
		}
		return filters;
	}

	@Override
	public boolean loadDataWhenStarting() {
		// Returns true, so this searcher loads its results at start.
		return true;
	}
}
