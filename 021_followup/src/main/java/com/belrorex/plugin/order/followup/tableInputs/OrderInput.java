/*
 * Pages the booked follow-up orders, selected by the true flag of each OmFactory call, and sums
 * the page's TTC, HT and margin. update adds the sort direction and column to the view's
 * parameters, clears the tag, loads the page under it and recomputes the totals from that page
 * alone. The totals are static, so every OrderInput shares them, and the getters return whatever
 * the last update of any instance set.
 */
package com.belrorex.plugin.order.followup.tableInputs;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.order.followup.gui.BookingEventsViewGui;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

/**
 * Table source for the booked orders (order status from 300), filtered by the fields of
 * BookingEventsViewGui. The totals are those of the page read last.
 */
public class OrderInput implements INavTableInput<OmOrderClient> {

	private static double totalTTC;
	private static double totalHT;
	private static double totalMargin;

	private BookingEventsViewGui view;
	private ClientTag tag;
	private List<OmOrderClient> input = new ArrayList<OmOrderClient>();

	public OrderInput(BookingEventsViewGui _view, ClientTag _tag) {
		this.view = _view;
		this.tag = _tag;
	}

	@Override
	public List<OmOrderClient> update(int firstRecord, int maxRecord, Integer dir, String colName) {
		HashMapToLists map = view.getParams();
		// Sort keys are added only when both are given and the column name is not empty. Otherwise
		// the parameters go through as the view built them.
		if (dir != null && colName != null && !colName.isEmpty()) {
			map.put("dir", dir);
			map.put("colName", colName);
		}
		ClientPoolTagger.getInstance().clearClientTag(tag.getName());
		input = OmFactory.getInstance().loadFollowUpOrders(true, firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
		// Reset before summing so the totals cover this page alone. An empty page leaves all three
		// at 0.
		totalTTC = 0;
		totalHT = 0;
		totalMargin = 0;
		// Example: customer price 100, cost 60 and final cost 0 add 40 to the margin. With a final
		// cost of 70, the same order adds 30.
		for (OmOrderClient order : input) {
			totalTTC += order.getTotalPriceTtc();
			totalHT += order.getCustomerPrice();
			// the final cost when known, as the margin column shows it
			totalMargin += order.getCustomerPrice() - (order.getCostFinal() != 0d ? order.getCostFinal() : order.getCost());
		}
		return input;
	}

	@Override
	public int getTotalRecord() {
		HashMapToLists map = view.getParams();
		return OmFactory.getInstance().countFollowUpOrders(true, map.getListKey(), map.getListValue());
	}

	@Override
	public List<OmOrderClient> getInput() {
		return input;
	}

	@Override
	public long loadLastRecordId() {
		return OmFactory.getInstance().loadLastFollowUpOrderId(true);
	}

	public static double getTotalTTC() {
		return totalTTC;
	}

	public static double getTotalHT() {
		return totalHT;
	}

	public static double getTotalMargin() {
		return totalMargin;
	}
}
