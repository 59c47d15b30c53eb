/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): an item's entry id.
 */
package com.moyosoft.connector.ms.outlook.item;

public class OutlookItemID {

	private final String entryId;

	public OutlookItemID(String entryId) {
		this.entryId = entryId;
	}

	public String getEntryId() {
		return entryId;
	}
}
