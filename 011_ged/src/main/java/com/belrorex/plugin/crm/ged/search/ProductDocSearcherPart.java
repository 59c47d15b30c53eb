/*
 * Configures a document search screen over CatProductDocumentClient records. It supplies the
 * filter conditions, the result columns and a set of fixed answers to the searcher hooks.
 * Conditions and columns are each built on their first request and kept in fields, so every later
 * call returns the same list objects. Document fields are reached through the custDocument path,
 * and product fields through catProductLocal.catProduct, in both lists.
 */
package com.belrorex.plugin.crm.ged.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataLuProductTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;

public class ProductDocSearcherPart implements ISqlSearcher{
	/**
	 * Stays true until getColumnDefinitionBeans has built the columns once. The condition list
	 * uses its own null check instead.
	 */
	private boolean init = true;
	/**
	 * Stays null until the first getQueryConditions call. A caller that edits the returned list
	 * changes what every later call returns.
	 */
	private List<SqlQueryCondition> conditions;
	private List<ColumnDefinitionBean> columns;
	

	public ProductDocSearcherPart() {
	}
	
	
	
	
	
	
	
	
	@Override
	public String getTitle() {
		return "Search Docs";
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
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		// Seven of the conditions built below are tied to a control (DocId, DocName, ManufRef,
		// Manufacturer, PType, ProdName, Mandatory), so at three per line they span at least three
		// lines.
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getDaoClassToQuery() {
		return CatProductDocumentClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		if (conditions == null){
			this.conditions = new ArrayList<SqlQueryCondition>();
			
			//basic condition excluding the document with id 1
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, StringUtil.stackDaoFields("custDocument", "documentId"), "1"));
			
			
			// The last string identifies the field, and several of these strings reappear in the
			// column definitions. Identifiers use EQ, while names and references use START.
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custDocument", "documentId"), "DocId"));
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, StringUtil.stackDaoFields("custDocument", "name"), "DocName"));
			
			// These conditions walk from the document link to its local product and then to the
			// catalog product, so they filter on the product the document is attached to.
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, StringUtil.stackDaoFields("catProductLocal", "catProduct", "manufacturerRef"), "ManufRef"));
			// Combo conditions compare ids with EQ, and their choices come from the singleton
			// combo data sources.
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields("catProductLocal", "catProduct", "catManufacturer", "manufacturerId"), "Manufacturer", ComboDaoDataManufacturerSGA.getInstance()));
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields("catProductLocal", "catProduct", "luProductType", "productTypeId"), "PType", ComboDaoDataLuProductTypeSGA.getInstance()));
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, StringUtil.stackDaoFields("catProductLocal", "catProduct", "name"), "ProdName"));
			
			
			// Applies the same mandatoryContractDoc field that the Legal column shows. It is the
			// only button condition, and it passes null as its last argument.
			this.conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custDocument", "mandatoryContractDoc"), "Mandatory", null));

		}
		return this.conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Guarded by the init flag rather than a null check. After the first call, init is false
		// and the cached list is returned unchanged.
		if (init){
			this.columns = new ArrayList<ColumnDefinitionBean>();
			// Columns build their paths with stackUFields, while the conditions use stackDaoFields
			// for the same paths.
			this.columns.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields("custDocument", "documentId"),"DocId",75, null, null, null, null, GroupOperationType.NOOP));
			this.columns.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields("custDocument", "name"),"DocName",150, null, null, null, null, GroupOperationType.NOOP));
			this.columns.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields("custDocument", "mandatoryContractDoc"),"Legal",50, null, null, null, null, GroupOperationType.NOOP));
			this.columns.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal", "catProduct", "manufacturerRef"),"ManufRef",150, null, null, null, null, GroupOperationType.NOOP));
			// Shows the manufacturer's name, whereas the Manufacturer condition filters on
			// manufacturerId. The BasicTree column has no matching condition.
			this.columns.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal", "catProduct", "catManufacturer", "name"),"Manufacturer",150, null, null, null, null, GroupOperationType.NOOP));
			this.columns.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal", "catProduct", "catBasicTree", "name"),"BasicTree",150, null, null, null, null, GroupOperationType.NOOP));
			this.columns.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal", "catProduct", "luProductType", "name"),"Type",50, null, null, null, null, GroupOperationType.NOOP));
			this.columns.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal", "catProduct", "name"),"ProdName",50, null, null, null, null, GroupOperationType.NOOP));
			
			
			
			this.init = false;
		}
		return this.columns;
	}

	@Override
	public String getSearcherId() {
		// Uses the canonical class name, so every instance of this searcher reports the same id.
		return ProductDocSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		// Returns a fresh empty list on each call, unlike the hooks below that return null.
		return new ArrayList<String>();
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public int getOriention() {
		return SWT.LEFT;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		// Returning false means no data is requested when the searcher is first shown.
		return false;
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
}
