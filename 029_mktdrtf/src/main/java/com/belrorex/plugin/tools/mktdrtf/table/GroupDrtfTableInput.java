/*
 * Holds the list of DRTF group clients shown in a table, loaded through MarketFactory for a client
 * tag that falls back to the generic pool tag when none was given. The constructor loads the list
 * at once, and each later update call replaces it; the membership and candidate checks then read
 * that same list.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.common.tools.table.ITableInput;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class GroupDrtfTableInput implements ITableInput<MarketMarcomDrtfGroupClient> {

	/**
	 * Package-private and reassigned by update; it is empty only until the constructor's first
	 * load.
	 */
	List<MarketMarcomDrtfGroupClient> input =  new ArrayList<MarketMarcomDrtfGroupClient>();
	private ClientTag tag;


	public GroupDrtfTableInput(ClientTag _tag) {
		tag = _tag;
		input = update(null,null);
	}


	public ClientTag getClientTag() {
		if(tag == null) return ClientPoolTagger.getInstance().getGenericTag();
		else return tag;
	}


	public List<MarketMarcomDrtfGroupClient> getInput() {
		return input;
	}

	public int size() {
		return input.size();
	}

	public boolean isObjectStoredInTable(IClient client) {
		// Tries equals via contains first; if that misses, a group client still counts as stored
		// when any entry has an equal group id.
		if(input.contains(client)) return true;
		else if(input.size()>0 && client != null && client instanceof MarketMarcomDrtfGroupClient)
		{
			for(MarketMarcomDrtfGroupClient pClient : input){
				if(pClient.getMarcomDrtfGroupId().equals(((MarketMarcomDrtfGroupClient)client).getMarcomDrtfGroupId())) return true;
			}
		}
		return false;
	}

	public boolean isValideCandidate(IClient client) {
		if(client != null && client instanceof MarketMarcomDrtfGroupClient) return true;
		return false;
	}


	public boolean isValideCandidate(String className) {
		if(className.equals(MarketMarcomDrtfGroupClient.class.getCanonicalName())) return true;
		else
			return false;
	}

	/**
	 * dir and colName are not passed to the load, so every call reloads the whole list for the
	 * current tag. The load runs on the calling thread under a busy cursor, and the loop body runs
	 * once because state turns true after the first pass.
	 */
	public List<MarketMarcomDrtfGroupClient> update(final Integer dir, final String colName) {
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			boolean state = false;
			@Override
			public void run() {
				while(!state) {
					input = MarketFactory.getInstance().loadAllMarcomGroupDrtf(getClientTag());
					state = true;
				}
			}
		});
		return input;
	}


	@Override
	public MarketMarcomDrtfGroupClient getFirstElement() {
		if(input != null && input.size()>0) return input.get(0);
		else return null;
	}

}
