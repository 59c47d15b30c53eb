package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;

/**
 * The older name of ComboDaoDataManufacturerSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataManufacturer extends ComboDaoDataManufacturerSGA {

	private ComboDaoDataManufacturer() {
	}
}
