/*
 * Pages the follow-up events of the system user taken from the user context, filtered by the
 * view's current parameters. Each update reads the view's parameters again, clears the client tag,
 * loads the page under that tag and keeps it for getInput. getTotalRecord counts with the same
 * filters and user, so the count follows filter changes made between calls.
 */
package com.belrorex.plugin.order.followup.tableInputs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.order.followup.gui.PendingEventsViewGui;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

/**
 * Table source for the pending validation tasks of the signed-in user, filtered by the fields of
 * PendingEventsViewGui.
 */
public class EventInput implements INavTableInput<CustEventClient> {

	private PendingEventsViewGui view;
	private ClientTag tag;
	private List<CustEventClient> input = new ArrayList<CustEventClient>();

	public EventInput(PendingEventsViewGui _view, ClientTag _tag) {
		this.view = _view;
		this.tag = _tag;
	}

	@Override
	public List<CustEventClient> update(int firstRecord, int maxRecord, Integer dir, String colName) {
		HashMapToLists map = view.getParams();
		// The tag is cleared before the page is loaded under that same tag.
		ClientPoolTagger.getInstance().clearClientTag(tag.getName());
		input = CustFactory.getInstance().loadFollowUpEvents(firstRecord, maxRecord, map.getListKey(), map.getListValue(),
				UserContextSGS.getInstance().getSystemUserId(), tag);
		return input;
	}

	@Override
	public int getTotalRecord() {
		HashMapToLists map = view.getParams();
		return CustFactory.getInstance().countFollowUpEvents(map.getListKey(), map.getListValue(), UserContextSGS.getInstance().getSystemUserId());
	}

	@Override
	public List<CustEventClient> getInput() {
		// The page from the last update, or an empty list before the first one.
		return input;
	}

	@Override
	public long loadLastRecordId() {
		return CustFactory.getInstance().loadLastFollowUpEventId(UserContextSGS.getInstance().getSystemUserId());
	}
}
