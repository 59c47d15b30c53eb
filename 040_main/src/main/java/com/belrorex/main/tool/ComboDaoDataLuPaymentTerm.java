package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;

/**
 * The older name of ComboDaoDataLuPaymentTermSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuPaymentTerm extends ComboDaoDataLuPaymentTermSGA {

	private ComboDaoDataLuPaymentTerm() {
	}
}
