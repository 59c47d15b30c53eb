/*
 * Holds the MarketMarcomDrtfClient rows shown for one drtf group and reloads them through
 * MarketFactory. The constructor loads at once with no sort. Later calls to update with a
 * direction and a column name reload the rows sorted, replacing the shared input field that
 * getInput, size and getFirstElement read. Every load passes the client tag given to the
 * constructor, or the pool's generic tag when that tag is null.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.common.tools.table.ITableInput;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class DrtfTableInput implements ITableInput<MarketMarcomDrtfClient> {
	private ClientTag tag;
	MarketMarcomDrtfGroupClient groupDrtf;
	/**
	 * Starts empty and stays empty when the group is null, because update then skips loading.
	 */
	List<MarketMarcomDrtfClient> input = new ArrayList<MarketMarcomDrtfClient>();

	public DrtfTableInput(MarketMarcomDrtfGroupClient _groupDrtf, ClientTag _tag) {
		tag = _tag;
		groupDrtf = _groupDrtf;
		// Must come after the two assignments above, since update reads groupDrtf and
		// getClientTag.
		input = update(null, null);
	}

	@Override
	public ClientTag getClientTag() {
		if (tag == null) {
			return ClientPoolTagger.getInstance().getGenericTag();
		} else
			return tag;
	}

	@Override
	public List<MarketMarcomDrtfClient> getInput() {
		return input;
	}

	@Override
	public int size() {
		return input.size();
	}

	@Override
	public boolean isObjectStoredInTable(IClient client) {
		// First tries contains, then compares marcomDrtfId, so a different instance of the same
		// record still counts as stored. Null and non-drtf clients give false.
		if (input.contains(client))
			return true;
		else {
			if (input.size() > 0 && client != null && client instanceof MarketMarcomDrtfClient) {
				// look for an element with the same id
				for (MarketMarcomDrtfClient pClient : input) {
					if (pClient.getMarcomDrtfId().equals(((MarketMarcomDrtfClient)client).getMarcomDrtfId()))
						return true;
				}
				return false;
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean isValideCandidate(IClient client) {
		if (client != null && client instanceof MarketMarcomDrtfClient)
			return true;
		else
			return false;
	}

	@Override
	public boolean isValideCandidate(String className) {
		// A null className throws NullPointerException.
		if (className.equals(MarketMarcomDrtfClient.class.getCanonicalName()))
			return true;
		else
			return false;
	}

	@Override
	public List<MarketMarcomDrtfClient> update(Integer dir, String colName) {
		if (groupDrtf != null) {
			HashMapToLists map = new HashMapToLists();
			// Sort keys are sent only when both a direction and a non-empty column name are given;
			// otherwise the map stays empty and the load is unsorted.
			if (dir != null && colName != null && colName.isEmpty() == false) {
				map.put("dir", dir);
				map.put("colName", colName);
			}
			// Runs the load on the calling thread while a busy cursor shows on the current
			// display. The state flag makes the loop body run exactly once.
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
				boolean state = false;

				public void run() {
					while (state == false) {
						input = MarketFactory.getInstance().loadMarcomDrtf4GroupDrtf(groupDrtf.getMarcomDrtfGroupId(),
								map.getListKey(), map.getListValue(), getClientTag());
						state = true;
					}
				}
			});
		}
		return input;
	}
	
	public MarketMarcomDrtfClient getFirstElement() {
		// Returns null when the list is null or empty.
		if (input != null && input.size() > 0) {
			return input.get(0);
		}
		return null;
	}
}
