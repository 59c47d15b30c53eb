/*
 * Supplies a paged, sortable navigation table with the alive products of the single app tree node
 * that the view has selected. The view provides the filter parameters and the app tree id; update
 * loads a page through CatFactory and keeps it as the current input, and getTotalRecord counts
 * with the same filter.
 */
package com.belrorex.plugin.tools.mktfeed.tableInput;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktfeed.views.ProductsView;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

public class ProductInput implements INavTableInput<CatProductClient> {
	
	private ProductsView view;
	
	private List<CatProductClient> input = new ArrayList<CatProductClient>();
	
	private ClientTag tag;
	
	
	public ProductInput(ProductsView _view,ClientTag _tag) {
		view=_view;
		tag=_tag;
	}

	@Override
	public long loadLastRecordId() {
		long id=0;
		id = CatFactory.getInstance().loadLastProductId();
		return id;
	}

	@Override
	public List<CatProductClient> update(int firstRecord, int maxRecord, Integer dir, String colName) {
		HashMapToLists map =view.getParams();
		Long appTreeId=view.getAppTreeId();
		// Sort keys are put only when both a direction and a non-empty column name are given.
		if(dir!=null && colName!=null && !colName.isEmpty())
		{
			map.put("dir",dir);
			map.put("colName",colName);
		}
		// The client tag kept under ProductsView.ID is cleared before the page is loaded with this
		// instance's tag.
		ClientPoolTagger.getInstance().clearClientTag(ProductsView.ID);
		input = new ArrayList<CatProductClient>();
		// An app tree id of 0 gives an empty page, which matches the zero count from
		// getTotalRecord.
		if(appTreeId!=0) input=CatFactory.getInstance().loadAliveProducts4AppTree(appTreeId,firstRecord,maxRecord,map.getListKey(), map.getListValue(),tag);
		return input;
	}

	@Override
	public int getTotalRecord() {
		int totalRecord = 0;
		HashMapToLists map = view.getParams();
		Long appTreeId=view.getAppTreeId();
		if(appTreeId!=0) totalRecord=CatFactory.getInstance().countAliveProducts4AppTree(appTreeId,map.getListKey(), map.getListValue());
		return totalRecord;
	}

	@Override
	public List<CatProductClient> getInput() {
		return input;
	}

}
