package com.belrorex.service.utils;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Date conversions for the web-service calls and the date labels.
 */
public final class DateServiceUtil {

	private DateServiceUtil() {
	}

	/**
	 * The date as the web services take it; null for null.
	 */
	public static XMLGregorianCalendar date2Xml(Date date) {
		if (date == null) {
			return null;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The number of calendar days from start to end, negative when end comes first; the times of
	 * day do not count (01/01/2008 to 05/02/2008 gives 35).
	 */
	public static long daysBetween(Calendar start, Calendar end) {
		return ChronoUnit.DAYS.between(
			start.toInstant().atZone(zoneOf(start)).toLocalDate(),
			end.toInstant().atZone(zoneOf(end)).toLocalDate());
	}

	/**
	 * The date written with a SimpleDateFormat pattern; "" for null.
	 */
	public static String date2String(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	private static ZoneId zoneOf(Calendar calendar) {
		return calendar.getTimeZone().toZoneId();
	}
}
