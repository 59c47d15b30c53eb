/*
 * Feeds orders to a nav table from a list kept in memory; the view and the client tag passed to
 * the constructor are stored in fields.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

public class OrderInput_old implements INavTableInput<OmOrderClient> {
	
private OrderViewGui_old view;
private List<OmOrderClient> input = new ArrayList<OmOrderClient>();

	private ClientTag tag;

	/**
	 * Asks the OmFactory singleton for the id of the last pending order.
	 */
	public long loadLastRecordId() {
		long id = 0;
		id = OmFactory.getInstance().loadLastPendingOrderId();
		
		return id;
	}
	
	public OrderInput_old(OrderViewGui_old _view, ClientTag _tag) {
		view = _view;
		tag = _tag;
	}
	
	/**
	 * Returns the held list itself, whatever the paging, sort and column arguments, so every
	 * caller shares that one list.
	 */
	public List<OmOrderClient> update(final int firstRecord, final int maxRecord, final Integer dir, String colName) {
		return input;
	
	}
	
	public int getTotalRecord() {
		return 0;
	}
	
	public List<OmOrderClient> getInput() {
		return input;
	}
	
}
