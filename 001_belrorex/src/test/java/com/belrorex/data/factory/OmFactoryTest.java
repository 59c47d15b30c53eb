package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

/** Needs the database of bin/db.sh, with the shipped schema and seed. */
public class OmFactoryTest {

	private final OmFactory om = OmFactory.getInstance();

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	/** A saved order with a line per price and quantity pair. */
	private OmOrderClient order(double... priceQty) throws Exception {
		OmOrderClient order = om.createVolatileOmOrder(null, null, null, tag);
		for (int i = 0; i < priceQty.length; i += 2) {
			OmOrderDetailClient line = om.createVolatileOmOrderDetail(order, null, tag);
			line.setCustomerPrice(priceQty[i]);
			line.setQuantity((long) priceQty[i + 1]);
		}
		return om.saveOmOrder(order, null, false, 1, tag);
	}

	@Test
	public void changedOrderSumsItsLines() throws Exception {
		OmOrderClient order = om.computeChangedOrder(order(10, 2, 5, 4).getOrderId(), null, false);
		assertEquals(40, order.getProductPrice(), 0.001);
		assertEquals(40, order.getAmountDue(), 0.001);
	}

	@Test
	public void invoiceBillsEveryLineAndOrderGoesToInvoicing() throws Exception {
		OmOrderClient order = om.computeChangedOrder(order(10, 2, 5, 4).getOrderId(), null, false);
		OmInvoiceClient invoice = om.generateInvoice(order.getOrderId(), null, tag);
		assertEquals(2, invoice.getOmInvoiceDetails().size());
		assertEquals(40, invoice.getAmountDue(), 0.001);
		assertEquals(LuFactory.ORDER_INVOICING, (long) om.loadOmOrder(order.getOrderId(), tag).getCurrentStatut().getOrderStatutId());
	}

	@Test
	public void paymentInDepositPaysTheInvoice() throws Exception {
		OmOrderClient order = om.computeChangedOrder(order(30, 1).getOrderId(), null, false);
		OmInvoiceClient invoice = om.generateInvoice(order.getOrderId(), null, tag);
		OmGroupDepositClient deposit = om.saveOmGroupDeposit(om.createVolatileOmGroupDeposit(), null, 0, tag);
		om.generatePayment4Invoice(Arrays.asList(invoice.getInvoiceId()), deposit.getGroupDepositId(), null, tag);
		assertTrue(om.loadOmInvoice(invoice.getInvoiceId(), tag).isAllPaid());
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
			pattern.setBlockingRule(true);
			om.saveOmValidationPattern(pattern, null, 0, tag);
			OmOrderClient order = order(10, 1);
			om.runWorkflow(LuFactory.ORDER_DEFAULT, order.getOrderId(), null);
			assertEquals(rule.getValidationRuleId(), om.loadOrderPendingVR(order.getOrderId(), tag).getValidationRuleId());
			om.forceRelease(order.getOrderId(), null, "released");
			assertEquals(LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId(),
					om.loadOmOrder(order.getOrderId(), tag).getCurrentStatut().getOrderStatutId());
		} finally {
			om.deleteOmValidationRule(rule.getValidationRuleId());
		}
	}

	@Test
	public void orderWithoutRulesWaitsForNothing() throws Exception {
		OmOrderClient order = order(10, 1);
		om.runWorkflow(LuFactory.ORDER_DEFAULT, order.getOrderId(), null);
		assertNull(om.loadOrderPendingVR(order.getOrderId(), tag));
	}

	@Test
	public void screenAmountBoundsFilterPayments() throws Exception {
		OmPaymentReceivedClient payment = om.createVolatileOmPaymentReceived();
		payment.setMontantPayment(777.5d);
		payment.setTransactionNumber("T-" + System.nanoTime());
		payment = om.saveOmPaymentReceived(payment, null, 0, tag);
		try {
			List<String> keys = Arrays.asList("txtTransacId", "txtPriceSup", "txtPriceInf");
			assertEquals(1, om.countOmPaymentReceived(keys, Arrays.<Object> asList(payment.getTransactionNumber(), "700", "800")));
			assertEquals(0, om.countOmPaymentReceived(keys, Arrays.<Object> asList(payment.getTransactionNumber(), "780", "800")));
		} finally {
			om.deleteOmPaymentReceive(payment.getPaymentReceivedId());
		}
	}

	@Test
	public void dueDateIsTheDelayDayOfTheMonthAfterTheTerm() {
		LuPaymentTermClient term = new LuPaymentTermClient();
		term.setDays(30);
		LuPaymentTermDelayClient delay = new LuPaymentTermDelayClient();
		delay.setOnDay(10);
		Calendar due = Calendar.getInstance();
		due.setTime(OmFactory.dueDate(new GregorianCalendar(2024, Calendar.JANUARY, 15).getTime(), term, delay));
		assertEquals(Calendar.MARCH, due.get(Calendar.MONTH));
		assertEquals(10, due.get(Calendar.DAY_OF_MONTH));
	}
}
