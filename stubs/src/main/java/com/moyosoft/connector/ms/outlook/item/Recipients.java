/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): the meeting's invitees.
 */
package com.moyosoft.connector.ms.outlook.item;

import java.util.ArrayList;
import java.util.List;

public class Recipients {

	private final List<String> addresses = new ArrayList<String>();

	public void createNew(String address) {
		addresses.add(address);
	}

	public List<String> getAddresses() {
		return addresses;
	}
}
