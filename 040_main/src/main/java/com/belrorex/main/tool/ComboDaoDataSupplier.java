package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;

/**
 * The older name of ComboDaoDataSupplierSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataSupplier extends ComboDaoDataSupplierSGA {

	private ComboDaoDataSupplier() {
	}
}
