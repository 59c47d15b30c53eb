/*
 * Checks that SchedulerSGS.buidAppointment gives an appointment a duration in minutes, from the
 * event date to the done date. Here 5,400,000 ms apart gives 5,400,000 / 60,000 = 90 minutes.
 */
package com.belrorex.plugin.scheduler.model;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustEventClient;
import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;

import java.util.Date;

import org.junit.Test;

public class SchedulerSGSTest {

	@Test
	public void theAppointmentLastsFromTheEventDateToTheDoneDateInMinutes() {
		Date start = new Date(1800000000000L);
		CustEventClient event = new CustEventClient();
		event.setName("Visit");
		event.setEventDate(start);
		event.setDoneDate(new Date(start.getTime() + 5400000L));
		OutlookAppointment appointment = new OutlookAppointment(null);
		SchedulerSGS.buidAppointment(event, appointment);
		assertEquals(90, appointment.getDuration());
	}
}
