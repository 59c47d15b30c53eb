/*
 * Drives the event dialog on seeded data, with admin signed in and a temporary folder as the
 * outbox. The save helper builds an event of a given type on account 2, owned by the system user,
 * and saves it through the dialog. It reloads the event and deletes its row before returning. The
 * first test checks that an appointment gets an office id while a plain comment gets an empty one.
 * The second opens an existing event owned by a user with no team and reads its name and
 * description back from the form.
 */
package com.belrorex.plugin.crm.event.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.crm.event.gui.EventDialogGui;

import java.util.Date;

import stubs.backend.Store;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs against the seeded MariaDB: event type 7 is the appointment (a calendar type), 3 the comment. */
public class EventDialogTest {

	/**
	 * The class rule creates the outbox folder before the class runs and removes it afterward, so
	 * nothing the saves write there outlives the tests.
	 */
	@ClassRule
	public static TemporaryFolder outbox = new TemporaryFolder();

	/**
	 * One shell serves every test; it is created in open and disposed in close.
	 */
	private static Shell shell;

	@BeforeClass
	public static void open() {
		System.setProperty("belrorex.user", "admin");
		System.setProperty("belrorex.outbox", outbox.getRoot().getPath());
		shell = new Shell(Display.getDefault());
	}

	@AfterClass
	public static void close() {
		shell.dispose();
	}

	private static CustEventClient save(long eventTypeId) throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		CustEventClient event = CustFactory.getInstance().createVolatileCustEventClient();
		event.setName("event dialog test " + eventTypeId);
		event.setDescription("planned by the test");
		event.setPriority(1L);
		// Fixed dates give the event the same times on every run; the done date is 900000 ms, or
		// fifteen minutes, after the event date.
		event.setEventDate(new Date(1800000000000L));
		event.setDoneDate(new Date(1800000900000L));
		event.setLuEventType(LuFactory.getInstance().loadLuEventType(eventTypeId, tag));
		event.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
		event.setCustAccount(CustFactory.getInstance().loadCustAccount(2L, tag));
		EventDialog dialog = new EventDialog(shell);
		// The dialog's GUI is built before save is called.
		dialog.newGui();
		CustEventClient saved = (CustEventClient) dialog.save(event);
		try {
			// The finally block deletes the row after the reload has produced its result, so the
			// caller gets a copy whose row no longer exists.
			return CustFactory.getInstance().loadCustEvent(saved.getEventId(), tag);
		} finally {
			Store.get().execute("DELETE FROM CUST_Event WHERE EventId = ?", saved.getEventId());
		}
	}

	@Test
	public void aNewAppointmentGoesToTheCalendarAndAPlainCommentDoesNot() throws Exception {
		CustEventClient appointment = save(7L);
		assertFalse(appointment.isVolatile());
		assertNotNull(appointment.getOfficeId());
		// The comment's office id is the empty string, not null.
		assertEquals("", save(3L).getOfficeId());
	}

	/** A user saved with no team (IT > Add User, no team picked) owns the event opened. */
	@Test
	public void anEventOwnedByAUserWithNoTeamOpensWithItsFieldsFilled() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		EmpUserClient owner = EmpFactory.getInstance().createVolatileEmpUser();
		owner.setLogin("noteam");
		owner.setFirstName("No");
		owner.setLastName("Team");
		owner = EmpFactory.getInstance().saveEmpUser(owner, 2L, 0, tag);
		CustEventClient event = CustFactory.getInstance().createVolatileCustEventClient();
		event.setName("event of a user with no team");
		event.setDescription("planned by the test");
		event.setPriority(2L);
		event.setEventDate(new Date(1800000000000L));
		event.setLuEventType(LuFactory.getInstance().loadLuEventType(3L, tag));
		event.setEmpUserOwner(owner);
		event.setCustAccount(CustFactory.getInstance().loadCustAccount(2L, tag));
		// This event is saved directly through the factory, not through the dialog, so only its
		// display in the form is under test.
		event = CustFactory.getInstance().saveCustEvent(event, 2L, 0, tag);
		try {
			EventDialogGui gui = (EventDialogGui) new EventDialog(shell).newGui();
			gui.createContents(shell);
			gui.setInput(CustFactory.getInstance().loadCustEvent(event.getEventId(), tag));
			CustEventClient shown = (CustEventClient) gui.getInput();
			assertEquals("event of a user with no team", shown.getName());
			assertEquals("planned by the test", shown.getDescription());
		} finally {
			Store.get().execute("DELETE FROM CUST_Event WHERE EventId = ?", event.getEventId());
			// The event row is deleted before the user who owns it.
			Store.get().execute("DELETE FROM EMP_User WHERE UserId = ?", owner.getUserId());
		}
	}
}
