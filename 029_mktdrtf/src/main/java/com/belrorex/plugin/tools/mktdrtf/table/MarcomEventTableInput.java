/*
 * Holds the active marketing events shown in a table for a client tag, with the generic pool tag
 * used when none is given. update builds optional sort parameters from a direction and a column
 * name, loads the list through MarketFactory on the calling thread under a busy cursor, and stores
 * it as the shared input that the other methods read. The constructor performs the first load with
 * no sort parameters.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.common.tools.table.ITableInput;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class MarcomEventTableInput implements ITableInput<MarketMarcomEventClient>{

	List<MarketMarcomEventClient> input = new ArrayList<MarketMarcomEventClient>();
	private ClientTag tag;

	public MarcomEventTableInput(ClientTag _tag){
		tag = _tag;
		input = update(null,null);
	}

	public ClientTag getClientTag() {
		if(tag == null) return ClientPoolTagger.getInstance().getGenericTag();
		else return tag;
	}

	public List<MarketMarcomEventClient> getInput() {
		return input;
	}

	public int size() {
		return input.size();
	}

	public boolean isObjectStoredInTable(IClient client) {
		// A match by equals wins first; otherwise an event counts as stored when any entry shares
		// its marcom event id.
		if(input.contains(client)) return true;
		else if(input.size()>0 && client != null && client instanceof MarketMarcomEventClient)
		{
			for(MarketMarcomEventClient mEvent : input){
				if(mEvent.getMarcomEventId().equals(((MarketMarcomEventClient)client).getMarcomEventId())) return true;
			}
		}
		return false;
	}

	public boolean isValideCandidate(IClient client) {
		if(client != null && client instanceof MarketMarcomEventClient) return true;
		return false;
	}


	public boolean isValideCandidate(String className) {
		if(className.equals(MarketMarcomEventClient.class.getCanonicalName())) return true;
		else
			return false;
	}


	public List<MarketMarcomEventClient> update(Integer dir, String colName) {
		final HashMapToLists map = new HashMapToLists();
		// Sort keys are added only when both values are given and the column name is non-empty;
		// otherwise empty key and value lists go to the load. Example: dir 1 with colName
		// "eventDate" sends the keys dir and colName with the values 1 and "eventDate".
		if(dir != null && colName != null && !colName.isEmpty()) {
			map.put("dir"	, dir);
			map.put("colName"	, colName);
		}
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			boolean state = false;
			@Override
			public void run() {
				// Runs once, since state becomes true after the first load.
				while(!state) {
					input = MarketFactory.getInstance().loadAllActiveMarcomEvent(map.getListKey(),map.getListValue(),getClientTag());
					state = true;
				}
			}
		});
		return input;
	}


	@Override
	public MarketMarcomEventClient getFirstElement() {
		if(input != null && input.size()>0) return input.get(0);
		else return null;
	}


}
