/*
 * JUnit tests of the order factory against a live database: they build orders, invoices, payments,
 * deposits and validation rules through OmFactory, save them, then read them back to check the
 * totals, statuses and links the factory keeps. Most tests build orders through the order()
 * helper, which saves the order and records its id. The shared orders and deposits lists collect
 * the ids that the @After method deletes, together with the rows that hang on them. Each object is
 * created volatile, saved through a save method at a given level, and then reloaded, so the
 * assertions read what was stored rather than the copy held in memory.
 */
package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.utils.Convertion;

/** Needs the database of bin/db.sh, with the shipped schema and seed. */
public class OmFactoryTest {

	/**
	 * The factory singleton that every test and the helper call.
	 */
	private final OmFactory om = OmFactory.getInstance();

	/**
	 * The generic pool tag, passed to every load and save call.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	/** The orders (and deposits) the tests make, removed with what hangs on them after each test. */
	private final List<Long> orders = new java.util.ArrayList<Long>(), deposits = new java.util.ArrayList<Long>();

	/**
	 * Runs after each test and deletes, in order, the rows that point at a recorded order or
	 * deposit and then the order and deposit rows themselves. Rows a test made that are not
	 * recorded in these lists stay behind unless that test deletes them itself.
	 */
	@After
	public void removeWhatTheTestMade() {
		stubs.backend.Store store = stubs.backend.Store.get();
		// Payments held by a deposit go first. The deposits themselves are deleted only at the end
		// of this method.
		for (Long id : deposits)
			store.execute("DELETE FROM OM_PaymentReceived WHERE OmGroupDepositId = ?", id);
		for (Long id : orders) {
			// This runs before OM_PaymentMap is cleared in the loop below, because its subquery
			// finds the order's payments through that map. Run after it, the subquery would match
			// nothing and the payments would be left.
			store.execute("DELETE FROM OM_PaymentReceived WHERE PaymentReceivedId IN (SELECT OmPaymentReceivedId FROM OM_PaymentMap"
					+ " WHERE OmOrderId = ?)", id);
			// For the same reason, this runs before OM_BuyOrderDetail is cleared, because the buy
			// orders are found only through those detail rows.
			store.execute("DELETE FROM OM_BuyOrder WHERE BuyOrderId IN (SELECT OmBuyOrderId FROM OM_BuyOrderDetail WHERE OmOrderId = ?)", id);
			// Table names come only from this fixed array. The order id is always passed as a
			// bound parameter.
			for (String table : new String[] { "OM_PaymentMap", "OM_InvoiceDetail", "OM_Invoice", "OM_OrderValidation", "CUST_Event",
					"OM_BuyOrderDetail", "OM_OrderDetail" })
				store.execute("DELETE FROM " + table + " WHERE OmOrderId = ?", id);
			// The order row goes last, after every table that carries its id.
			store.execute("DELETE FROM OM_Order WHERE OrderId = ?", id);
		}
		for (Long id : deposits)
			store.execute("DELETE FROM OM_GroupDeposit WHERE GroupDepositId = ?", id);
	}

	/** A saved order with a line per price and quantity pair. */
	private OmOrderClient order(double... priceQty) throws Exception {
		OmOrderClient order = om.createVolatileOmOrder(null, null, null, tag);
		for (int i = 0; i < priceQty.length; i += 2) {
			// The line has no product, so its price is set by hand.
			OmOrderDetailClient line = om.createVolatileOmOrderDetail(order, null, tag);
			line.setCustomerPrice(priceQty[i]);
			line.setQuantity((long) priceQty[i + 1]);
		}
		// The saved order returned here replaces the volatile one, because its id is read next and
		// recorded for cleanup.
		order = om.saveOmOrder(order, null, false, 1, tag);
		orders.add(order.getOrderId());
		return order;
	}

