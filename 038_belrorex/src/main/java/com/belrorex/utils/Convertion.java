package com.belrorex.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import com.belrorex.enumeration.Separator;

/**
 * Conversions between the texts shown or typed and the values of the beans: numbers, amounts,
 * dates, and the business date rules (due dates, prorated subscription prices).
 * Amounts are written with a dot and two decimals ("1234.50"); typed amounts may use a dot or a
 * comma.
 */
public class Convertion {

	private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

	public static final SimpleDateFormat dateFormatter_dd_MM_yyyy = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat dateFormatter_dd_MM_yyyy_HH_mm = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static final SimpleDateFormat dateFormatter_dd_MM_yyyy_HH_mm_ss = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static final SimpleDateFormat dateFormatter_dd_MM_yyyy_hh_mm_ss = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
	public static final SimpleDateFormat dateFormatter_dd_MM_yy = new SimpleDateFormat("dd/MM/yy");
	public static final SimpleDateFormat dateFormatter_dd_MMM = new SimpleDateFormat("dd MMM");
	/** Week of the year and its week-based year: "07/2024". */
	public static final SimpleDateFormat dateFormatter_WeekYear = new SimpleDateFormat("ww/YYYY");
	/** The date form the database compares with: "2024-02-29". */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/** Amounts: "1234.50". */
	public static final DecimalFormat decimalFormatter = decimal("0.00");
	/** Unit prices keep up to four decimals: "12.3456", "12.30". */
	public static final DecimalFormat decimalPriceFormater = decimal("0.00##");
	/** Whole amounts and quantities, no grouping: "1000". */
	public static final DecimalFormat decimalLongFormatter = decimal("0");
	/** Same as decimalLongFormatter. */
	public static final DecimalFormat longDecimalFormatter = decimalLongFormatter;
	public static final DecimalFormat decimalEuroFormatter = decimal("0.00 \u20ac");
	/** A ratio as a percentage: 0.2 gives "20.00 %". */
	public static final DecimalFormat percentFormater = decimal("0.00 %");
	/** A ratio as a whole percentage: 0.25 gives "25 %". */
	public static final DecimalFormat percentShortFormater = decimal("0 %");

	private static final Date CREATION_BELROREX = new GregorianCalendar(2000, Calendar.JANUARY, 1).getTime();
	private static final Date END_OF_TIME = new GregorianCalendar(2099, Calendar.DECEMBER, 31).getTime();

	private Convertion() {
	}

	private static DecimalFormat decimal(String pattern) {
		DecimalFormat format = new DecimalFormat(pattern, SYMBOLS);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format;
	}

	private static String numberText(String text) {
		return text.trim().replace(" ", "").replace("\u00a0", "").replace(',', '.');
	}

	/**
	 * Reads a typed number, with a dot or a comma as decimal separator. Null or blank gives 0; any
	 * other text that is no number throws NumberFormatException.
	 */
	public static Double toDouble(String text) {
		if (isEmptyOrNull(text)) {
			return 0d;
		}
		return Double.parseDouble(numberText(text));
	}

	/**
	 * Null or blank gives 0; text that is no whole number throws NumberFormatException.
	 */
	public static long toLong(String text) {
		if (isEmptyOrNull(text)) {
			return 0L;
		}
		return Long.parseLong(text.trim());
	}

	/**
	 * Null or blank gives 0; text that is no whole number throws NumberFormatException.
	 */
	public static int toInt(String text) {
		if (isEmptyOrNull(text)) {
			return 0;
		}
		return Integer.parseInt(text.trim());
	}

	/**
	 * Reads the text with the given DecimalFormat pattern, a comma counting as the decimal point.
	 * Text that does not parse gives 0.
	 */
	public static Double toFormatedDouble(String text, String pattern) {
		if (isEmptyOrNull(text)) {
			return 0d;
		}
		try {
			return new DecimalFormat(pattern, SYMBOLS).parse(numberText(text)).doubleValue();
		} catch (ParseException e) {
			return 0d;
		}
	}

