/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): meeting states.
 */
package com.moyosoft.connector.ms.outlook.meeting;

public enum MeetingStatus {
	MEETING
}
