package com.belrorex.utils;

/**
 * Order helpers.
 */
public class OmUtils {

	private OmUtils() {
	}

	/**
	 * The reference of an order version, "firstOrderId-version": first order 1042 in version 3
	 * gives "1042-3". An order that is its own first version (no first order id) uses its own id.
	 */
	public static String getDocRef(Long orderId, Long firstOrderId, Long versionNumber) {
		Long first = firstOrderId == null || firstOrderId.longValue() <= 0 ? orderId : firstOrderId;
		return first + "-" + versionNumber;
	}
}
