/*
 * Exercises the order factory's money paths on the seeded database. It covers matching imported
 * bank operations to deposits and breaking those links, deposit totals, pending drafts, force
 * clearing, the secured-payment check, card-payment fraud statuses, the ledger import for
 * factoring, supplier invoices on the none product, cancelled payments and credit notes. Helpers
 * build saved orders, deposits with their payments and imported bank operations, and note each new
 * id in the lists below. The @After method deletes those rows, children first. Tests that change
 * seeded rows instead note the old values and write them back in finally blocks.
 */
package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.utils.OmUtils;

import stubs.backend.Store;

/** Bank operations, deposits, card payments and factoring; needs the database of bin/db.sh with the shipped seed. */
public class OmFactoryFinanceTest {

	private final OmFactory om = OmFactory.getInstance();

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	/** What the tests make, removed after each test. */
	private final List<Long> orders = new ArrayList<Long>(), deposits = new ArrayList<Long>(), operations = new ArrayList<Long>(),
			payments = new ArrayList<Long>(), supplierInvoices = new ArrayList<Long>(), invoices = new ArrayList<Long>();

	@After
	public void removeWhatTheTestMade() {
		// Payments held by the noted deposits are gathered first, while the deposit rows still
		// exist, so the payment loop deletes them along with the ones noted directly.
		Store store = Store.get();
		for (Long id : deposits)
			payments.addAll(store.rows("SELECT PaymentReceivedId AS P FROM OM_PaymentReceived WHERE OmGroupDepositId = ?", id).stream()
					.map(r -> ((Number) r.get("P")).longValue()).collect(java.util.stream.Collectors.toList()));
		// Each payment's maps go before the payment row they refer to.
		for (Long id : payments) {
			store.execute("DELETE FROM OM_PaymentMap WHERE OmPaymentReceivedId = ?", id);
			store.execute("DELETE FROM OM_PaymentReceived WHERE PaymentReceivedId = ?", id);
		}
		// Invoice and supplier invoice lines go before their header rows; each pair of strings is
		// split around the id's equals sign.
		for (Long id : invoices)
			for (String table : new String[] { "OM_InvoiceDetail WHERE OmInvoiceId", "OM_Invoice WHERE InvoiceId" })
				store.execute("DELETE FROM " + table + " = ?", id);
		for (Long id : supplierInvoices)
			for (String table : new String[] { "OM_SupplierInvoiceDetail WHERE OmSupplierInvoiceId", "OM_SupplierInvoice WHERE SupplierInvoiceId" })
				store.execute("DELETE FROM " + table + " = ?", id);
		// Each order loses its payment maps, invoice lines, invoices and lines before the order
		// row; deposits and bank operations go last, after the payments that point at them.
		for (Long id : orders) {
			for (String table : new String[] { "OM_PaymentMap", "OM_InvoiceDetail", "OM_Invoice", "OM_OrderDetail" })
				store.execute("DELETE FROM " + table + " WHERE OmOrderId = ?", id);
			store.execute("DELETE FROM OM_Order WHERE OrderId = ?", id);
		}
		for (Long id : deposits)
			store.execute("DELETE FROM OM_GroupDeposit WHERE GroupDepositId = ?", id);
		for (Long id : operations)
			store.execute("DELETE FROM OM_BankOperation WHERE BankOperationId = ?", id);
	}

	/** A saved order of one line of the given price. */
	private OmOrderClient order(double price) throws Exception {
		// A volatile order with no account or project and one line at the given price and quantity
		// 1, saved with 1 as fourth argument; the returned order carries the new id.
		OmOrderClient order = om.createVolatileOmOrder(null, null, null, tag);
		om.createVolatileOmOrderDetail(order, null, tag).setCustomerPrice(price);
		order.getOmOrderDetails().get(0).setQuantity(1L);
		order = om.saveOmOrder(order, null, false, 1, tag);
		orders.add(order.getOrderId());
		return order;
	}

