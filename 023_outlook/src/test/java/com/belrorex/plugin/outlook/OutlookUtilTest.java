/*
 * Exercises OutlookUtil against the local Outlook calendar in two ways: it creates and then
 * updates an event's appointment, and it checks the end time given when an event's done date comes
 * before its start.
 */
package com.belrorex.plugin.outlook;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustEventClient;
import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;
import com.moyosoft.connector.ms.outlook.folder.FolderType;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemsIterator;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class OutlookUtilTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000L;

	@BeforeClass
	public static void outbox() throws Exception {
		// Points the belrorex.outbox property at a fresh temporary directory, once, before any
		// test of the class runs.
		File dir = Files.createTempDirectory("outbox").toFile();
		System.setProperty("belrorex.outbox", dir.getPath());
	}

	/**
	 * Builds an event with a fixed name and description, so only the id and the two dates vary
	 * between tests.
	 */
	private static CustEventClient event(long id, Date start, Date done) {
		CustEventClient event = new CustEventClient();
		event.setEventId(id);
		event.setName("Call back");
		event.setDescription("About the order");
		event.setEventDate(start);
		event.setDoneDate(done);
		return event;
	}

	private static OutlookFolder calendar() throws Exception {
		return new Outlook().getDefaultFolder(FolderType.CALENDAR);
	}

	@Test
	public void anUpdateRewritesTheAppointmentOfTheEventFoundByLocation() throws Exception {
		Date start = new Date(1800000000000L);
		CustEventClient event = event(4242L, start, null);
		OutlookUtil.setOutlookAppointment(event);
		event.setName("Call back again");
		OutlookUtil.updateOutlookAppointment(event);

		// The appointment is looked up by the event id held in its Location. The last assertion
		// checks that the update left a single appointment rather than adding a second one.
		ItemsIterator found = calendar().getItems().findItems("[Location] = '4242'", true);
		OutlookAppointment appointment = (OutlookAppointment) found.nextItem();
		assertEquals("Call back again", appointment.getSubject());
		assertEquals(false, found.hasNext());
	}

	@Test
	public void aDoneDateBeforeTheStartEndsTheAppointmentAtTheStart() throws Exception {
		Date start = new Date(1800000000000L);
		OutlookAppointment appointment = new OutlookAppointment(calendar());
		// The done date is start minus 3,600,000 ms, one hour earlier, so the appointment's end is
		// expected to be the start itself.
		OutlookUtil.buidAppointment(event(1L, start, new Date(start.getTime() - HOUR)), appointment);
		assertEquals(start, appointment.getEnd());
	}
}
