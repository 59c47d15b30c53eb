/*
 * Feeds a paged, sortable navigation table with the alive products of all app tree nodes checked
 * in the result view. The keys of the checked nodes serve as the list of app tree ids. The view's
 * parameters serve as the filter both for the page load in update and for the count in
 * getTotalRecord, so paging and total agree.
 */
package com.belrorex.plugin.tools.mktfeed.tableInput;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktfeed.views.ProductsView;
import com.belrorex.plugin.tools.mktfeed.views.ResultOverView;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

public class ResultInput implements INavTableInput<CatProductClient> {
	
	private ResultOverView view;
	
	private List<CatProductClient> input = new ArrayList<CatProductClient>();
	
	private ClientTag tag;
	

	public ResultInput(ResultOverView _view, ClientTag _tag) {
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
		// The checked nodes are copied into a fresh map, and only its keys are passed on as the
		// app tree id list.
		HashMapToLists checkedNodes = new HashMapToLists();
		checkedNodes.putAll(view.getCheckedNodes());
		if(dir!=null && colName!=null && !colName.isEmpty())
		{
			map.put("dir",dir);
			map.put("colName",colName);
		}
		// Clears the client tag kept under ProductsView.ID before the page is loaded with this
		// instance's tag.
		ClientPoolTagger.getInstance().clearClientTag(ProductsView.ID);
		input = CatFactory.getInstance().loadAliveProducts4ListAppTree(checkedNodes.getListKey(),firstRecord,maxRecord,map.getListKey(), map.getListValue(),tag);
		return input;
	}

	@Override
	public int getTotalRecord() {
		HashMapToLists map = view.getParams();
		HashMapToLists checkedNodes = new HashMapToLists();
		checkedNodes.putAll(view.getCheckedNodes());
		return CatFactory.getInstance().countAliveProducts4ListAppTree(checkedNodes.getListKey(),map.getListKey(), map.getListValue());
	}

	@Override
	public List<CatProductClient> getInput() {
		return input;
	}

}
