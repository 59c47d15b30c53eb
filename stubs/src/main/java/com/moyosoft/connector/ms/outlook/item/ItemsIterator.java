/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): walks over found items.
 */
package com.moyosoft.connector.ms.outlook.item;

import java.util.Iterator;
import java.util.List;

public class ItemsIterator {

	private final Iterator<OutlookItem> items;

	public ItemsIterator(List<OutlookItem> items) {
		this.items = items.iterator();
	}

	public boolean hasNext() {
		return items.hasNext();
	}

	public OutlookItem nextItem() {
		return items.next();
	}
}
