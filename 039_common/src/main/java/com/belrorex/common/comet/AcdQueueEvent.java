package com.belrorex.common.comet;

/**
 * An event of one ACD queue of the exchange (caller joined, left, abandoned, agent done, queue
 * counters).
 */
public class AcdQueueEvent extends PhoneEventMessage {

	public AcdQueueEvent(String message, String eventType) {
		super(message, eventType);
	}

	public String getQueue() {
		return getProperty("getQueue");
	}
}