	@Test
	public void changedOrderSumsItsLines() throws Exception {
		// 10×2 + 5×4 = 40. With nothing paid, the amount due equals the price.
		OmOrderClient order = om.computeChangedOrder(order(10, 2, 5, 4).getOrderId(), null, false);
		assertEquals(40, order.getCustomerPrice(), 0.001);
		assertEquals(40, order.getAmountDue(), 0.001);
	}

	/** The order editor saves a changed line: the order owes its new total, not the total's change once more. */
	@Test
	public void aChangedLineLeavesTheOrderOwingItsNewTotal() throws Exception {
		OmOrderClient order = order(10, 2, 5, 4);
		// Only the 10×2 line has quantity 2. It becomes 10×3, so the total is 30 + 20 = 50.
		for (OmOrderDetailClient line : order.getOmOrderDetails())
			if (line.getQuantity() == 2) {
				line.setQuantity(3L);
				om.saveOmOrderDetail(line, null, 0, tag);
			}
		// Reloaded so the totals read are the ones the detail save stored.
		order = om.loadOmOrder(order.getOrderId(), tag);
		assertEquals(50, order.getTotalPriceTtc(), 0.001);
		assertEquals(50, order.getAmountDue(), 0.001);
	}

	/** Try Auto Source: a line whose quantity was changed orders what its buy order line orders, as hand sourcing sets it. */
	@Test
	public void autoSourcedLineOrdersWhatItsBuyOrderLinesOrder() throws Exception {
		OmOrderClient order = om.createVolatileOmOrder(null, null, null, tag);
		// Catalogue product 3 comes from the seed. Quantity 2 is the amount sourcing is expected
		// to order.
		om.createVolatileOmOrderDetail(order, CatFactory.getInstance().loadCatProductLocal(3L, tag), tag).setQuantity(2L);
		order = om.saveOmOrder(order, null, false, 1, tag);
		orders.add(order.getOrderId());
		om.sourceOrder(order.getOrderId(), null, null, false);
		assertEquals(2L, (long) om.loadOmOrder(order.getOrderId(), tag).getOmOrderDetails().get(0).getQuantityOrdered());
		// The source date must have moved away from the creationBelrorex value once the line was
		// sourced.
		assertNotEquals(Convertion.creationBelrorex(), om.loadOmOrder(order.getOrderId(), tag).getSourceDate());
		// its invoice, which counts on its buy order lines what is invoiced, dates the order
		om.generateInvoice(order.getOrderId(), null, tag);
		assertNotNull(om.loadOmOrder(order.getOrderId(), tag).getBillDate());
	}

	/** An order not sourced yet carries the "since always" source date, which only its first move to all sourced replaces. */
	@Test
	public void anOrderSourcedInPartKeepsTheSourceDateOfAnOrderNotSourcedYet() throws Exception {
		OmOrderClient order = order(10, 1); // its line has no product: Try Auto Source buys nothing for it
		om.sourceOrder(order.getOrderId(), null, null, false);
		assertEquals(Convertion.creationBelrorex(), om.loadOmOrder(order.getOrderId(), tag).getSourceDate());
	}

	/**
	 * Hand sourcing reads the contract of the line it computes (BuyAndOrderComputation.getBuyPrice): the line keeps its
	 * unsaved quantity; read by its key (as a Cancel reads its record), the contract line gives the stored one again.
	 */
	@Test
	public void readingTheContractOfALineInHandLeavesItsUnsavedQuantity() throws Exception {
		// Order 42 is seeded. Its first line is changed in memory only and never saved.
		OmOrderDetailClient line = om.loadOmOrder(42L, tag).getOmOrderDetails().get(0);
		long stored = line.getQuantityOrdered();
		line.setQuantityOrdered(stored + 1);
		// The contract detail read for the same 42 hands back this very line object, so it still
		// shows the unsaved quantity.
		assertSame(line, CustFactory.getInstance().loadCustContractDetail4OrderLine(42L, tag).getOmOrderDetail());
		assertEquals(stored + 1, (long) line.getQuantityOrdered());
		// Reading contract detail 2 by key brings the stored quantity back onto the same line
		// object held above.
		CustFactory.getInstance().loadCustContractDetail(2L, tag);
		assertEquals(stored, (long) line.getQuantityOrdered());
	}

