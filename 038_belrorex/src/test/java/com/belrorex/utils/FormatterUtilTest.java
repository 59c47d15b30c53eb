/*
 * Checks phone-number cleanup and grouping, a decimal pattern format, and the formatter that shows
 * millisecond text as a date.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class FormatterUtilTest {

	@Test
	public void stripPhoneKeepsDigitsOnly() {
		assertEquals("0123456789", FormatterUtil.stripPhone("01.23-45 67 89"));
	}

	@Test
	public void formatPhoneGroupsDigitsInPairs() {
		assertEquals("01 23 45 67 89", FormatterUtil.stripAndFormatPhone("01.23.45.67.89"));
		// Digits are grouped in pairs from the left, so an odd count leaves the last digit alone:
		// "12 34 5".
		assertEquals("12 34 5", FormatterUtil.formatPhone("12345"));
	}

	@Test
	public void customFormatUsesTheDecimalPattern() {
		// The % in the pattern multiplies by 100, so 0.125 prints as "12.50 %".
		assertEquals("12.50 %", FormatterUtil.customFormat("##0.00 %", 0.125));
	}

	@Test
	public void milliFormaterShowsMillisecondTextAsADate() {
		long millis = new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTimeInMillis();
		// The calendar and the formatter both use the default time zone, so the expected text
		// holds wherever the test runs.
		assertEquals("02/01/2024 03:04:05", FormatterUtil.getMilliFormater().format(String.valueOf(millis)));
	}
}
