/*
 * Converts a validation rule's stored recipient type into the RECEPIENT_TYPE enum, throwing
 * NullPointerException when the rule is null.
 */
package com.belrorex.plugin.tools.workflowmanager.utils;

import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.enumeration.RECEPIENT_TYPE;

public class Bridges {

	public static final RECEPIENT_TYPE getRECEPIENT_TYPE(OmValidationRuleClient validationRule) {
		if (validationRule == null)
			throw new NullPointerException("validation rules");
		return RECEPIENT_TYPE.getRECEPIENT_TYPE(new Integer(validationRule.getRecepientType()));
	}

}