	@Test
	public void invoiceBillsEveryLineAndOrderGoesToInvoicing() throws Exception {
		OmOrderClient order = om.computeChangedOrder(order(10, 2, 5, 4).getOrderId(), null, false);
		OmInvoiceClient invoice = om.generateInvoice(order.getOrderId(), null, tag);
		// One invoice detail per order line, and the amount due is the full 40.
		assertEquals(2, invoice.getOmInvoiceDetails().size());
		assertEquals(40, invoice.getAmountDue(), 0.001);
		assertEquals(LuFactory.ORDER_INVOICING, (long) om.loadOmOrder(order.getOrderId(), tag).getCurrentStatut().getOrderStatutId());
	}

	@Test
	public void partialInvoiceLeavesTheOrderUntilAllIsInvoiced() throws Exception {
		OmOrderClient order = order(10, 2, 5, 4);
		long status = order.getCurrentStatut().getOrderStatutId();
		for (OmOrderDetailClient line : order.getOmOrderDetails()) {
			// Only the 10×2 line is delivered, so a partial invoice has just that line to bill.
			line.setQuantityDelivered(line.getQuantity() == 2 ? 2L : 0L);
			om.saveOmOrderDetail(line, null, 0, tag);
		}
		assertEquals(1, om.generatePartialInvoice(order.getOrderId(), null, tag).getOmInvoiceDetails().size());
		// A partial invoice that leaves a line unbilled keeps the order at its earlier status.
		assertEquals(status, (long) om.loadOmOrder(order.getOrderId(), tag).getCurrentStatut().getOrderStatutId());
		// Lines are reloaded before delivering the rest, then each delivered quantity is set to
		// its ordered quantity.
		for (OmOrderDetailClient line : om.loadOmOrder(order.getOrderId(), tag).getOmOrderDetails()) {
			line.setQuantityDelivered(line.getQuantity());
			om.saveOmOrderDetail(line, null, 0, tag);
		}
		// Only the 5×4 line is left to bill, since the first partial invoice already covered the
		// other line. With everything invoiced, the order moves to invoicing.
		assertEquals(1, om.generatePartialInvoice(order.getOrderId(), null, tag).getOmInvoiceDetails().size());
		assertEquals(LuFactory.ORDER_INVOICING, (long) om.loadOmOrder(order.getOrderId(), tag).getCurrentStatut().getOrderStatutId());
	}

	@Test
	public void aFullInvoiceAfterAPartialOneBillsWhatIsLeft() throws Exception {
		OmOrderClient order = om.computeChangedOrder(order(10, 2, 5, 4).getOrderId(), null, false);
		for (OmOrderDetailClient line : order.getOmOrderDetails()) {
			line.setQuantityDelivered(line.getQuantity() == 2 ? 2L : 0L);
			om.saveOmOrderDetail(line, null, 0, tag);
		}
		om.generatePartialInvoice(order.getOrderId(), null, tag);
		// The full invoice skips the 10×2 line that was already billed, so it holds only 5×4 = 20.
		OmInvoiceClient full = om.generateInvoice(order.getOrderId(), null, tag);
		assertEquals(1, full.getOmInvoiceDetails().size());
		assertEquals(20, full.getCustomerPrice(), 0.001);
	}

