package com.belrorex.plugin.order.followup.actions;

import static org.junit.Assert.assertTrue;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.interfaces.IClient;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: quotation 900's approval task, admin's (06-seed-followup.sql). */
public class ValidateEventTest {

	@BeforeClass
	public static void signIn() {
		System.setProperty("belrorex.user", "admin");
	}

	/** The Event Details view, cleared, then showing an event, hands it to its Validate button, which it enables. */
	@Test
	public void theEventOnDisplayEnablesValidate() {
		CustEventClient task = Store.get().list(CustEventClient.class, "OmOrderId = ? AND LuEventTypeId = 11", 900L).get(0);
		ValidateEvent validate = new ValidateEvent();
		validate.setInput(null);
		validate.setSelection(Arrays.<IClient> asList(task));
		assertTrue(validate.isEnabled());
	}
}
