package com.belrorex.common.tools.formater;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A display-only format of column values: format gives the text, parsing is not supported.
 */
public abstract class TextFormater extends Format {

	private static final long serialVersionUID = 1L;

	/** The text of a value that is not null. */
	protected abstract String text(Object value);

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(obj == null ? "" : text(obj));
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return null;
	}
}
