/*
 * Drives the buy side end to end on the seeded store. Each test makes a fresh order for two
 * printers and lets the back end source it into one buy order. It then exercises an action, cell
 * editor, save, recap or PDF header on that buy order, and removes the order chain in finally.
 * Statuses are read through fresh loads with the generic tag, so the checks see what was stored.
 * Rows added by SQL (freight bands, deliveries, events) are deleted by SQL too.
 */
package com.belrorex.plugin.achat.action.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.action.SourcingCommentsUtils;
import com.belrorex.plugin.achat.bean.OrderRecap;
import com.belrorex.plugin.achat.pdf.BuyOrderPdfHeader;
import com.belrorex.plugin.achat.tool.BuyAndOrderComputation;
import com.belrorex.plugin.achat.tool.celleditor.NewQuantityDeliveredCellBeanEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: product local 3 (a laser printer) is in stock at supplier 2 (4 of them). */
public class SourcingChainTest {

	private final OmFactory om = OmFactory.getInstance();
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	/**
	 * Reloads the buy order by id, so the status comes from the store and not from the copy the
	 * test holds.
	 */
	private Long status(OmBuyOrderClient bo) throws Exception {
		return om.loadOmBuyOrder(bo.getBuyOrderId(), tag).getCurrentBuyStatutId();
	}

	/**
	 * Goes from the buy order's first line to its order, then reloads that order so its status is
	 * read fresh.
	 */
	private Long orderStatus(OmBuyOrderClient bo) throws Exception {
		OmOrderClient order = om.loadOmBuyOrderDetail4OmBuyOrder(bo.getBuyOrderId(), tag).get(0).getOmOrder();
		return om.loadOmOrder(order.getOrderId(), tag).getCurrentStatut().getOrderStatutId();
	}

	/** A new order in sourcing with one line of 2 laser printers, sourced by the back-end: its buy order. */
	private OmBuyOrderClient sourcedOrder() throws Exception {
		// The order is built in memory; it gets an id only from saveOmOrder below, whose result
		// replaces it.
		OmOrderClient order = om.createVolatileOmOrder(null, null, null, tag);
		OmOrderDetailClient line = om.createVolatileOmOrderDetail(order, CatFactory.getInstance().loadCatProductLocal(3L, tag), tag);
		line.setQuantity(2L);
		// The order is saved already in the sourcing status, which the first test expects to still
		// hold after the buy order is sourced.
		order.setCurrentStatut(LuFactory.getInstance().getSourcingOrderStatus());
		order = om.saveOmOrder(order, null, false, 1, tag);
		// Sources the saved order with supplier 2, where the class comment puts the printers in
		// stock. Exactly one buy order must come back.
		List<OmBuyOrderClient> bos = om.sourceOrder(order.getOrderId(), null, 2L, false);
		assertEquals(1, bos.size());
		return bos.get(0);
	}

	/** The buy order and its order are deleted, with the order's lines and events. */
	private void drop(OmBuyOrderClient bo) throws Exception {
		// The order id is read before the buy order is deleted, because the lookup goes through
		// the buy order's lines.
		Long orderId = om.loadOmBuyOrderDetail4OmBuyOrder(bo.getBuyOrderId(), tag).get(0).getOmOrder().getOrderId();
		om.deleteOmBuyOrder(bo.getBuyOrderId());
		// Events and order lines point at the order by OmOrderId, so they are deleted before the
		// OM_Order row they reference.
		for (String table : new String[] { "CUST_Event", "OM_OrderDetail" })
			stubs.backend.Store.get().execute("DELETE FROM " + table + " WHERE OmOrderId = ?", orderId);
		stubs.backend.Store.get().execute("DELETE FROM OM_Order WHERE OrderId = ?", orderId);
	}