	/**
	 * Rounds to the cent, halves up: 2.345 gives 2.35.
	 */
	public static double roundDouble(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * An amount with two decimals and a dot: 1234.5 gives "1234.50".
	 */
	public static String formatPrice(double amount) {
		return decimalFormatter.format(amount);
	}

	public static String formatDouble(double value) {
		return decimalFormatter.format(value);
	}

	/**
	 * Like formatDouble, but a value that rounds to zero never shows a sign: -0.001 gives "0.00".
	 */
	public static String formatDoubleNeg(double value) {
		return decimalFormatter.format(roundDouble(value) == 0d ? 0d : value);
	}

	/**
	 * A margin ratio as a percentage: 0.125 gives "12.50 %".
	 */
	public static String formatMargin(double margin) {
		return percentFormater.format(margin);
	}

	/**
	 * The amount rounded to the cent, as text: 12.345 gives "12.35".
	 */
	public static String doubleToCentimes(double amount) {
		return decimalFormatter.format(roundDouble(amount));
	}

	public static String date2FormatedString(Date date) {
		return date2String(date, "dd/MM/yyyy");
	}

	/**
	 * The date in the SimpleDateFormat pattern; a null date gives "".
	 */
	public static String date2String(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Reads the text with the SimpleDateFormat pattern, strictly; null when it does not match.
	 */
	public static Date toDate(String text, String pattern) {
		if (isEmptyOrNull(text)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Today at midnight. */
	public static Date currentDate() {
		return resetHour(new Date()).getTime();
	}

	/** Now, to the millisecond. */
	public static Date currentDateTime() {
		return new Date();
	}

	/** The date that stands for "no end": 31/12/2099. */
	public static Date endOfTime() {
		return new Date(END_OF_TIME.getTime());
	}

	/** The date that stands for "since always": 01/01/2000. */
	public static Date creationBelrorex() {
		return new Date(CREATION_BELROREX.getTime());
	}

	public static Date dateAddDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * Adds months; a day past the end of the target month becomes its last day (31/01 + 1 month
	 * gives 28/02 or 29/02).
	 */
	public static Date dateAddMonths(Date date, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	public static Date dateSetDayOfMonth(Date date, int day) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	/** The same day at midnight. */
	public static Calendar resetHour(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return resetHour(c);
	}

	/** Sets the calendar to midnight of its day and returns it. */
	public static Calendar resetHour(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Drops the seconds and milliseconds. */
	public static Date roundDownDateTimeMinute(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** True when both dates fall on the same calendar day, whatever the time. */
	public static boolean sameDay(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			return false;
		}
		return resetHour(d1).getTimeInMillis() == resetHour(d2).getTimeInMillis();
	}

	public static boolean dateSameDay(Date d1, Date d2) {
		return sameDay(d1, d2);
	}

	/**
	 * Calendar days from 'from' to 'to', times ignored: positive when 'to' is later.
	 */
	public static long dateDiff(Date to, Date from) {
		long millis = resetHour(to).getTimeInMillis() - resetHour(from).getTimeInMillis();
		return Math.round(millis / 86400000d);
	}

	/**
	 * The span covered by a subscription of the given number of months starting on start:
	 * "du 01/02/2024 au 29/02/2024".
	 */
	public static String datePeriod(Date start, Number numberOfMonth) {
		Date stop = dateAddDays(dateAddMonths(start, numberOfMonth.intValue()), -1);
		return "du " + date2String(start, "dd/MM/yyyy") + " au " + date2String(stop, "dd/MM/yyyy");
	}

	/**
	 * The due date of a payment term: the date plus the term days; when the delay names a day of
	 * the month (onDay > 0), payment moves to the first such day on or after it, a day past the
	 * month's end counting as its last day (31 means end of month). onDay 0 is net.
	 * 10/01 + 30 days on the 10th gives 10/02; 15/01 + 30 days on the 10th gives 10/03.
	 */
	public static Date computeEcheance(Date date, Number days, Number onDay) {
		if (date == null) {
			return null;
		}
		Calendar c = resetHour(date);
		c.add(Calendar.DAY_OF_MONTH, days == null ? 0 : days.intValue());
		int day = onDay == null ? 0 : onDay.intValue();
		if (day > 0) {
			if (c.get(Calendar.DAY_OF_MONTH) > Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH))) {
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.MONTH, 1);
			}
			c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		return c.getTime();
	}

	/**
	 * The price of the first billed period of a subscription, prorated by days. price is the price
	 * of a whole period of numberOfMonth months; periods start on the first of a month. Billing
	 * starts on the later of refDate (booking) and start, in the period beginning on the first of
	 * that month; it runs to the end of that period, or to stop when it ends earlier and the
	 * subscription does not renew by itself. Usage-billed resources (ressourceConsomation) are not
	 * prorated. Example: a monthly price of 31 starting on 16/01 gives 16.
	 */
	public static double computePriceProrata(Date refDate, Date start, Date stop, double price,
			Number numberOfMonth, boolean ressourceConsomation, boolean autoSubscription) {
		int months = numberOfMonth == null ? 0 : numberOfMonth.intValue();
		if (ressourceConsomation || months <= 0 || start == null) {
			return price;
		}
		Date from = resetHour(start).getTime();
		if (refDate != null && refDate.after(from)) {
			from = resetHour(refDate).getTime();
		}
		Date periodStart = dateSetDayOfMonth(from, 1);
		Date periodEnd = dateAddMonths(periodStart, months);
		Date to = periodEnd;
		if (!autoSubscription && stop != null) {
			Date afterStop = dateAddDays(resetHour(stop).getTime(), 1);
			if (afterStop.before(to)) {
				to = afterStop;
			}
		}
		long covered = dateDiff(to, from);
		if (covered <= 0) {
			return 0d;
		}
		return roundDouble(price * covered / dateDiff(periodEnd, periodStart));
	}

	public static String toStringSansNull(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	public static boolean isEmptyOrNull(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** A labelled value for log messages: "orderId:[12] ". */
	public static String debugMsg(String label, Object value) {
		return label + "[" + value + "] ";
	}

	/**
	 * At most length characters from the 1-based position start; null gives "".
	 * substr("Belrorex", 1, 3) gives "Bel".
	 */
	public static String substr(String text, int start, int length) {
		if (text == null) {
			return "";
		}
		int begin = Math.min(Math.max(start - 1, 0), text.length());
		int end = Math.min(begin + Math.max(length, 0), text.length());
		return text.substring(begin, end);
	}

	/** The first count characters, or the whole text when shorter; null gives "". */
	public static String left(String text, int count) {
		return substr(text, 1, count);
	}

	public static String LowerCaseFirstChar(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		return Character.toLowerCase(text.charAt(0)) + text.substring(1);
	}

	/**
	 * The one-way form in which passwords are stored: SHA-256 of the UTF-8 text, in lower-case hex.
	 */
	public static String sEncrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Unpacks "field:value£field:value" texts (see Separator) into a map; a field without a value
	 * maps to "". Null or empty text gives an empty map.
	 */
	public static HashMap<String, String> getString2Map(String text) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String field : text.split(Separator.BETWEEN_FIELDS.getSepName())) {
			if (field.isEmpty()) {
				continue;
			}
			String[] pair = field.split(Separator.BETWEEN_FIELD_VALUE.getSepName(), 2);
			map.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		return map;
	}

	/**
	 * The piece at index (from 0) of the text split on the literal separator, trimmed; "" when
	 * there is none. ("Tel : 01 23", ":", 1) gives "01 23".
	 */
	public static String getSplitOccurrence(String text, String separator, int index) {
		if (text == null) {
			return "";
		}
		String[] pieces = text.split(Pattern.quote(separator));
		return index < pieces.length ? pieces[index].trim() : "";
	}

	/**
	 * French RIB check: bank (5 digits), branch (5 digits), account (11 digits or letters) and key
	 * (2 digits) with key = 97 - ((89 bank + 15 branch + 3 account) mod 97), letters of the
	 * account counting as digits (A, J = 1; B, K, S = 2 ... I, R, Z = 9).
	 */
	public static boolean isValidRib(String bank, String branch, String account, String key) {
		if (bank == null || branch == null || account == null || key == null) {
			return false;
		}
		String bankCode = bank.trim(), branchCode = branch.trim(), accountNumber = account.trim().toUpperCase(), ribKey = key.trim();
		if (!bankCode.matches("\\d{5}") || !branchCode.matches("\\d{5}") || !accountNumber.matches("[0-9A-Z]{11}") || !ribKey.matches("\\d{2}")) {
			return false;
		}
		StringBuilder digits = new StringBuilder();
		for (char c : accountNumber.toCharArray()) {
			if (Character.isDigit(c)) {
				digits.append(c);
			} else {
				int n = c - 'A';
				digits.append(c >= 'S' ? n - 16 : n % 9 + 1);
			}
		}
		long sum = 89L * Long.parseLong(bankCode) + 15L * Long.parseLong(branchCode) + 3L * Long.parseLong(digits.toString());
		return 97 - sum % 97 == Long.parseLong(ribKey);
	}

	/**
	 * IBAN check (ISO 13616): spaces ignored, two letters, two check digits, up to 30 letters or
	 * digits, and the number read with the first four characters moved to the end (A = 10 ... Z =
	 * 35) leaves 1 modulo 97.
	 */
	public static boolean isValidIban(String iban) {
		if (iban == null) {
			return false;
		}
		String s = iban.replaceAll("\\s", "").toUpperCase();
		if (!s.matches("[A-Z]{2}\\d{2}[0-9A-Z]{11,30}")) {
			return false;
		}
		String moved = s.substring(4) + s.substring(0, 4);
		int rest = 0;
		for (char c : moved.toCharArray()) {
			int n = Character.isDigit(c) ? c - '0' : c - 'A' + 10;
			rest = (n > 9 ? rest * 100 + n : rest * 10 + n) % 97;
		}
		return rest == 1;
	}

	/**
	 * The folder of a file path, used to reopen a file dialog where the last file was taken;
	 * a bare file name gives itself.
	 */
	public static String getShortFileName(String filePath) {
		String parent = new File(filePath).getParent();
		return parent == null ? filePath : parent;
	}

	/**
	 * The entity name of a client bean class: "com.belrorex.data.cat.CatProductLocalClient" gives
	 * "CatProductLocal".
	 */
	public static String daoShortName(String clientCanonicalName) {
		String dao = daoClientToDao(clientCanonicalName);
		return dao.substring(dao.lastIndexOf('.') + 1);
	}

	/**
	 * The entity class name of a client bean class, the "Client" suffix dropped:
	 * "com.belrorex.data.cat.CatProductLocalClient" gives "com.belrorex.data.cat.CatProductLocal".
	 */
	public static String daoClientToDao(String clientCanonicalName) {
		if (clientCanonicalName.endsWith("Client")) {
			return clientCanonicalName.substring(0, clientCanonicalName.length() - "Client".length());
		}
		return clientCanonicalName;
	}
}
