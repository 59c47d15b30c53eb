package com.belrorex.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats of phone numbers, percentages and timestamps as the screens show them.
 */
public class FormatterUtil {

	private FormatterUtil() {
	}

	/**
	 * The number in the DecimalFormat pattern (a dot for decimals): ("##0.00 %", 0.125) gives
	 * "12.50 %".
	 */
	public static String customFormat(String pattern, double value) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/**
	 * Keeps the digits only: "01.23-45 67 89" gives "0123456789"; null gives "".
	 */
	public static String stripPhone(String phone) {
		if (phone == null) {
			return "";
		}
		return phone.replaceAll("\\D", "");
	}

	/**
	 * Digits in pairs separated by spaces: "0123456789" gives "01 23 45 67 89"; an odd count leaves
	 * the last digit alone. Null gives "".
	 */
	public static String formatPhone(String phone) {
		if (phone == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < phone.length(); i += 2) {
			if (out.length() > 0) {
				out.append(' ');
			}
			out.append(phone, i, Math.min(i + 2, phone.length()));
		}
		return out.toString();
	}

	public static String stripAndFormatPhone(String phone) {
		return formatPhone(stripPhone(phone));
	}

	/**
	 * A column format that shows any phone text as stripAndFormatPhone does.
	 */
	public static Format getPhoneFormater() {
		return new TextFormat() {
			private static final long serialVersionUID = 1L;

			@Override
			String text(Object value) {
				return stripAndFormatPhone(String.valueOf(value));
			}
		};
	}

	/**
	 * A column format that shows a time in milliseconds since 1970 (a number or its text) as
	 * "dd/MM/yyyy HH:mm:ss"; anything else is shown as it is.
	 */
	public static Format getMilliFormater() {
		return new TextFormat() {
			private static final long serialVersionUID = 1L;

			@Override
			String text(Object value) {
				long millis;
				if (value instanceof Number) {
					millis = ((Number) value).longValue();
				} else {
					try {
						millis = Long.parseLong(String.valueOf(value).trim());
					} catch (NumberFormatException e) {
						return String.valueOf(value);
					}
				}
				return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(millis));
			}
		};
	}

	/**
	 * A display-only format: null shows as "", and nothing is parsed back.
	 */
	abstract static class TextFormat extends Format {
		private static final long serialVersionUID = 1L;

		abstract String text(Object value);

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			return toAppendTo.append(obj == null ? "" : text(obj));
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			return null;
		}
	}
}
