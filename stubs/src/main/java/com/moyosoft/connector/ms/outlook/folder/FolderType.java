/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): the default folders.
 */
package com.moyosoft.connector.ms.outlook.folder;

public enum FolderType {
	CALENDAR
}
