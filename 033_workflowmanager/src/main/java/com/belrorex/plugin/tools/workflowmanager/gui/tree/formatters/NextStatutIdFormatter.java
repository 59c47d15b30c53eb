/*
 * Shows a next-status id as "-> " followed by the id, and parses that text back into a Long.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Controle the format of the patern NextStatusId parameter.
 */
public class NextStatutIdFormatter  extends Format {

	private static final long serialVersionUID = -6216680690869132073L;
	private static final String PREFIX="-> ";
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		
		return new StringBuffer(new StringBuilder(PREFIX).append(obj.toString()).toString());
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		String id = source.replaceFirst(PREFIX, "");
		Long value = new Long(id);
		// Marking the whole string as consumed keeps Format.parseObject(String) from throwing
		// ParseException; "-> 12" yields 12, while non-numeric text makes the Long constructor
		// throw NumberFormatException.
		pos.setIndex(source.length());
		return value;
	}

}
