package com.belrorex.common.swt;

import java.util.Date;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

import com.belrorex.utils.Convertion;

/**
 * Edits a date typed as dd/MM/yyyy. The value is a Date; a blank text gives null, a text that is
 * no such date is an invalid value (the edit is not applied).
 */
public class DateCellEditor extends TextCellEditor {

	public static final String PATTERN = "dd/MM/yyyy";

	public DateCellEditor() {
		super();
		setValidator(value -> isDate(value) ? null : "Date expected as " + PATTERN);
	}

	public DateCellEditor(Composite parent) {
		this();
		create(parent);
	}

	@Override
	protected Object doGetValue() {
		String text = (String) super.doGetValue();
		if (text == null || text.trim().isEmpty())
			return null;
		Date date = Convertion.toDate(text, PATTERN);
		return date != null ? date : text;
	}

	@Override
	protected void doSetValue(Object value) {
		super.doSetValue(format(value));
	}

	/** The text shown for a value: a Date as dd/MM/yyyy, null as blank. */
	static String format(Object value) {
		if (value instanceof Date)
			return Convertion.date2String((Date) value, PATTERN);
		return value == null ? "" : value.toString();
	}

	/** Null, a Date, or a text that is blank or a date as dd/MM/yyyy. */
	static boolean isDate(Object value) {
		if (value == null || value instanceof Date)
			return true;
		String text = value.toString();
		return text.trim().isEmpty() || Convertion.toDate(text, PATTERN) != null;
	}
}
