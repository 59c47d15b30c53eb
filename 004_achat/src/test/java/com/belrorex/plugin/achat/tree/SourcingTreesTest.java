/*
 * Builds the two sourcing trees against the database and reads the ids held by their nodes: the
 * orders-to-source tree one level deep, the products-to-source tree two levels deep, order line
 * then buy line.
 */
package com.belrorex.plugin.achat.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: order 2 is being supplied, order 3 is delivered and invoiced. */
public class SourcingTreesTest {

	/**
	 * Casts each top-level child's node object to OmOrderClient, so it fits only trees whose first
	 * level holds orders; deeper levels are not read.
	 */
	private static List<Long> orderIds(ITreeObject root) {
		List<Long> ids = new ArrayList<Long>();
		for (ITreeObject node : root.getChildren())
			ids.add(((OmOrderClient) node.getNodeObject()).getOrderId());
		return ids;
	}

	@Test
	public void ordersToSourceAreTheOrdersNotDeliveredYet() {
		List<Long> ids = orderIds(new OrdersToSourceTreeImpl());
		assertTrue(ids.contains(2L));
		assertTrue(!ids.contains(3L));
	}

	@Test
	public void productsToSourceHoldTheOrderLinesWithTheirBuyLines() throws Exception {
		OmOrderClient order = OmFactory.getInstance().loadOmOrder2Source(2L, ClientPoolTagger.getInstance().getGenericTag());
		ProductsToSourceTreeImpl tree = new ProductsToSourceTreeImpl(order);
		assertEquals(1, tree.getChildren().length);
		ITreeObject line = tree.getChildren()[0];
		assertEquals(3L, (long) ((OmOrderDetailClient) line.getNodeObject()).getOrderDetailId());
		assertEquals(2L, (long) ((OmBuyOrderDetailClient) line.getChildren()[0].getNodeObject()).getBuyOrderDetailId());
		// A null input must empty the tree: the next assertion expects zero children, not the
		// lines of the order shown before.
		tree.setInput(null);
		assertEquals(0, tree.getChildren().length);
	}
}
