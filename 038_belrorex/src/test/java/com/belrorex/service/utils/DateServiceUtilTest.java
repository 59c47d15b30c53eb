/*
 * Checks that daysBetween counts calendar days, not elapsed time, and that date2Xml keeps the date
 * and maps null to null.
 */
package com.belrorex.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateServiceUtilTest {

	@Test
	public void daysBetweenCountsCalendarDaysWhateverTheHour() {
		// From 23:00 on 1 January to 01:00 on 5 February is 34 days and 2 hours elapsed. Counted
		// by calendar date it is 31 + 4 = 35, which is the expected result.
		Calendar start = new GregorianCalendar(2008, Calendar.JANUARY, 1, 23, 0);
		Calendar end = new GregorianCalendar(2008, Calendar.FEBRUARY, 5, 1, 0);
		assertEquals(35, DateServiceUtil.daysBetween(start, end));
	}

	@Test
	public void date2XmlKeepsTheDay() {
		Calendar day = new GregorianCalendar(2010, Calendar.MARCH, 14);
		javax.xml.datatype.XMLGregorianCalendar xml = DateServiceUtil.date2Xml(day.getTime());
		assertEquals(2010, xml.getYear());
		// Calendar.MARCH is 2, but the XML calendar numbers months from 1, so 3 shows the month
		// was converted.
		assertEquals(3, xml.getMonth());
		assertEquals(14, xml.getDay());
		assertNull(DateServiceUtil.date2Xml(null));
	}
}
