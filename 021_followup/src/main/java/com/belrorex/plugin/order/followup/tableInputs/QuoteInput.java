/*
 * Pages the quotes being followed up, selected by the false flag of each OmFactory call and
 * filtered by the view's current parameters. update adds the sort direction and column when both
 * are given, clears the tag, loads the page under it and keeps the page for getInput.
 * getTotalRecord rereads the parameters and counts with the same flag, without sort keys.
 */
package com.belrorex.plugin.order.followup.tableInputs;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.order.followup.gui.QuotesEventsViewGui;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

/**
 * Table source for the quotes being followed up (order status from 150 to before 300), filtered by
 * the fields of QuotesEventsViewGui.
 */
public class QuoteInput implements INavTableInput<OmOrderClient> {

	private QuotesEventsViewGui view;
	private ClientTag tag;
	private List<OmOrderClient> input = new ArrayList<OmOrderClient>();

	public QuoteInput(QuotesEventsViewGui _view, ClientTag _tag) {
		this.view = _view;
		this.tag = _tag;
	}

	@Override
	public List<OmOrderClient> update(int firstRecord, int maxRecord, Integer dir, String colName) {
		HashMapToLists map = view.getParams();
		// A null direction, or a null or empty column name, leaves the sort keys out.
		if (dir != null && colName != null && !colName.isEmpty()) {
			map.put("dir", dir);
			map.put("colName", colName);
		}
		ClientPoolTagger.getInstance().clearClientTag(tag.getName());
		input = OmFactory.getInstance().loadFollowUpOrders(false, firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
		return input;
	}

	@Override
	public int getTotalRecord() {
		HashMapToLists map = view.getParams();
		return OmFactory.getInstance().countFollowUpOrders(false, map.getListKey(), map.getListValue());
	}

	@Override
	public List<OmOrderClient> getInput() {
		// An empty list until the first update.
		return input;
	}

	@Override
	public long loadLastRecordId() {
		return OmFactory.getInstance().loadLastFollowUpOrderId(false);
	}
}
