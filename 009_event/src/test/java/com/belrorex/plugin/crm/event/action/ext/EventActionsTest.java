/*
 * Tests two event actions on seeded data with admin signed in. The Done action is enabled only for
 * the owner's open task. A sourcing comment on an order holding hardware takes the "Order issue"
 * event type.
 */
package com.belrorex.plugin.crm.event.action.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/**
 * Runs against the seeded MariaDB: event 7 is an open task of admin (user 1), event 1 an open call
 * of user 2; order 4 holds HARDWARE.
 */
public class EventActionsTest {

	@BeforeClass
	public static void signIn() {
		// The property is set once before any test, so every action sees admin as the current
		// user.
		System.setProperty("belrorex.user", "admin");
	}

	@Test
	public void onlyTheOwnerFlagsAnOpenTodoDone() throws Exception {
		CustEventClient task = Store.get().load(CustEventClient.class, 7L);
		assertTrue(new DoneEvent().canEnableAction(task));
		assertFalse(new DoneEvent().canEnableAction(Store.get().load(CustEventClient.class, 1L)));
		// Marking the task done in memory, without saving, is enough to turn the action off.
		task.setDone(true);
		assertFalse(new DoneEvent().canEnableAction(task));
	}

	@Test
	public void aSourcingCommentOnAHardwareOrderIsAnOrderIssue() throws Exception {
		NewCommentSourcingAction action = new NewCommentSourcingAction();
		action.setSelection(Arrays.<IClient> asList(Store.get().load(OmOrderClient.class, 4L)));
		assertEquals("Order issue", action.getLuEventType().getName());
	}
}
