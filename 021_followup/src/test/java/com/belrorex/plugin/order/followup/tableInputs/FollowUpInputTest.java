/*
 * Runs the three follow-up table inputs against seeded data, using anonymous view subclasses whose
 * getParams returns fixed filters, so no widgets are built. Bookings must include orders 2 and 3
 * but not 1, with totals that match the page. Quotes filtered by reference "4-" must be exactly
 * order 4, and admin's pending events must include order 900's task. A last test creates a
 * blocking validation pattern, runs the workflow on a new order, finds the resulting event and
 * deletes what it made.
 */
package com.belrorex.plugin.order.followup.tableInputs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.plugin.order.followup.gui.BookingEventsViewGui;
import com.belrorex.plugin.order.followup.gui.PendingEventsViewGui;
import com.belrorex.plugin.order.followup.gui.QuotesEventsViewGui;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the order seed (03-seed-om.sql). */
public class FollowUpInputTest {

	static {
		// the signed-in user, whose validation tasks the pending events list shows
		System.setProperty("belrorex.user", "admin");
	}

	/** The filters of a screen showing what was created before 2025 (the seed): every combo at 1 (any). */
	private static HashMapToLists params(String orderNum) {
		// GregorianCalendar months start at 0, so this is 1 January 2025. The text filters for
		// prices and customer name are empty strings.
		HashMapToLists map = new HashMapToLists();
		map.put("cmbTodate", new java.util.GregorianCalendar(2025, 0, 1).getTime());
		for (String combo : new String[] { "cmbSr", "cmbAccOwner", "cmbPMode", "cmbPTerm", "cmbPDelay", "cmbOStatut" })
			map.put(combo, 1L);
		map.put("txtPriceSup", "");
		map.put("txtPriceInf", "");
		map.put("txtOrderNum", orderNum);
		map.put("txtCustomerName", "");
		return map;
	}

	private static List<Long> ids(List<OmOrderClient> orders) {
		List<Long> ids = new ArrayList<Long>();
		for (OmOrderClient order : orders)
			ids.add(order.getOrderId());
		// Sorted so the ids compare as lists whatever order the query returns them in.
		java.util.Collections.sort(ids);
		return ids;
	}

	@Test
	public void bookingsAreTheTakenOrdersWithTheirTotals() {
		OrderInput input = new OrderInput(new BookingEventsViewGui() {
			@Override
			public HashMapToLists getParams() {
				return params("");
			}
		}, ClientPoolTagger.getInstance().getGenericTag());
		// No direction or column is given, so OrderInput passes the filters without sort keys.
		List<OmOrderClient> orders = input.update(0, 20, null, null);
		assertTrue(ids(orders).containsAll(java.util.Arrays.asList(2L, 3L)));
		assertFalse(ids(orders).contains(1L));
		// The page of 20 must hold every booked order for its size to equal the count.
		assertEquals(orders.size(), input.getTotalRecord());
		double ttc = 0, margin = 0;
		for (OmOrderClient order : orders) {
			ttc += order.getTotalPriceTtc();
			margin += order.getCustomerPrice() - order.getCost();
		}
		assertEquals(ttc, OrderInput.getTotalTTC(), 0.001);
		assertEquals(margin, OrderInput.getTotalMargin(), 0.001);
	}

	@Test
	public void quotesAreTheOrdersBeforeBookingFoundByReference() {
		QuoteInput input = new QuoteInput(new QuotesEventsViewGui() {
			@Override
			public HashMapToLists getParams() {
				return params("4-");
			}
		}, ClientPoolTagger.getInstance().getGenericTag());
		// Compared with the sorted id list, so any order other than 4 matching the reference fails
		// the test.
		assertEquals(java.util.Arrays.asList(4L), ids(input.update(0, 20, null, null)));
	}

	@Test
	public void pendingEventsAreTheUsersOpenValidationTasks() throws Exception {
		EventInput input = new EventInput(new PendingEventsViewGui() {
			@Override
			public HashMapToLists getParams() {
				HashMapToLists map = params("");
				// The pending events screen has an extra owner combo, set to 1 like the other
				// combos.
				map.put("cmbOwner", 1L);
				return map;
			}
		}, ClientPoolTagger.getInstance().getGenericTag());
		List<Long> orders = new ArrayList<Long>();
		for (CustEventClient event : input.update(0, 20, null, null))
			orders.add(event.getOmOrder().getOrderId());
		assertTrue(orders.contains(900L));
		// As with bookings, the count equals the page size only while the page of 20 holds every
		// event.
		assertEquals(orders.size(), input.getTotalRecord());
	}

	/** The seed's manager approval (rule 2), run on an order of admin's, asks admin's follow-up for a task. */
	@Test
	public void theWorkflowsApprovalTaskIsAPendingEvent() throws Exception {
		com.belrorex.data.pool.ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		com.belrorex.data.factory.OmFactory om = com.belrorex.data.factory.OmFactory.getInstance();
		com.belrorex.data.om.OmValidationPatternClient pattern = om.createVolatileOmValidationPatternClient(
				om.loadOmValidationRule(2L, tag), com.belrorex.data.factory.LuFactory.getInstance().getWebQuoteStatut());
		// Set before the save, so the stored pattern is blocking.
		pattern.setBlockingRule(true);
		pattern = om.saveOmValidationPattern(pattern, null, 0, tag);
		OmOrderClient order = om.createVolatileOmOrder(null, null, null, tag);
		order.setSalesMan(com.belrorex.data.factory.EmpFactory.getInstance().loadEmpUser(2L, tag));
		order = om.saveOmOrder(order, null, false, 1, tag);
		try {
			// The workflow runs for the pattern's order status on the new order.
			om.runWorkflow(pattern.getLuOrderStatut().getOrderStatutId(), order.getOrderId(), null);
			List<Long> orders = new ArrayList<Long>();
			// Events are loaded for user 2, the employee set as the order's salesman.
			for (CustEventClient event : com.belrorex.data.factory.CustFactory.getInstance().loadFollowUpEvents(0, 0, null, null, 2L, tag))
				orders.add(event.getOmOrder().getOrderId());
			assertTrue(orders.contains(order.getOrderId()));
		} finally {
			// The pattern goes first, then the rows of the three tables that refer to the order by
			// OmOrderId, and the order row last.
			om.deleteOmValidationPattern(pattern.getValidationPatternId());
			for (String table : new String[] { "CUST_Event", "OM_OrderValidation", "OM_OrderDetail" })
				stubs.backend.Store.get().execute("DELETE FROM " + table + " WHERE OmOrderId = ?", order.getOrderId());
			stubs.backend.Store.get().execute("DELETE FROM OM_Order WHERE OrderId = ?", order.getOrderId());
		}
	}
}
