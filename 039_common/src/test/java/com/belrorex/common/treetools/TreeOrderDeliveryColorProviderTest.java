/*
 * Checks which icon path an order line gets from its ordered and delivered quantities.
 */
package com.belrorex.common.treetools;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.om.OmBuyOrderDetailClient;

import org.junit.Test;

public class TreeOrderDeliveryColorProviderTest {

	/**
	 * Builds a buy-order line with the two quantities and returns its icon path.
	 */
	private static String icon(long ordered, long delivered) {
		OmBuyOrderDetailClient line = new OmBuyOrderDetailClient();
		line.setQuantityOrdered(ordered);
		line.setQuantityDelivered(delivered);
		return TreeOrderDeliveryColorImageProvider.getImagePath(line);
	}

	@Test
	public void theLineIconTellsHowMuchIsDelivered() {
		// Four of four delivered is green, one of four orange, none red.
		assertEquals("icons/SMALL/GREEN_SMALL.png", icon(4, 4));
		assertEquals("icons/SMALL/ORANGE_SMALL.png", icon(4, 1));
		assertEquals("icons/SMALL/RED_SMALL.png", icon(4, 0));
	}
}