	/** As DlgFindPayment links a payment to the order and saves the order at level 2. */
	@Test
	public void findPaymentWritesTheOrdersNewPaymentMap() throws Exception {
		// An order of 30×1 is loaded in its payment form before the map is linked.
		OmOrderClient order = om.loadOmOrderPayment(om.computeChangedOrder(order(30, 1).getOrderId(), null, false).getOrderId(), tag);
		OmPaymentReceivedClient payment = om.createVolatileOmPaymentReceived();
		payment.setMontantPayment(50d);
		payment = om.saveOmPaymentReceived(payment, null, 0, tag);
		try {
			OmPaymentMapClient map = om.createVolatileOmPaymentMapClient(null);
			map.setOmOrder(order);
			map.setOmPaymentReceived(payment);
			// Of the 50 paid, 30 settles the order, so 50 − 30 = 20 remains on the payment, as set
			// below.
			map.setAmountUsed(30d);
			order.setAmountDue(0);
			order.setAllPaid(true);
			payment.setAmountRemaining(20d);
			order.addOmPaymentMap(map);
			payment.addOmPaymentMap(map);
			// Saving the order at level 2 writes the new map and the payment's remaining amount.
			om.saveOmOrder(order, null, false, 2, tag);
			assertEquals(1, om.loadOmPaymentMapsForPayment(payment.getPaymentReceivedId(), tag).size());
			assertEquals(20, om.loadOmPaymentReceived(payment.getPaymentReceivedId(), tag).getAmountRemaining(), 0.001);
		} finally {
			// Deletes the payment even when the map was never written. Without the map, the @After
			// cleanup could not reach the payment through OM_PaymentMap.
			stubs.backend.Store.get().execute("DELETE FROM OM_PaymentReceived WHERE PaymentReceivedId = ?", payment.getPaymentReceivedId());
		}
	}

	/**
	 * As DlgOrderLink links a deposit's payment to an invoiced order and the deposit is saved: the order owes
	 * what is left, though the next payment's order list read it again before the save.
	 */
	@Test
	public void aDepositsPartialPaymentLowersWhatAnInvoicedOrderOwes() throws Exception {
		// A 30×2 order is invoiced before any payment is linked.
		Long orderId = om.computeChangedOrder(order(30, 2).getOrderId(), null, false).getOrderId();
		om.generateInvoice(orderId, null, tag);
		OmGroupDepositClient deposit = om.createVolatileOmGroupDeposit();
		OmPaymentReceivedClient payment = om.createVolatileOmPaymentReceived();
		payment.setMontantPayment(40d);
		deposit.getOmPaymentReceiveds().add(payment);
		OmOrderClient order = om.loadOmOrderPayment(orderId, tag);
		List<OmInvoiceClient> invoices = om.loadOmInvoicesForOrder(orderId, tag);
		OmPaymentMapClient map = om.createVolatileOmPaymentMapClient(null);
		map.setOmOrder(order);
		map.setOmPaymentReceived(payment);
		map.setAmountUsed(40d);
		// The order should owe its total less the 40 used.
		double left = order.getTotalPriceTtc() - 40;
		order.setAmountDue(order.getAmountDue() - 40);
		for (OmInvoiceClient invoice : invoices) {
			// Each invoice is saved with its paid amount moved into its amount due and marked not
			// all paid.
			invoice.setAmountDue(invoice.getAmountPaid());
			invoice.setAmountPaid(0d);
			invoice.setAllPaid(false);
			om.saveOmInvoice(invoice, null, 0, tag);
		}
		assertEquals(left, order.getAmountDue(), 0.001);
		order.addOmPaymentMap(map);
		payment.addOmPaymentMap(map);
		om.loadOmOrder(orderId, tag);
		// Saving the deposit at level 3 writes its payment and the map linked above. The id is
		// recorded so the @After method deletes the deposit and its payments.
		deposit = om.saveOmGroupDeposit(deposit, null, 3, tag);
		deposits.add(deposit.getGroupDepositId());
		// After recomputing the invoice payment state, the stored amount due must still be the
		// total less 40.
		om.computeInvoicePaimentAllPaid(orderId, null);
		assertEquals(left, om.loadOmOrder(orderId, tag).getAmountDue(), 0.001);
	}

