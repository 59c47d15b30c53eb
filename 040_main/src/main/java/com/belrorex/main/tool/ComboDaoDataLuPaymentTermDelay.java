package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;

/**
 * The older name of ComboDaoDataLuPaymentTermDelaySGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuPaymentTermDelay extends ComboDaoDataLuPaymentTermDelaySGA {

	private ComboDaoDataLuPaymentTermDelay() {
	}
}
