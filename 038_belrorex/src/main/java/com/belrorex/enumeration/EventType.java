package com.belrorex.enumeration;

/**
 * The types of the events pushed by the back-end, as their name appears in the event text
 * ("EVENTTYPE:PHONESTATUS...").
 */
public enum EventType {
	PHONESTATUS,
	COMPUTE_CREDIT,
	PRICERESET
}
