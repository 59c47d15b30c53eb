package com.belrorex.utils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Column format that shows HTML text as plain text: tags dropped, line breaks and paragraphs
 * turned into spaces, the common entities decoded, runs of blanks folded.
 * {@code <b>Soldes</b><br/>d'&eacute;t&eacute;} gives "Soldes d'été".
 */
public class HtmlFormater extends Format {

	private static final long serialVersionUID = 1L;

	private static final String[][] ENTITIES = { { "&nbsp;", " " }, { "&lt;", "<" }, { "&gt;", ">" },
			{ "&quot;", "\"" }, { "&#39;", "'" }, { "&apos;", "'" }, { "&euro;", "\u20ac" },
			{ "&eacute;", "\u00e9" }, { "&egrave;", "\u00e8" }, { "&ecirc;", "\u00ea" }, { "&agrave;", "\u00e0" },
			{ "&acirc;", "\u00e2" }, { "&ccedil;", "\u00e7" }, { "&ocirc;", "\u00f4" }, { "&ucirc;", "\u00fb" },
			{ "&ugrave;", "\u00f9" }, { "&icirc;", "\u00ee" }, { "&amp;", "&" } };

	public static String toText(String html) {
		if (html == null) {
			return "";
		}
		String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ");
		for (String[] entity : ENTITIES) {
			text = text.replace(entity[0], entity[1]);
		}
		return text.replaceAll("\\s+", " ").trim();
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(obj == null ? "" : toText(String.valueOf(obj)));
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return null;
	}
}