	@Test
	public void sourcedBuyOrdersGoToPrintThenToTheSupplierWhenFlaggedSent() throws Exception {
		OmBuyOrderClient bo = sourcedOrder();
		List<IClient> bos = new ArrayList<IClient>();
		bos.add(bo);
		try {
			// Right after sourcing, the buy order waits in ready-to-source.
			assertEquals(LuFactory.getInstance().getBuyOrderStatutReadyToSource().getBuyStatutId(), status(bo));

			SourceSelectedBuyOrdersAction sourceAll = new SourceSelectedBuyOrdersAction();
			sourceAll.setSelection(bos);
			// Sourcing the selected buy orders moves them to ready-to-print, while the order
			// itself stays in sourcing.
			sourceAll.exec();
			assertEquals(LuFactory.getInstance().getBuyOrderStatutReadyToPrint().getBuyStatutId(), status(bo));
			assertEquals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId(), orderStatus(bo));

			List<IClient> printed = new ArrayList<IClient>();
			// The selection gets a fresh load, not bo, so the action works on the ready-to-print
			// state just stored.
			printed.add(om.loadOmBuyOrder(bo.getBuyOrderId(), tag));
			FlagSentBuyOrderAction flagSent = new FlagSentBuyOrderAction();
			flagSent.setSelection(printed);
			flagSent.exec();
			OmBuyOrderClient sent = om.loadOmBuyOrder(bo.getBuyOrderId(), tag);
			assertEquals(LuFactory.getInstance().getBuyOrderStatutSentToSupplier().getBuyStatutId(), sent.getCurrentBuyStatutId());
			assertNotNull(sent.getSentDate());
			assertFalse(sent.isReady4Wip());
			// Flagging sent moves the buy order to sent-to-supplier, with a sent date and not
			// ready for the warehouse, and moves its order to supplying.
			assertEquals(LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId(), orderStatus(bo));
		} finally {
			drop(bo);
		}
	}

	@Test
	public void deliveriesTypedOnABuyOrderLineAddUpAndOverDeliveryIsDropped() throws Exception {
		OmBuyOrderClient bo = sourcedOrder();
		try {
			NewQuantityDeliveredCellBeanEditor deliver = new NewQuantityDeliveredCellBeanEditor();
			// The column definition is built only for its effect on the editor; the object itself
			// is not kept.
			new ColumnDefinitionBean(OmBuyOrderDetailClient.class, SWT.RIGHT, "NewQuantityDelivered", "Deliver", 50, null, null,
					new CellEditModif(new TextCellEditor(), deliver), null, GroupOperationType.NOOP);
			Long lineId = om.loadOmBuyOrderDetail4OmBuyOrder(bo.getBuyOrderId(), tag).get(0).getBuyOrderDetailId();

			// Typing 3 on a line of 2 is over-delivery and is dropped, so nothing is recorded.
			deliver.modify(om.loadOmBuyOrderDetail(lineId, tag), "NewQuantityDelivered", "3");
			assertEquals(0L, (long) om.loadOmBuyOrderDetail(lineId, tag).getQuantityDelivered());
			// Each call works on a fresh load of the line, so each delivery adds to the stored
			// total.
			deliver.modify(om.loadOmBuyOrderDetail(lineId, tag), "NewQuantityDelivered", "1");
			deliver.modify(om.loadOmBuyOrderDetail(lineId, tag), "NewQuantityDelivered", "1");
			OmBuyOrderDetailClient line = om.loadOmBuyOrderDetail(lineId, tag);
			// Two deliveries of 1 add up to 0 + 1 + 1 = 2, the full quantity, so the line is
			// delivered with 0 left and the buy order moves to delivered.
			assertEquals(2L, (long) line.getQuantityDelivered());
			assertTrue(line.isDelivered());
			assertEquals(0L, (long) line.getNewQuantityLeft());
			assertEquals(LuFactory.getInstance().getBuyOrderStatutDelivered().getBuyStatutId(), status(bo));
		} finally {
			drop(bo);
		}
	}

	/** An order issue comment not yet done holds the order back from sourcing, with no cloud issue comment. */
	@Test
	public void anOpenOrderIssueCommentAloneHoldsTheOrderBack() throws Exception {
		OmBuyOrderClient bo = sourcedOrder();
		try {
			Long orderId = om.loadOmBuyOrderDetail4OmBuyOrder(bo.getBuyOrderId(), tag).get(0).getOmOrder().getOrderId();
			// Done = 0 marks the comment as not done. The row is inserted by SQL and goes with the
			// order's events in drop.
			Store.get().execute("INSERT INTO CUST_Event (OmOrderId, LuEventTypeId, Done) VALUES (?, ?, 0)", orderId,
					LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId());
			assertTrue(SourcingCommentsUtils.hasNonValidatedComment(orderId, tag));
		} finally {
			drop(bo);
		}
	}

	/** Products To Source: the cost of an order line reads its product's type (a cloud product is prorated). */
	@Test
	public void anOrderLinesProductIsReadWithItsType() throws Exception {
		// Evicts product 3 from the client pool, if it is there, so the load below reads it from
		// the store with its type instead of reusing a pooled copy.
		IClient pooled = ClientPoolManager.getInstance().get(CatProductClient.class, "3");
		if (pooled != null)
			ClientPoolManager.getInstance().remove(pooled);
		// A client tag made for this class, not the generic one, so seeded order 2 and its objects
		// are loaded under a separate tag.
		OmOrderDetailClient line = om.loadOmOrder(2L, ClientPoolTagger.getInstance().createClientTag(getClass())).getOmOrderDetails().get(0);
		assertNotNull(line.getCatProductLocal().getCatProduct().getLuProductType());
	}

	/** Order delivery dialog: a cost typed on a buy order line reaches its buy order's total. */
	@Test
	public void aBuyOrderSavedWithItsLinesSumsTheirCost() throws Exception {
		OmBuyOrderClient bo = sourcedOrder();
		try {
			bo = om.loadOmBuyOrder(bo.getBuyOrderId(), tag);
			bo.getOmBuyOrderDetails().get(0).setProductSupplierPrice(300);
			om.saveOmBuyOrder(bo, null, 1, tag);
			// 300 per unit on the line of 2 gives 2 x 300 = 600 on the buy order, so the save has
			// to recompute the total from the lines.
			assertEquals(600, om.loadOmBuyOrder(bo.getBuyOrderId(), tag).getSupplierProductPrice(), 0.001);
		} finally {
			drop(bo);
		}
	}

	/** Products To Source recap: a buy order's product cost leaves out its supplier's freight (15 here), which is added once. */
	@Test
	public void theRecapCountsTheSuppliersFreightOnce() throws Exception {
		OmBuyOrderClient bo = sourcedOrder();
		// A freight band for supplier 2 covering order values from 0 to 1e9, so this buy order
		// falls in it with a freight cost of 15.
		Store.get().execute("INSERT INTO LU_FreightCost (SupplierId, OrderValueMin, OrderValueMax, FreightCost) VALUES (2, 0, 1e9, 15)");
		try {
			bo = om.loadOmBuyOrder(bo.getBuyOrderId(), tag);
			OmBuyOrderDetailClient line = bo.getOmBuyOrderDetails().get(0);
			// The expected product cost is unit price times quantity ordered, with no freight.
			double product = line.getProductSupplierPrice() * line.getQuantityOrdered();
			// Recomputes the totals on the loaded buy order in place; its product price must then
			// equal the bare product cost.
			BuyAndOrderComputation.computeBuyOrderTotal(bo, false);
			assertEquals(product, bo.getSupplierProductPrice(), 0.001);
			// as ProductsToSourceGui fills a buy order's row
			OrderRecap recap = new OrderRecap(bo.getCatSupplier());
			recap.setTotalFreightCost(bo.getSupplierFreightPrice());
			recap.setTotalProductCostWithoutFreight(bo.getSupplierProductPrice());
			assertEquals(product, recap.getTotalProductCost(), 0.001);
			// The recap takes freight and product cost separately. The cost with freight adds the
			// 15 once: for 2 printers at price p, 2p + 15.
			assertEquals(product + 15, recap.getTotalProductCostWithFreight(), 0.001);
		} finally {
			// Removes only the band this test added, matched by supplier and cost.
			Store.get().execute("DELETE FROM LU_FreightCost WHERE SupplierId = 2 AND FreightCost = 15");
			drop(bo);
		}
	}

	/** Buy order PDF: the header names the order, the first of the seeded bank accounts, and each delivery note once. */
	@Test
	public void theBuyOrderPdfHeaderNamesTheOrderTheBankAndEachDeliveryNote() throws Exception {
		OmBuyOrderClient bo = sourcedOrder();
		OmBuyOrderDetailClient line = om.loadOmBuyOrderDetail4OmBuyOrder(bo.getBuyOrderId(), tag).get(0);
		try {
			// Two delivery notes on the same line, each of quantity 1.
			for (String number : new String[] { "123", "12" })
				Store.get().execute("INSERT INTO OM_Delivery (OmBuyOrderDetailId, SupplierTrackingNumber, QuantityDelivered) VALUES (?, ?, 1)",
						line.getBuyOrderDetailId(), number);
			BuyOrderPdfHeader header = new BuyOrderPdfHeader(om.loadOmBuyOrder(bo.getBuyOrderId(), tag));
			// The client reference is "Order:" followed by the order id.
			assertEquals("Order:" + line.getOmOrder().getOrderId(), header.getClientRef());
			assertEquals("RIB 1", header.getRib1Lib());
			// Each tracking number is followed by a space, in insert order. Since "12" is a
			// substring of "123", the expected text shows both numbers are kept.
			assertEquals("123 12 ", header.getBL());
		} finally {
			// Deliveries reference the buy order line, so they are deleted before drop removes the
			// buy order.
			Store.get().execute("DELETE FROM OM_Delivery WHERE OmBuyOrderDetailId = ?", line.getBuyOrderDetailId());
			drop(bo);
		}
	}
}
