package com.belrorex.common.tools.formater;

import com.belrorex.enumeration.RECEPIENT_TYPE;

/**
 * Shows the recipient type of a validation rule (1, 2...) by its label (User, Manager...).
 */
public class RuleTypeFormater extends TextFormater {

	private static final long serialVersionUID = 1L;

	@Override
	protected String text(Object value) {
		RECEPIENT_TYPE type = RECEPIENT_TYPE.getRECEPIENT_TYPE(((Number) value).intValue());
		return type == null ? value.toString() : type.getLabel();
	}
}
