/*
 * Converts workflow callback names for display: formatting strips a fixed package prefix, and both
 * parse methods put it back in front.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

public class CallBackFormatter extends Format 
{

	private static final long serialVersionUID = -7087883185308243698L;

	private static final String PREFIX="com.belrorex.workflow.callback.";

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
	{
		// Returns a new buffer; for example "com.belrorex.workflow.callback.Notify" shows as
		// "Notify", and null shows as "null".
		return new StringBuffer(String.valueOf(obj).replaceFirst(PREFIX,""));
	}

	@Override
	public Object parseObject(String source, ParsePosition pos)
	{
		return new StringBuilder(PREFIX).append(source).toString();
	}

	@Override
	public Object parseObject(String source) throws ParseException
	{
		return new StringBuilder(PREFIX).append(source).toString();
	}


}
