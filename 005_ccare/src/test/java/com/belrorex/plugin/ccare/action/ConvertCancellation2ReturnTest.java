/*
 * Saves a cancellation of one unit of order 2's first line at CCARE status, converts it with
 * ConvertCancellation2Return and checks two database effects: the reloaded cancellation is CLOSED,
 * and the quantity returned on that line has grown by the cancelled quantity. Every row made
 * carries one description, which the @After method deletes by.
 */
package com.belrorex.plugin.ccare.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: order line 3 holds order 2's four printers. */
public class ConvertCancellation2ReturnTest {

	private final OmFactory om = OmFactory.getInstance();
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	/**
	 * Sums the quantities of order 2's return details that point at the given order line;
	 * comparing the sums before and after keeps the check independent of earlier returns, e.g. 0
	 * before and 1 after converting one unit.
	 */
	private long returnedOf(long orderId, long orderDetailId) throws Exception {
		long quantity = 0;
		for (OmOrderReturnDetailClient d : om.loadOmOrderReturnDetail4Order(orderId, tag))
			if (d.getOmOrderDetail().getOrderDetailId() == orderDetailId)
				quantity += d.getQuantity();
		return quantity;
	}

	/** The cancellation and the return made of it, found by the reason they carry. */
	@After
	public void removeWhatTheTestMade() {
		// Deletes children before parents, return details, returns, cancellation details, then
		// cancellations, each found by the shared description; as an @After method it runs even
		// when the test fails.
		for (String sql : new String[] {
				"DELETE FROM OM_OrderReturnDetail WHERE OmOrderReturnId IN (SELECT OrderReturnId FROM OM_OrderReturn WHERE Description = ?)",
				"DELETE FROM OM_OrderReturn WHERE Description = ?",
				"DELETE FROM OM_OrderCancellationDetail WHERE OmOrderCancellationId IN (SELECT OrderCancellationId FROM OM_OrderCancellation WHERE Description = ?)",
				"DELETE FROM OM_OrderCancellation WHERE Description = ?" })
			Store.get().execute(sql, "Customer changed his mind");
	}

	@Test
	public void aCancellationTurnedIntoAReturnIsClosedAndItsLinesAreReturned() throws Exception {
		OmOrderDetailClient line = om.loadOmOrder(2L, tag).getOmOrderDetails().get(0);
		long returnedBefore = returnedOf(2L, line.getOrderDetailId());
		OmOrderCancellationClient cancellation = om.createVolatileOmOrderCancellationClient(tag);
		cancellation.setOmOrder(om.loadOmOrder(2L, tag));
		cancellation.setDescription("Customer changed his mind");
		cancellation.setLuOrderCancellationStatut(LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.CCARE, tag));
		// One detail of quantity 1 on the loaded line; the last assertion expects the returned sum
		// to grow by exactly this quantity.
		OmOrderCancellationDetailClient detail = om.createVolatileOmOrderCancellationDetailClient(cancellation, line, tag);
		detail.setQuantity(1L);
		cancellation.addOmOrderCancellationDetail(detail);
		cancellation = om.saveOmOrderCancellation(cancellation, 2L, 1, tag);

		ConvertCancellation2Return convert = new ConvertCancellation2Return();
		// canEnableAction must accept the saved CCARE cancellation before exec runs on it as a
		// one-element selection.
		assertTrue(convert.canEnableAction(cancellation));
		List<IClient> selection = new ArrayList<IClient>();
		selection.add(cancellation);
		convert.setSelection(selection);
		convert.exec();

		assertEquals(ICancellationStatus.CLOSED, om.loadOmOrderCancellation(cancellation.getOrderCancellationId(), tag)
				.getLuOrderCancellationStatut().getOrderCancellationStatutId());
		assertEquals(returnedBefore + 1, returnedOf(2L, line.getOrderDetailId()));
	}
}
