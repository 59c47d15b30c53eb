package com.belrorex.common.tools.formater;

import com.belrorex.common.context.UserContextSGS;

/**
 * Shows a component right (read, write and execute bits) as "rwx", a dash for each right not
 * granted: 5 gives "r-x".
 */
public class RightFormater extends TextFormater {

	private static final long serialVersionUID = 1L;

	@Override
	protected String text(Object value) {
		int right = ((Number) value).intValue();
		return new StringBuilder().append((right & UserContextSGS.READ) != 0 ? 'r' : '-')
				.append((right & UserContextSGS.WRITE) != 0 ? 'w' : '-')
				.append((right & UserContextSGS.EXECUTE) != 0 ? 'x' : '-').toString();
	}
}
