/*
 * Converts between a recipient type's integer identifier and its label through the RECEPIENT_TYPE
 * lookups.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters;

import com.belrorex.enumeration.RECEPIENT_TYPE;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class RecipentTypeFormatter extends Format{

	private static final long serialVersionUID = 6951530551078486968L;

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
	{
		// Any value other than an Integer fails this cast with ClassCastException.
		Integer identifier =(Integer)obj;
		return new StringBuffer(RECEPIENT_TYPE.getRECEPIENT_TYPE(identifier).getLabel());
	}

	@Override
	public Object parseObject(String source, ParsePosition pos)
	{
		Integer identifier = new Integer(RECEPIENT_TYPE.getRECEPIENT_TYPE(source).getIdentifier());
		// Marks all of source as consumed, so the single-argument parseObject accepts the result.
		pos.setIndex(source.length());
		return identifier;
	}

}
