/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): an item of a folder.
 */
package com.moyosoft.connector.ms.outlook.item;

public abstract class OutlookItem {

	public abstract ItemType getType();

	/** Set once the item is saved; null before. */
	public abstract String getEntryId();
}
