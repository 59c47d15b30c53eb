package com.belrorex.plugin.order.quotation.tool.quotation;

/**
 * Events sent by the QuotationPool to its observers.
 */
public enum QUOTATION_POOL_EVENT_TYPES {
	EDITOR_OPENED, ORDER_SELECTED, ORDER_SAVED, ORDER_CLOSED, MANUFACTURER_QUOTE_SAVED
}
