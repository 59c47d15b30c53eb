/*
 * Configures the site product search over CatProductLocalClient records, reusing the product
 * columns from ProductTools but taking its search conditions from an SqlFactoryHQLProductResolver.
 * The resolver is created on first request through getSqlFactoryResolver and then kept, so
 * getQueryConditions and every other caller of that method share one instance. A client tag for
 * pooled clients is also created lazily, one per searcher instance.
 */
package com.belrorex.plugin.catalogue.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.plugin.catalogue.tool.SqlFactoryHQLProductResolver;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class ProductSiteSearcherPart implements ISqlSearcher {
	
	private List<SqlQueryCondition> basicConditions;
	private final  Logger logger = Logger.getLogger(ProductSiteSearcherPart.class);
	private boolean init = true;

	private List<ColumnDefinitionBean> columns;
	/**
	 * Created along with the object and handed out by getDnDOperations on each call.
	 */
	private IDnDOperations sampleDnd = new SampleDnD(null);
	private SqlQueryCondition siteCondition;
	private ClientTag tag;
	private SqlFactoryHQLProductResolver sqlFactory;

	@Override
	public String getTitle() {
		return "Site";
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
		return CatProductLocalClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Goes through getSqlFactoryResolver rather than the field so the resolver exists before
		// its conditions are read; the cast holds because that method returns only an
		// SqlFactoryHQLProductResolver.
		return ((SqlFactoryHQLProductResolver)getSqlFactoryResolver()).getHQLQueryConditions();
	}

	/**
	 * The same column set as the catalog searcher, built once and then reused.
	 */
	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		if (init) {
			columns = ProductTools.getProductDefinitionBeans();
			init = false;
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		return ProductSiteSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		return null;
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
		return SWT.BOTTOM;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return sampleDnd;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		return false;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	/**
	 * Created on the first call and cached, so later calls return the same resolver and its
	 * conditions.
	 */
	@Override
	public ISqlFactory getSqlFactoryResolver() {
		if(sqlFactory==null){
			sqlFactory = new SqlFactoryHQLProductResolver();
		}
		return sqlFactory;
	}

	/**
	 * Synchronized so that concurrent first calls create a single tag; the tag is created from
	 * this object's runtime class.
	 */
	public synchronized ClientTag getClientTag() {
		if(tag==null){
			//each searcherpart have a tag to track pooled clients
			tag =  ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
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
