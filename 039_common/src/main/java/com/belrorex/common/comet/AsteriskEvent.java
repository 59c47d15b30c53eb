package com.belrorex.common.comet;

/**
 * Any exchange event, shown as its raw properties.
 */
public class AsteriskEvent extends PhoneEventMessage {

	public AsteriskEvent(String message, String eventType) {
		super(message, eventType);
	}
}
