/*
 * Pins the behaviour of the Convertion helpers: number parsing and rounding, price and percent
 * formats, strict dates, due dates, prorated prices, substrings, packed field maps, bank-account
 * keys and name conversions. Expected values are worked by hand, so a failing case shows which
 * rule changed.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;

public class ConvertionTest {

	/**
	 * Takes a month from 1 and turns it into Calendar's 0-based month, at local midnight.
	 */
	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	@Test
	public void toDoubleAcceptsACommaAndBlankIsZero() {
		// Spaces are trimmed and a comma is read as the decimal separator; blank text gives 0.
		assertEquals(12.5, Convertion.toDouble(" 12,5 "), 0);
		assertEquals(0, Convertion.toDouble(""), 0);
	}

	@Test(expected = NumberFormatException.class)
	public void toLongRefusesText() {
		Convertion.toLong("12a");
	}

	@Test
	public void toFormatedDoubleReadsTheTextAndGivesZeroWhenUnreadable() {
		assertEquals(Double.valueOf(150.75), Convertion.toFormatedDouble("150,75", "##0.00"));
		// Unreadable text gives 0 and does not throw.
		assertEquals(Double.valueOf(0), Convertion.toFormatedDouble("abc", "##0.00"));
	}

	@Test
	public void roundDoubleRoundsHalfUpToTheCent() {
		assertEquals(2.35, Convertion.roundDouble(2.345), 0);
		// 1.005 is stored just below 1.005, and 1.005 * 100 gives 100.49999999999999. The expected
		// 1.01 requires rounding half up on the decimal value.
		assertEquals(1.01, Convertion.roundDouble(1.005), 0);
	}

	@Test
	public void formatPriceWritesTwoDecimalsWithADot() {
		assertEquals("1234.50", Convertion.formatPrice(1234.5));
	}

	@Test
	public void formatDoubleNegNeverShowsANegativeZero() {
		// -0.001 rounds to zero and must print as "0.00", without a minus sign.
		assertEquals("0.00", Convertion.formatDoubleNeg(-0.001));
		assertEquals("-3.20", Convertion.formatDoubleNeg(-3.2));
	}

	@Test
	public void percentFormaterShowsARatioAsAPercentage() {
		assertEquals("20.00 %", Convertion.percentFormater.format(0.2));
	}

	@Test
	public void decimalLongFormatterWritesWholeDigitsOnly() {
		// The floating-point quotient may not be exactly 1000; the output must still be the
		// rounded whole number, with no decimals or grouping.
		assertEquals("1000", Convertion.decimalLongFormatter.format(1196.0 / 1.196));
	}

	@Test
	public void toDateIsStrictAndGivesNullOnMismatch() {
		// 2024 is a leap year, so 29 February parses. 31 February must give null and not roll over
		// into March.
		assertEquals(date(2024, 2, 29), Convertion.toDate("290224", "ddMMyy"));
		assertNull(Convertion.toDate("31/02/2024", "dd/MM/yyyy"));
	}

	@Test
	public void echeanceNetAddsTheTermDays() {
		// Term day 0 means no fixed day: 10 January + 30 days = 9 February.
		assertEquals(date(2024, 2, 9), Convertion.computeEcheance(date(2024, 1, 10), 30, 0));
	}

	@Test
	public void echeanceOnADayTakesTheNextSuchDay() {
		// 5 January + 30 = 4 February, and the next 10th is 10 February. 15 January + 30 = 14
		// February is past the 10th, so the result is 10 March.
		assertEquals(date(2024, 2, 10), Convertion.computeEcheance(date(2024, 1, 5), 30, 10));
		assertEquals(date(2024, 3, 10), Convertion.computeEcheance(date(2024, 1, 15), 30, 10));
	}

	@Test
	public void echeanceDay31MeansEndOfMonth() {
		// 31 January + 1 = 1 February; day 31 is taken as the month's last day, 29 February 2024.
		assertEquals(date(2024, 2, 29), Convertion.computeEcheance(date(2024, 1, 31), 1, 31));
	}

	@Test
	public void prorataCoversTheRestOfThePeriod() {
		// Price 31 over 31 days of January is 1 per day. Starting on the 16th leaves the 16th to
		// the 31st inclusive, 16 days.
		assertEquals(16.0, Convertion.computePriceProrata(date(2024, 1, 1), date(2024, 1, 16), null, 31, 1, false, true), 0);
	}

	@Test
	public void prorataStopsAtTheStopDateUnlessAutoRenewed() {
		// Stopping on 10 January covers the 1st to the 10th, 10 days. With auto-renewal the stop
		// is ignored and the full 31 applies.
		assertEquals(10.0, Convertion.computePriceProrata(date(2024, 1, 1), date(2024, 1, 1), date(2024, 1, 10), 31, 1, false, false), 0);
		assertEquals(31.0, Convertion.computePriceProrata(date(2024, 1, 1), date(2024, 1, 1), date(2024, 1, 10), 31, 1, false, true), 0);
	}

	@Test
	public void prorataStartsAtTheBookingDateWhenLater() {
		// The later booking date sets the start in March, which has 31 days: the 21st to the 31st
		// is 11 days.
		assertEquals(11.0, Convertion.computePriceProrata(date(2024, 3, 21), date(2024, 1, 1), null, 31, 1, false, true), 0);
	}

	@Test
	public void prorataLeavesResourceConsumptionUntouched() {
		assertEquals(31.0, Convertion.computePriceProrata(date(2024, 1, 1), date(2024, 1, 16), null, 31, 1, true, true), 0);
	}

	@Test
	public void dateDiffCountsCalendarDays() {
		// 4 March 01:00 minus 1 March 00:00 gives 3; the extra hour does not count.
		assertEquals(3, Convertion.dateDiff(new Date(date(2024, 3, 4).getTime() + 3600000), date(2024, 3, 1)));
	}

	@Test
	public void datePeriodEndsTheDayBeforeTheSameDayMonthsLater() {
		assertEquals("du 01/02/2024 au 29/02/2024", Convertion.datePeriod(date(2024, 2, 1), 1));
	}

	@Test
	public void substrIsOneBasedAndClamped() {
		assertEquals("Bel", Convertion.substr("Belrorex", 1, 3));
		assertEquals("rex", Convertion.substr("Belrorex", 6, 30));
	}

	@Test
	public void string2MapUnpacksFieldValuePairs() {
		// The url value keeps its own colon, so each pair is split only at its first colon.
		Map<String, String> map = Convertion.getString2Map("marginLimit:12\u00a3marginValidated:15.5\u00a3url:http://x");
		assertEquals("15.5", map.get("marginValidated"));
		assertEquals("http://x", map.get("url"));
	}

	@Test
	public void splitOccurrenceTakesTheTrimmedPiece() {
		assertEquals("01 23 45", Convertion.getSplitOccurrence("Tel : 01 23 45", ":", 1));
		// A piece past the end gives an empty string, not an exception.
		assertEquals("", Convertion.getSplitOccurrence("Tel", ":", 1));
	}

	@Test
	public void ribKeyIsChecked() {
		assertTrue(Convertion.isValidRib("30002", "00550", "0000157845Z", "02"));
		assertFalse(Convertion.isValidRib("30002", "00550", "0000157845Z", "03"));
	}

	@Test
	public void ibanIsCheckedModulo97() {
		assertTrue(Convertion.isValidIban("FR14 2004 1010 0505 0001 3M02 606"));
		assertFalse(Convertion.isValidIban("FR15 2004 1010 0505 0001 3M02 606"));
	}

	@Test
	public void daoNamesDropTheClientSuffix() {
		assertEquals("CatProductLocal", Convertion.daoShortName("com.belrorex.data.cat.CatProductLocalClient"));
		assertEquals("com.belrorex.data.cat.CatProductLocal", Convertion.daoClientToDao("com.belrorex.data.cat.CatProductLocalClient"));
	}

	@Test
	public void sEncryptIsAOneWayHash() {
		// Pins the exact hex digest for a fixed input, so any change to the hashing fails here.
		assertEquals("5e8d4429dcf0d91fefd5339ec971b1781d339b12122d5eebe1fdfa6b2e1a61e7", Convertion.sEncrypt("password"));
	}
}
