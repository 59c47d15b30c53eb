/*
 * Holds a ClientTag together with two counts for display, and takes its name from the tag.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.data.pool.ClientTag;

public class ClientTagBean {
	private ClientTag tag;
	private int iClients;
	private int total;

	public ClientTagBean(ClientTag tag, int iClients, int total) {
		this.tag = tag;
		this.iClients = iClients;
		this.total = total;
	}

	public String getName() {
		return tag.getName();
	}

	public int getTotal() {
		return total;
	}

	public ClientTag getClientTag() {
		return tag;
	}

    public int getIClients() {
        return iClients;
    }

    @Override
	public String toString() {
	    // Starts from Object.toString, which gives the class name and hash, and appends only the
	    // client count in brackets, for example ...@1a2b [4].
	    String name = super.toString();
        
	    name += " [" + iClients + "]";

	    return name;
    }
}