	@Test
	public void paymentInDepositPaysTheInvoice() throws Exception {
		OmOrderClient order = om.computeChangedOrder(order(30, 1).getOrderId(), null, false);
		OmInvoiceClient invoice = om.generateInvoice(order.getOrderId(), null, tag);
		// The empty deposit is saved first, so it has the id that generatePayment4Invoice needs.
		OmGroupDepositClient deposit = om.saveOmGroupDeposit(om.createVolatileOmGroupDeposit(), null, 0, tag);
		deposits.add(deposit.getGroupDepositId());
		om.generatePayment4Invoice(Arrays.asList(invoice.getInvoiceId()), deposit.getGroupDepositId(), null, tag);
		assertTrue(om.loadOmInvoice(invoice.getInvoiceId(), tag).isAllPaid());
		// The payment made for the 30×1 invoice is the deposit's whole total.
		assertEquals(30, om.loadOmGroupDeposit(deposit.getGroupDepositId(), tag).getTotalDeposit(), 0.001);
	}

	@Test
	public void approvalRuleHoldsTheOrderUntilReleased() throws Exception {
		OmValidationRuleClient rule = om.createVolatileOmValidationRuleClient();
		rule.setName("Manager approval");
		rule.setApproval(true);
		rule = om.saveOmValidationRule(rule, null, 0, tag);
		try {
			OmValidationPatternClient pattern = om.createVolatileOmValidationPatternClient(rule,
					LuFactory.getInstance().getDefaultOrderStatut());
			// A blocking pattern on the default status makes the rule hold an order that runs the
			// workflow from that status.
			pattern.setBlockingRule(true);
			om.saveOmValidationPattern(pattern, null, 0, tag);
			OmOrderClient order = order(10, 1);
			om.runWorkflow(LuFactory.ORDER_DEFAULT, order.getOrderId(), null);
			// The held order's pending validation rule is the one saved above.
			assertEquals(rule.getValidationRuleId(), om.loadOrderPendingVR(order.getOrderId(), tag).getValidationRuleId());
			// Releasing moves the held order to the valid quotation status.
			om.forceRelease(order.getOrderId(), null, "released");
			assertEquals(LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId(),
					om.loadOmOrder(order.getOrderId(), tag).getCurrentStatut().getOrderStatutId());
		} finally {
			// The rule is deleted even on failure, because the @After method does not remove
			// rules.
			om.deleteOmValidationRule(rule.getValidationRuleId());
		}
	}

	/** Force Release lets an Accepted order on; at Supplying the workflow run after a partial invoice (as Invoice Partial runs it) leaves it there. */
	@Test
	public void forceReleaseDoesNotSkipSupplying() throws Exception {
		OmOrderClient order = order(10, 2, 5, 4);
		order.setCurrentStatut(LuFactory.getInstance().getAcceptedOrderStatus());
		om.saveOmOrder(order, null, false, 0, tag);
		// From Accepted, Force Release stops at Sourcing.
		om.forceRelease(order.getOrderId(), null, null);
		order = om.loadOmOrder(order.getOrderId(), tag);
		assertEquals(LuFactory.ORDER_SOURCING, (long) order.getCurrentStatut().getOrderStatutId());
		order.setCurrentStatut(LuFactory.getInstance().getSupplyingOrderStatus());
		for (OmOrderDetailClient line : order.getOmOrderDetails())
			line.setQuantityDelivered(line.getQuantity() == 2 ? 2L : 0L);
		om.saveOmOrder(order, null, false, 1, tag);
		om.generatePartialInvoice(order.getOrderId(), null, tag);
		om.runWorkflow(LuFactory.ORDER_SUPPLYING, order.getOrderId(), null);
		// With a line still open, running the workflow from Supplying keeps the order at
		// Supplying.
		assertEquals(LuFactory.ORDER_SUPPLYING, (long) om.loadOmOrder(order.getOrderId(), tag).getCurrentStatut().getOrderStatutId());
	}

