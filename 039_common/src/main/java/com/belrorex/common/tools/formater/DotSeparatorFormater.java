package com.belrorex.common.tools.formater;

/**
 * Shows a dotted name by its last part: "com.belrorex.x.OrderCheck" gives "OrderCheck".
 */
public class DotSeparatorFormater extends TextFormater {

	private static final long serialVersionUID = 1L;

	@Override
	protected String text(Object value) {
		String s = value.toString();
		return s.substring(s.lastIndexOf('.') + 1);
	}
}