	/** A saved deposit at Main bank (2) holding a payment per amount, each paying the order when one is given. */
	private OmGroupDepositClient deposit(long paymentModeId, OmOrderClient paid, double... amounts) throws Exception {
		OmGroupDepositClient deposit = om.createVolatileOmGroupDeposit();
		// A nanosecond-based deposit number keeps each test deposit apart from the seeded ones and
		// from each other.
		deposit.setBankDepositId("T-" + System.nanoTime());
		deposit.setLuBank(LuFactory.getInstance().loadLubank(2L, tag));
		deposit.setLuPaymentMode(LuFactory.getInstance().loadLuPaymentMode(paymentModeId, tag));
		// One payment per amount, each on the deposit's payment mode; when an order is given, a
		// map spends the whole amount on it, and an empty amount list gives a deposit with no
		// payments.
		for (double amount : amounts) {
			OmPaymentReceivedClient payment = om.createVolatileOmPaymentReceived();
			payment.setMontantPayment(amount);
			payment.setLuPaymentMode(deposit.getLuPaymentMode());
			if (paid != null) {
				OmPaymentMapClient map = om.createVolatileOmPaymentMapClient(null);
				map.setOmOrder(paid);
				map.setAmountUsed(amount);
				payment.addOmPaymentMap(map);
			}
			deposit.getOmPaymentReceiveds().add(payment);
		}
		// Saved with 2 as third argument; the payments are saved through the deposit, and tests
		// read their ids from the returned deposit's list.
		deposit = om.saveOmGroupDeposit(deposit, null, 2, tag);
		deposits.add(deposit.getGroupDepositId());
		return deposit;
	}