	@Test
	public void savedOrderTotalsItsPricedLinesAndNamesTheirProductTypes() throws Exception {
		OmOrderClient order = om.createVolatileOmOrder(null, null, null, tag);
		// Seeded product 4, bought two at a time.
		OmOrderDetailClient switches = om.createVolatileOmOrderDetail(order, CatFactory.getInstance().loadCatProductLocal(4L, tag), tag);
		switches.setQuantity(2L);
		OmOrderDetailClient comment = om.createVolatileOmOrderDetail(order, null, tag);
		// A comment-type line carries price 99, which must not reach the totals.
		comment.setLuLineType(LuFactory.getInstance().getLineTypeComment());
		comment.setCustomerPrice(99);
		order = om.saveOmOrder(order, null, false, 1, tag);
		orders.add(order.getOrderId());
		// 400 and 360 come from the two product units alone: 200 and 180 each. The comment line's
		// 99 is absent from both.
		assertEquals(400, order.getProductPrice(), 0.001);
		assertEquals(360, order.getCost(), 0.001);
		assertEquals("HARDWARE", order.getProductTypeNames());
		assertEquals(order.getTotalPriceTtc(), order.getAmountDue(), 0.001);
		switches = order.getOmOrderDetails().get(0);
		switches.setQuantity(3L);
		om.saveOmOrderDetail(switches, null, 0, tag);
		// Quantity 3 gives 3 × 200 = 600 once the detail save recomputes the order.
		assertEquals(600, om.loadOmOrder(order.getOrderId(), tag).getCustomerPrice(), 0.001);
	}

	/** The quotation footer's discount: the list-price total (with freight) that the order keeps, less its taxless total. */
	@Test
	public void savedOrderKeepsTheListPriceTotalItsDiscountIsTakenFrom() throws Exception {
		OmOrderClient order = om.createVolatileOmOrder(null, null, null, tag);
		om.createVolatileOmOrderDetail(order, CatFactory.getInstance().loadCatProductLocal(3L, tag), tag).setQuantity(4L);
		order = om.saveOmOrder(order, null, false, 1, tag);
		orders.add(order.getOrderId());
		// Per unit, list price 380 against a customer price of 350, so 4 × 30 = 120 is kept as the
		// gap.
		assertEquals(4 * (380 - 350), order.getProductPrice() - order.getCustomerPrice(), 0.001);
	}

	/** Save As Order (or an approval) books the valid quotation: Accepted, with the day it was booked. */
	@Test
	public void aQuotationBookedByTheWorkflowIsDated() throws Exception {
		OmOrderClient order = order(10, 1);
		order.setCurrentStatut(LuFactory.getInstance().getValidQuotationStatut());
		om.saveOmOrder(order, null, false, 0, tag);
		// The workflow runs from the status just saved, which is the valid quotation.
		om.runWorkflow(order.getCurrentStatut().getOrderStatutId(), order.getOrderId(), null);
		order = om.loadOmOrder(order.getOrderId(), tag);
		// Comparing the status objects themselves relies on LuFactory returning an equal or the
		// same status object on reload.
		assertEquals(LuFactory.getInstance().getAcceptedOrderStatus(), order.getCurrentStatut());
		assertNotNull(order.getBookDate());
	}

	@Test
	public void orderWithoutRulesWaitsForNothing() throws Exception {
		OmOrderClient order = order(10, 1);
		// No rule is saved here, so the order finishes the workflow with no pending validation
		// rule.
		om.runWorkflow(LuFactory.ORDER_DEFAULT, order.getOrderId(), null);
		assertNull(om.loadOrderPendingVR(order.getOrderId(), tag));
	}

	@Test
	public void screenAmountBoundsFilterPayments() throws Exception {
		OmPaymentReceivedClient payment = om.createVolatileOmPaymentReceived();
		payment.setMontantPayment(777.5d);
		// A transaction number made from nanoTime limits the count to this payment.
		payment.setTransactionNumber("T-" + System.nanoTime());
		payment = om.saveOmPaymentReceived(payment, null, 0, tag);
		try {
			List<String> keys = Arrays.asList("txtTransacId", "txtPriceSup", "txtPriceInf");
			// Values pair with keys by position. 777.5 lies within 700..800, so the count is 1.
			assertEquals(1, om.countOmPaymentReceived(keys, Arrays.<Object> asList(payment.getTransactionNumber(), "700", "800")));
			// 777.5 is below 780, so no payment matches.
			assertEquals(0, om.countOmPaymentReceived(keys, Arrays.<Object> asList(payment.getTransactionNumber(), "780", "800")));
		} finally {
			om.deleteOmPaymentReceive(payment.getPaymentReceivedId());
		}
	}

