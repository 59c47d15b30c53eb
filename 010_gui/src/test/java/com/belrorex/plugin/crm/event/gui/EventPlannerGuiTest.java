/*
 * Saves an appointment with a fixed date, then calls the planner's updateEvent browser function
 * with the event id and a date in dd/MM/yyyy form. It checks that the stored date is unchanged.
 * The shell is disposed and the event deleted in a finally block.
 */
package com.belrorex.plugin.crm.event.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.Date;

import stubs.backend.Store;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs against the seeded MariaDB: event type 7 is the appointment the planner shows. Needs a display. */
public class EventPlannerGuiTest {

	/**
	 * Gives the belrorex.outbox property a folder that exists for the class run and is removed
	 * afterward.
	 */
	@ClassRule
	public static TemporaryFolder outbox = new TemporaryFolder();

	/** The planner page's Move with a date typed as dd/MM/yyyy: the appointment keeps its date. */
	@Test
	public void aMoveToADateThatDoesNotParseLeavesTheEventDate() throws Exception {
		System.setProperty("belrorex.user", "admin");
		System.setProperty("belrorex.outbox", outbox.getRoot().getPath());
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		CustEventClient event = CustFactory.getInstance().createVolatileCustEventClient();
		event.setName("planner test");
		event.setEventDate(new Date(1800000000000L));
		event.setLuEventType(LuFactory.getInstance().loadLuEventType(7L, tag));
		event.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
		event.setCustAccount(CustFactory.getInstance().loadCustAccount(2L, tag));
		event = CustFactory.getInstance().saveCustEvent(event, 2L, 0, tag);
		Shell shell = new Shell(Display.getDefault());
		try {
			EventPlannerGui gui = new EventPlannerGui();
			// The arguments go in as a browser function receives them: the id as a Double and the
			// new date as a string. The function is called directly, with no page loaded in the
			// Browser.
			gui.new CustomFunction(new Browser(shell, SWT.NONE), "updateEvent").function(new Object[] { Double.valueOf(event.getEventId()), "20/12/2026 15:00" });
			// The event is reloaded from the store, so the check is on the saved date and not on
			// the event held in memory.
			assertEquals(new Date(1800000000000L), CustFactory.getInstance().loadCustEvent(event.getEventId(), tag).getEventDate());
		} finally {
			shell.dispose();
			Store.get().execute("DELETE FROM CUST_Event WHERE EventId = ?", event.getEventId());
		}
	}
}
