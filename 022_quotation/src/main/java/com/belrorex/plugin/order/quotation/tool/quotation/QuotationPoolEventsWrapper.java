package com.belrorex.plugin.order.quotation.tool.quotation;

import com.belrorex.interfaces.IClient;

/**
 * The Class QuotationPoolEventsWrapper.
 * Wraps the IClient object and who defines the event type...
 */
public final class QuotationPoolEventsWrapper {
	
	/** The i client. */
	private IClient iClient;
	
	/** The event type. */
	private QUOTATION_POOL_EVENT_TYPES eventType;
	
	/**
	 * Instantiates a new quotation pool events wrapper.
	 *
	 * @param c the c
	 * @param t the t
	 * @throws NullPointerException the null pointer exception
	 */
	public QuotationPoolEventsWrapper(IClient c, QUOTATION_POOL_EVENT_TYPES t) throws NullPointerException {
		// Both arguments must be non-null, and the message names the null one. The fields are
		// never reassigned, so both getters return non-null values.
		checkArguments(c,t);
		iClient = c;
		eventType = t;
	}
	
	/**
	 * Gets the i client.
	 *
	 * @return the i client
	 */
	public final IClient getIClient() {
		return iClient;	
	}
	
	/**
	 * Gets the event type.
	 *
	 * @return the event type
	 */
	public final QUOTATION_POOL_EVENT_TYPES getEventType() {
		return eventType;
	}

	
	/**
	 * Check arguments.
	 *
	 * @param c the c
	 * @param t the t
	 * @throws NullPointerException the null pointer exception
	 */
	private static final void checkArguments(IClient c, QUOTATION_POOL_EVENT_TYPES t) throws NullPointerException {
		if (c == null) {
			throw new NullPointerException("Null argument c");
		} else if (t == null) {
			throw new NullPointerException("Null argument t");
		}
	}
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		// This shows only the wrapped client's class name, not its content.
		return eventType.toString() + " : " + iClient.getClass().getCanonicalName();
	}
}