	@Test
	public void aNewOrderMailsItsInvoiceToAnAddressOfItsOwnAtTheInvoiceAddress() throws Exception {
		// the delivery dialog shows an order's delivery, invoice and mail invoice addresses
		OmOrderClient order = om.createVolatileOmOrder(CustFactory.getInstance().loadCustAccount(2L, tag), null, null, tag);
		// The two addresses are distinct objects, but the street is the same, which shows the mail
		// invoice address is built from the invoice one.
		assertNotSame(order.getInvoiceAddresse(), order.getMailInvoiceAddresse());
		assertEquals(order.getInvoiceAddresse().getStreet1(), order.getMailInvoiceAddresse().getStreet1());
	}

	/** The delivery dialog shows an order's delivery, invoice and mail invoice addresses: each seeded order has them. */
	@Test
	public void everySeededOrderHasItsThreeAddresses() throws Exception {
		// Ids of seeded orders.
		for (long id : new long[] { 2, 3, 4, 40, 41, 900 }) {
			OmOrderClient order = om.loadOmOrder(id, tag);
			assertNotNull(order.getDeliveryAddresse());
			assertNotNull(order.getInvoiceAddresse());
			assertNotNull(order.getMailInvoiceAddresse());
		}
	}

	/** As New Quotation on a project or an order: the project's account, read as its reference, gives the addresses. */
	@Test
	public void aNewOrderOfAProjectsAccountHasItsAddressCountry() throws Exception {
		// the account's address not read whole yet
		com.belrorex.data.pool.ClientPoolManager pool = com.belrorex.data.pool.ClientPoolManager.getInstance();
		// Address 3 is removed from the pool only if present, so creating the order must read it
		// anew.
		if (pool.get(com.belrorex.data.cust.CustAddresseClient.class, "3") != null)
			pool.remove(pool.get(com.belrorex.data.cust.CustAddresseClient.class, "3"));
		// The account is reached through project 3. The country checked is the one seeded for that
		// address.
		OmOrderClient order = om.createVolatileOmOrder(CustFactory.getInstance().loadCustProject(3L, tag).getCustAccount(), null, null, tag);
		assertEquals("France", order.getDeliveryAddresse().getCountry());
	}

	/** Order2Editor saves a new quotation once: Order Follow-up's Quotes list, told of each save, hears of it once. */
	@Test
	public void aNewOrderSavedOnceIsToldOnce() throws Exception {
		// A signed-in session collects the change events that the factory sends.
		stubs.backend.Sessions.signIn("order-events-test");
		try {
			order(10, 1);
			// Counts the events naming the order class followed by the field separator. A single
			// save must give exactly one.
			assertEquals(1, stubs.backend.Sessions.take("order-events-test").stream()
					.filter(e -> e.contains(OmOrderClient.class.getCanonicalName() + com.belrorex.enumeration.Separator.BETWEEN_FIELDS.getSepName())).count());
		} finally {
			// Signing out in finally keeps the session from outliving this test even when the
			// assertion fails.
			stubs.backend.Sessions.signOut("order-events-test");
		}
	}

	/** CancellationRequestDialog mails a request by its status: a new one is with customer care. */
	@Test
	public void aNewCancellationRequestIsWithCustomerCare() throws Exception {
		// A freshly created cancellation request starts with the CCARE status.
		assertEquals(com.belrorex.app.ICancellationStatus.CCARE,
				om.createVolatileOmOrderCancellationClient(tag).getLuOrderCancellationStatut().getOrderCancellationStatutId());
	}
}