	/** A bank operation at Main bank as the bank file import makes it: in the none deposit (1), "1" as deposit number. */
	private OmBankOperationClient imported(double amount, String type) throws Exception {
		OmBankOperationClient b = om.createVolatileOmBankOperationClient();
		b.setName("TEST " + System.nanoTime());
		b.setAmount(amount);
		b.setGroupDepositId(1L);
		b.setBankDepositId("1");
		b.setLuBank(LuFactory.getInstance().loadLubank(2L, tag));
		// The type id is looked up by parameter name: "telecollecte" reads
		// bo.id.luBankOperationType.telecollecte.
		b.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(
				ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType." + type), tag));
		b = om.saveOmBankOperationMetier(b, null, 0, tag);
		operations.add(b.getBankOperationId());
		return b;
	}

	private long type(Long bankOperationId) throws Exception {
		// Reads the operation's type id through the factory's load by id.
		return om.loadOmBankOperation(bankOperationId, tag).getLuBankOperationType().getBankOperationTypeId();
	}

	@Test
	public void rapprochementLinksAnImportedOperationToItsDepositAndBreakingTheLinkPutsItBackToIdentify() throws Exception {
		// An amount that changes from run to run, used for both the deposit and the imported
		// operation.
		double amount = 1000 + System.nanoTime() % 1000;
		OmGroupDepositClient deposit = deposit(2L, null, amount);
		OmBankOperationClient b = imported(amount, "telecollecte");
		// After rapprochement, the operation points at the deposit, the deposit points back at it,
		// and the type becomes the deposit type; breaking the link puts both back on record 1 and
		// the type to to-be-identified.
		om.doBankOpRapprochement(null);
		assertEquals(deposit.getGroupDepositId(), om.loadOmBankOperation(b.getBankOperationId(), tag).getGroupDepositId());
		// a cheque deposit: the operation is a deposit now, as Link Operation with Deposit types it
		assertEquals((long) ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.deposit"), type(b.getBankOperationId()));
		assertEquals(b.getBankOperationId(), om.loadOmGroupDeposit(deposit.getGroupDepositId(), tag).getBankOperationId());
		om.breakBankOpDepositLink(b.getBankOperationId(), null);
		assertEquals(1L, (long) om.loadOmBankOperation(b.getBankOperationId(), tag).getGroupDepositId());
		assertEquals(1L, (long) om.loadOmGroupDeposit(deposit.getGroupDepositId(), tag).getBankOperationId());
		assertEquals((long) ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified"), type(b.getBankOperationId()));
	}

	@Test
	public void aDepositCountsACancelledPaymentItHolds() throws Exception {
		// Payments of 100 and 50, the first then cancelled, and the deposit re-saved from a fresh
		// load: it still counts 2 payments and totals 150.
		OmGroupDepositClient deposit = deposit(2L, null, 100, 50);
		OmPaymentReceivedClient cancelled = deposit.getOmPaymentReceiveds().get(0);
		cancelled.setCanceledDate(new java.util.Date());
		om.saveOmPaymentReceived(cancelled, null, 0, tag);
		deposit = om.saveOmGroupDeposit(om.loadOmGroupDeposit(deposit.getGroupDepositId(), tag), null, 0, tag);
		assertEquals(2L, (long) deposit.getPaymentCount());
		assertEquals(150, deposit.getTotalDeposit(), 0.001);
	}

	@Test
	public void theDepositsAndDraftsOnTheNoneRecordsAreOfferedForLinking() throws Exception {
		OmGroupDepositClient deposit = deposit(2L, null, 40, 60);
		// a draft paying an order, not cleared by the bank yet
		OmGroupDepositClient drafts = deposit(LuFactory.getInstance().getPaymentModeLcr().getPaymentModeId(), order(70), 70);
		// The plain deposit is found by its number among deposits linked to no operation, with
		// both its payments; the draft deposit paying an order of 70 shows among pending drafts
		// not linked.
		List<String> keys = Arrays.asList("notLinked", "txtDepositId");
		List<OmGroupDepositClient> offered = om.loadRealOmGroupDeposit(0, 0, keys, Arrays.<Object> asList(true, deposit.getBankDepositId()), tag);
		assertEquals(1, offered.size());
		assertEquals(2, offered.get(0).getOmPaymentReceiveds().size());
		List<Long> ids = new ArrayList<Long>();
		for (OmPaymentReceivedClient p : om.loadPendingBanksDraft(0, 0, Arrays.asList("notLinked"), Arrays.<Object> asList(true), tag))
			ids.add(p.getOmGroupDeposit().getGroupDepositId());
		assertTrue(ids.contains(drafts.getGroupDepositId()));
	}

	@Test
	public void breakingAnOperationsOrderLinkFreesItsPaymentAndBlocksTheOrderUnsecuredAndUnpaidAndBreakingItsPaymentLinkLeavesThePaymentOnTheNoneOperation()
			throws Exception {
		// An invoiced order of 500 is paid by a 500 deposit payment, and that payment is then tied
		// to a 500 wire operation.
		OmOrderClient order = order(500);
		OmInvoiceClient invoice = om.generateInvoice(order.getOrderId(), null, tag);
		OmGroupDepositClient deposit = deposit(2L, order, 500);
		OmBankOperationClient b = imported(500, "wire");
		OmPaymentReceivedClient payment = deposit.getOmPaymentReceiveds().get(0);
		payment.setOmBankOperation(b);
		om.saveOmPaymentReceived(payment, null, 0, tag);
		// secured and force released, as Force Release leaves it
		order = om.loadOmOrder(order.getOrderId(), tag);
		order.setSecuredPayment(true);
		order.setForceRelease(true);
		om.saveOmOrder(order, null, false, 0, tag);
		// Breaking the order link removes the payment's maps and blocks the order, with secured
		// and force release cleared and 500 due again, so the invoice is no longer all paid.
		om.breakBankOpLink2OmOrder(null, b.getBankOperationId());
		assertEquals(0, om.loadOmPaymentMapsForPayment(payment.getPaymentReceivedId(), tag).size());
		assertTrue(om.loadOmOrder(order.getOrderId(), tag).isBlocked());
		// Find Payment opens it unlocked again
		assertFalse(om.loadOmOrder(order.getOrderId(), tag).isSecuredPayment() || om.loadOmOrder(order.getOrderId(), tag).isForceRelease());
		assertEquals(500, om.loadOmOrder(order.getOrderId(), tag).getAmountDue(), 0.001);
		assertFalse(om.loadOmInvoice(invoice.getInvoiceId(), tag).isAllPaid());
		// Breaking the payment link leaves the payment on operation 1, and the operation's type
		// goes back to to-be-identified.
		om.breakBankOpPaymentReceivedLink(b.getBankOperationId(), null);
		assertEquals(1L, (long) om.loadOmPaymentReceived(payment.getPaymentReceivedId(), tag).getOmBankOperation().getBankOperationId());
		// the operation can be linked again
		assertEquals((long) ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified"), type(b.getBankOperationId()));
	}

	@Test
	public void anOrderReadFromAListKeepsItsTotalsAndLinesWhenSaved() throws Exception {
		OmOrderClient order = order(300);
		// With the order out of the pool, the pending-order search builds a fresh row, and the
		// save then works on that list copy; its TTC total and its single line have to survive.
		ClientPoolManager.getInstance().remove(order);
		OmOrderClient row = om.loadPendingOrder(0, 0, Arrays.asList("txtOrderId"), Arrays.<Object> asList(order.getOrderId()), tag).get(0);
		row.setAllPaid(true);
		om.saveOmOrder(row, null, false, 1, tag);
		OmOrderClient stored = om.loadOmOrder(order.getOrderId(), tag);
		assertEquals(order.getTotalPriceTtc(), stored.getTotalPriceTtc(), 0.001);
		assertEquals(1, stored.getOmOrderDetails().size());
	}

	/** An order number typed as text in the pending orders' search finds no order. */
	@Test
	public void aPendingOrderSearchByAnOrderNumberThatIsNoNumberFindsNothing() throws Exception {
		// A text value under the numeric order-number key gives an empty list.
		assertTrue(om.loadPendingOrder(0, 0, Arrays.asList("txtOrderId"), Arrays.<Object> asList("abc"), tag).isEmpty());
	}

	@Test
	public void forceClearingSetsTheOrderFullyPaidWithoutPayment() throws Exception {
		OmOrderClient order = order(150);
		// An order of 150 cleared by hand ends all paid with nothing due; the clearing writes an
		// event on the order, deleted here since the cleanup lists skip events.
		om.forceClearOrder(order.getOrderId(), null, "cleared by hand");
		OmOrderClient cleared = om.loadOmOrder(order.getOrderId(), tag);
		assertTrue(cleared.isAllPaid());
		assertEquals(0, cleared.getAmountDue(), 0.001);
		Store.get().execute("DELETE FROM CUST_Event WHERE OmOrderId = ?", order.getOrderId());
	}

	@Test
	public void checkingPaymentsSecuresAnOrderPaidInFullWhoseFlagIsUnset() throws Exception {
		OmOrderClient order = order(200);
		// The order is paid in full by a deposit of its TTC total before its secured flag is set
		// back to NULL.
		deposit(2L, order, order.getTotalPriceTtc());
		// The ids of orders already NULL are noted first and set back to NULL afterwards, so
		// whatever the update does to them is undone.
		List<Object> unset = new ArrayList<Object>();
		for (java.util.Map<String, Object> row : Store.get().rows("SELECT OrderId AS O FROM OM_Order WHERE SecuredPayment IS NULL"))
			unset.add(row.get("O"));
		Store.get().execute("UPDATE OM_Order SET SecuredPayment = NULL WHERE OrderId = ?", order.getOrderId());
		try {
			om.updateSecuredPayment(null);
			assertTrue(om.loadOmOrder(order.getOrderId(), tag).isSecuredPayment());
		} finally {
			for (Object id : unset)
				Store.get().execute("UPDATE OM_Order SET SecuredPayment = NULL WHERE OrderId = ?", id);
		}
	}

	@Test
	public void theFraudCheckTakesTheCardPaymentsOfTheOrderNamedByItsReferenceOrThoseNotSentYet() throws Exception {
		long cb = LuFactory.getInstance().getPaymentModeCB().getPaymentModeId();
		OmOrderClient order = order(90), other = order(80);
		// The status and evaluation of every existing card payment are noted first and written
		// back in finally, undoing whatever the two update calls change on them.
		List<java.util.Map<String, Object>> before = Store.get().rows("SELECT PaymentReceivedId AS P, FiaStatut AS S, FiaEvaluation AS E"
				+ " FROM OM_PaymentReceived WHERE LuPaymentModeId = ?", cb);
		OmPaymentReceivedClient paying = deposit(cb, order, 90).getOmPaymentReceiveds().get(0);
		OmPaymentReceivedClient notSent = deposit(cb, other, 80).getOmPaymentReceiveds().get(0);
		try {
			// The reference built from the order id, first order id and version names the first
			// order's payment only: it becomes Sent and waiting answer, while the other payment
			// stays without evaluation until the general update sends it too.
			om.updateOrderFianetEvaluation(null, OmUtils.getDocRef(order.getOrderId(), order.getFirstOrderId(), order.getVersionNumber()));
			OmPaymentReceivedClient sent = om.loadOmPaymentReceived(paying.getPaymentReceivedId(), tag);
			assertEquals("Sent", sent.getFiaStatut());
			assertEquals(Integer.valueOf(com.belrorex.enumeration.FianetStatus.WAITING_ANSWER.getValue()), sent.getFiaEvaluation());
			assertEquals(null, om.loadOmPaymentReceived(notSent.getPaymentReceivedId(), tag).getFiaEvaluation());
			om.updateFianetEvaluations(null);
			assertEquals("Sent", om.loadOmPaymentReceived(notSent.getPaymentReceivedId(), tag).getFiaStatut());
		} finally {
			for (java.util.Map<String, Object> row : before)
				Store.get().execute("UPDATE OM_PaymentReceived SET FiaStatut = ?, FiaEvaluation = ? WHERE PaymentReceivedId = ?",
						row.get("S"), row.get("E"), row.get("P"));
		}
	}

	@Test
	public void theLedgerImportAddsAPostingAccountPerCustomerAndCancellingKeepsTheExcludedOnes() throws Exception {
		try {
			// The Sage import returns 2 and adds two posting-account rows under the current
			// factoring; excluding account 3 and cancelling leaves only the row numbered
			// 4110000003.
			assertEquals(2, om.importGrandLivreDesTiersFromSage(null, null));
			// the factoring search's New Accounts reads them by the current factoring
			assertEquals(2, Store.get().count(com.belrorex.data.om.OmPostAccountDetailClient.class, "PostAccountId = ?",
					om.loadCurrentOmPostFactoring(tag).getPostFactoringId()));
			om.excludeAccountFromFactor(3L, null);
			om.cancelImportGrandLivreDesTiersFromSage(null);
			assertEquals("[4110000003]", Store.get().rows("SELECT AccountancyNumber AS N FROM OM_PostAccountDetail").stream()
					.map(r -> String.valueOf(r.get("N"))).collect(java.util.stream.Collectors.toList()).toString());
		} finally {
			// Empties the whole posting-account detail table, whatever the import left.
			Store.get().execute("DELETE FROM OM_PostAccountDetail");
		}
	}

	/**
	 * The program reads an order (the comment view follows each selection) before a supplier invoice
	 * whose line, added by Insert Line Detail, is on the none product: that product, met deep in the
	 * order, keeps its tax ("--", 0 %) for the invoice's totals.
	 */
	@Test
	public void aSupplierInvoiceLineOnTheNoneProductHasItsTaxAfterAnOrderIsRead() throws Exception {
		// A supplier invoice with one line on the default product, saved with 1 as third argument.
		OmSupplierInvoiceClient inv = om.createVolatileOmSupplierInvoice();
		inv.getOmSupplierInvoiceDetails().add(om.createVolatileOmSupplierInvoiceDetail(inv));
		inv.getOmSupplierInvoiceDetails().get(0).setCatProductLocal(CatFactory.getInstance().getDefaultProductLocal());
		inv = om.saveOmSupplierInvoic(inv, null, 1, tag);
		supplierInvoices.add(inv.getSupplierInvoiceId());
		// as the program starts, with nothing read yet
		ClientPoolManager.getInstance().dbgGetPools().forEach(java.util.Map::clear);
		// After every pool map is cleared, as at start-up, loading order 3 is the first read that
		// meets the default product, before the invoice is reloaded.
		om.loadOmOrder(3L, tag);
		inv = om.loadOmSupplierInvoice(inv.getSupplierInvoiceId(), tag);
		// The tax is reached through the reloaded line's local product and its product.
		assertNotNull(inv.getOmSupplierInvoiceDetails().get(0).getCatProductLocal().getCatProduct().getCatTax());
	}

	/** Cancel Payment (015) zeroes what the payment paid and saves it with its maps: the invoice of the order it paid is owed again. */
	@Test
	public void cancellingAPaymentLeavesTheInvoiceOfTheOrderItPaidOwed() throws Exception {
		OmOrderClient order = order(100);
		OmInvoiceClient invoice = om.generateInvoice(order.getOrderId(), null, tag);
		// The amount owed is read before any payment; the payment pays exactly that, all-paid is
		// computed, then the payment is cancelled with its map zeroed and saved with 2, and the
		// invoice's due comes back to that amount.
		double owed = invoice.getAmountDue();
		OmPaymentReceivedClient payment = deposit(2L, order, owed).getOmPaymentReceiveds().get(0);
		om.computeInvoicePaimentAllPaid(order.getOrderId(), null);
		payment = om.loadOmPaymentReceived(payment.getPaymentReceivedId(), tag);
		payment.setCanceledDate(new java.util.Date());
		payment.getOmPaymentMaps().get(0).setAmountUsed(0.0);
		om.saveOmPaymentReceived(payment, null, 2, tag);
		assertEquals(owed, om.loadOmInvoice(invoice.getInvoiceId(), tag).getAmountDue(), 0.001);
	}

	/** The invoice PDF (017) shows what the payment of the invoice's order paid: after Cancel Payment, the one left. */
	@Test
	public void aCancelledPaymentIsNotTheInvoicesPayment() throws Exception {
		OmOrderClient order = order(100);
		OmInvoiceClient invoice = om.generateInvoice(order.getOrderId(), null, tag);
		// Payments of 70 and 30 on the same order; cancelling the 70 with its map zeroed leaves
		// the 30 one as the invoice's payment.
		OmGroupDepositClient deposit = deposit(2L, order, 70, 30);
		OmPaymentReceivedClient cancelled = om.loadOmPaymentReceived(deposit.getOmPaymentReceiveds().get(0).getPaymentReceivedId(), tag);
		cancelled.setCanceledDate(new java.util.Date());
		cancelled.getOmPaymentMaps().get(0).setAmountUsed(0.0);
		om.saveOmPaymentReceived(cancelled, null, 2, tag);
		assertEquals(30, om.getInvoicePayment(invoice.getInvoiceId(), tag).getAmountUsed(), 0.001);
	}

	/**
	 * Generate CreditNote on a return (005) of 3 of the 20 cables (at 5) of paid invoice 3: the credit
	 * note credits those lines, negative, and not the invoice's freight, is dated its own, paid by no
	 * payment of the invoice's order, and settled, so Recovery chases it not.
	 */
	@Test
	public void aCreditNoteForAReturnIsDatedItsOwnAndSettled() throws Exception {
		OmOrderReturnClient r = om.createVolatileOmOrderReturnClient(tag);
		// A return of 3 units of the first line of order 3.
		OmOrderReturnDetailClient d = om.createVolatileOmOrderReturnDetailClient(r, om.loadOmOrder(3L, tag).getOmOrderDetails().get(0), tag);
		d.setQuantity(3L);
		r.getOmOrderReturnDetails().add(d);
		OmInvoiceClient invoice = om.loadOmInvoice(3L, tag);
		// The invoice's freight is 15 only while the note is made, and it is set back to 0 once
		// the note is saved.
		invoice.setFreightPrice(15);
		OmInvoiceClient note = om.saveOmInvoice(om.createVolatileInvoiceCreditNode4Return(invoice, r, tag), null, 1, tag);
		invoice.setFreightPrice(0);
		invoices.add(note.getInvoiceId());
		// 3 cables at 5 give a quantity of -3 and a price of -15 with no freight; the due date
		// equals the invoice date, the note is all paid, and no payment is found for it.
		assertEquals(-3L, (long) note.getOmInvoiceDetails().get(0).getQuantityInvoiced());
		assertEquals(-15, note.getCustomerPrice(), 0.001);
		assertEquals(note.getInvoiceDate(), note.getDueDate());
		assertTrue(note.isAllPaid());
		assertNull(om.getInvoicePayment(note.getInvoiceId(), tag));
	}

	/**
	 * Generate CreditNote on invoice 3 (20 cables at 5, VAT 20 %) with a freight of 15: the credit note
	 * is negative as the credit note form holds one, its lines' quantities and its freight, and its
	 * totals from them, so it saves as generated.
	 */
	@Test
	public void aCreditNoteOfTheWholeInvoiceIsItNegated() throws Exception {
		OmInvoiceClient invoice = om.loadOmInvoice(3L, tag);
		// Freight 15 for the note only, then back to 0 on the invoice.
		invoice.setFreightPrice(15);
		OmInvoiceClient note = om.createVolatileCreditNote(invoice, tag);
		invoice.setFreightPrice(0);
		// The whole invoice negated: -20 cables at 5 and a freight of -15 give a customer price of
		// -(100 + 15) = -115, and the amount due is that price plus the VAT.
		assertEquals(-20L, (long) note.getOmInvoiceDetails().get(0).getQuantityInvoiced());
		assertEquals(-15, note.getFreightPrice(), 0.001);
		assertEquals(-115, note.getCustomerPrice(), 0.001);
		assertEquals(note.getCustomerPrice() + note.getVat(), note.getAmountDue(), 0.001);
		// The VAT is at most -20, that is 20 % of the -100 of lines or more in size.
		assertTrue(note.getVat() <= -20);
		assertTrue(note.isAllPaid());
	}
}
