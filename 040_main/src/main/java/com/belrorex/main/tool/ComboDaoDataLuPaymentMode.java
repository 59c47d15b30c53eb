package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;

/**
 * The older name of ComboDaoDataLuPaymentModeSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuPaymentMode extends ComboDaoDataLuPaymentModeSGA {

	private ComboDaoDataLuPaymentMode() {
	}
}
