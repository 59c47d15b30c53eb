/*
 * Wraps one IClient for display and builds a label from the client's class, its key, and the
 * number of tags the tagger holds under the class string followed by the key.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

public class ClientBean {
	private IClient client;
	private int total;

	public ClientBean(IClient client) {
		this.client = client;
	}

	public String getName() {
		if (client == null) {
			return "Client plum\ufffd";
		} else {
			String name = "";
			name += client.getClass();
			name += " [" + client.getKey() + "]" + " ref : ";
			
			// When there is no tag list, the count is shown as -1, giving a label ending in ref :
			// -1. Otherwise the label shows the size of the list.
			if (ClientPoolTagger.getInstance().getIClientTagList(client.getClass().toString() + client.getKey()) == null) {
				name += "-1";
			} else {
				name += ClientPoolTagger.getInstance().getIClientTagList(client.getClass().toString() + client.getKey()).size();
			}
			return name;
		}
	}

	public int getTotal() {
		return total;
	}

	public IClient getIClient() {
		return client;
	}
}
