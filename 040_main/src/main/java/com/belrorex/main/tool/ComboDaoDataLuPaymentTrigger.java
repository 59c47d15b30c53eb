package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTriggerSGA;

/**
 * The older name of ComboDaoDataLuPaymentTriggerSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuPaymentTrigger extends ComboDaoDataLuPaymentTriggerSGA {

	private ComboDaoDataLuPaymentTrigger() {
	}
}
