package com.belrorex.utils;

import com.belrorex.enumeration.Separator;

/**
 * Builds the property paths of columns and query conditions, and a few text helpers.
 */
public class StringUtil {

	/** Path separator between the fields of a nested property path. */
	public static final String FIELD_PATH_SEPARATOR = ".";

	private static final String RESERVED_CHARS = "\\/:*?\"<>|";

	private StringUtil() {
	}

	/**
	 * Capitalises the first character only: "luEventType.name" gives "LuEventType.name".
	 */
	public static String upFirstChar(String field) {
		if (field == null || field.isEmpty()) {
			return field;
		}
		return Character.toUpperCase(field.charAt(0)) + field.substring(1);
	}

	/**
	 * Joins the fields as they are into one dao path: ("omOrder", "currentStatut") gives
	 * "omOrder.currentStatut".
	 */
	public static String stackDaoFields(String... fields) {
		StringBuilder path = new StringBuilder();
		for (String field : fields) {
			if (path.length() > 0) {
				path.append(FIELD_PATH_SEPARATOR);
			}
			path.append(field);
		}
		return path.toString();
	}

	/**
	 * Joins the fields capitalised by upFirstChar: ("omOrder", "custAccountBusiness", "name") gives
	 * "OmOrder.CustAccountBusiness.Name".
	 */
	public static String stackUFields(String... fields) {
		String[] upped = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			upped[i] = upFirstChar(fields[i]);
		}
		return stackDaoFields(upped);
	}

	/**
	 * A field and its value as one "field:value" pair, the form of the keys and events exchanged
	 * with the server.
	 */
	public static String stackFieldValue(String field, Object value) {
		return field + Separator.BETWEEN_FIELD_VALUE.getSepName() + value;
	}

	/**
	 * Appends every object, in order, to the buffer.
	 */
	public static StringBuffer bufferizeObjects(StringBuffer buffer, Object[] objects) {
		for (Object o : objects) {
			buffer.append(o);
		}
		return buffer;
	}

	/**
	 * True when the whole text is a whole number that fits in a long, such as a phone number typed
	 * as an appointment location.
	 */
	public static boolean isItaLongNumber(String text) {
		if (text == null) {
			return false;
		}
		try {
			Long.parseLong(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Escapes the characters that HTML text and quoted attributes reserve.
	 */
	public static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Removes the characters a file name may not hold (\ / : * ? " < > |) and control characters.
	 */
	public static String stripReservedChar(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (RESERVED_CHARS.indexOf(c) < 0 && !Character.isISOControl(c)) {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Escapes the LIKE wildcards % and _ (and the escape character itself), so typed text matches
	 * literally inside a LIKE pattern.
	 */
	public static String inhibateWildCards(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}
}
