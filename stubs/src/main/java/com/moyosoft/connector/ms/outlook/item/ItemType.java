/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): kinds of item.
 */
package com.moyosoft.connector.ms.outlook.item;

public enum ItemType {
	APPOINTMENT, MAIL;

	public boolean isAppointment() {
		return this == APPOINTMENT;
	}
}
